package com.norlalin.easy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.obdavio.sdk.wiiauth.util.PictureUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Every layout inflates and holds each id its screen's binding class or findViewById looks up, of the class the
 * code casts it to. A view class not in the build yet is inflated as a stand-in that keeps its name.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    static final String NAV = " layout_back:RelativeLayout nav_title_tv:TextView nav_set_title:TextView"
            + " nav_right_iv:ImageView title_left:TextView title_right:TextView";
    static final String SWITCH = " negativeButton:Button positiveButton:TextView ll_button:LinearLayout";

    static final String[][] LAYOUTS = {
        {"activity_main2", "layout_main:LinearLayout iv_main_tab:ImageView tv_main_tab:TextView"
                + " layout_proof:LinearLayout iv_proof_tab:ImageView tv_proof_tab:TextView"
                + " layout_me:LinearLayout iv_me_tab:ImageView tv_me_tab:TextView android:tabcontent:FrameLayout"},
        {"activity_login2", "login:TextView Ledit_name:EditText Ledit_password:EditText layout_top:LinearLayout"
                + " tv_service_agreement:TextView tv_privacy_agreement:TextView tv_sign:TextView tv_sms_login:TextView"
                + " tv_forget:TextView check_read:CheckBox check_test:CheckBox layout_register:LinearLayout"
                + " layout_user_psd:LinearLayout tv_id_number_login:TextView layout_id_number:LinearLayout"
                + " et_id_number:EditText et_id_number_password:EditText tv_psd_login:TextView"
                + " layout_user_sms:LinearLayout ed_phone:EditText et_phone_code:EditText"
                + " tv_get_code:com.renbevex.czy.widget.CountDownTimerButton" + NAV},
        {"activity_register", "edit_register_user_name:EditText edit_register_id_card:EditText ed_phone:EditText"
                + " edit_register_code:EditText edit_register_pw:EditText edit_register_pw_agin:EditText"
                + " btn_register_time:com.renbevex.czy.widget.CountDownTimerButton tv_register_id_card_type:TextView"
                + " tv_register_sex:TextView tv_register_birth:TextView tv_register_expiry_date:TextView"
                + " layout_no_id_card:LinearLayout check_read:CheckBox tv_service_agreement:View"
                + " tv_privacy_agreement:View layout_id_card_type:View btn_to_register:View" + NAV},
        {"activity_forget_password", "edit_register_user_name:EditText edit_id_card:EditText btn_next_done:View" + NAV},
        {"activity_reset_password", "edit_new_psd:EditText edit_new_psd_confirm:EditText btn_next_done:View" + NAV},
        {"activity_update_pwd", "edit_new_update_pw:EditText edit_new_sure_update_pw:EditText tv_submit:View" + NAV},
        {"activity_agreement", "progressBar:ProgressBar web_view:WebView" + NAV},
        {"activity_dialog_layout", "positiveButton:TextView negativeButton:View"},
        {"activity_my_signpdflist", "mylistview:ListView"
                + " swiperefreshview:com.renbevex.czy.yasea.view.VerticalSwipeRefreshLayout" + NAV},
        {"activity_start_stop_onekey", "tv_screen:TextView layout_screen_stop_onekey:View layout_screen_onekey:View"},
        {"activity_living_texture22", "tv_name:TextView root_pdf_view:RelativeLayout"
                + " pdf_snap_shot_img:com.renbevex.czy.yasea.view.MyRectView frame_allvideopdf:View"
                + " txcvv_main:com.tencent.rtmp.ui.TXCloudVideoView txt_right_toggle_video:TextView"
                + " btn_right_toggle_video:View rel_video_all:RelativeLayout rootsignview:View"
                + " qianming:com.artifex.mupdf.viewer.xyl.SignatureView rel_qianming:RelativeLayout tvSave:TextView"
                + " tvSignDate:TextView btCancel:View" + remoteSlots() + NAV},
        {"activity_webview2", "rootlinear:LinearLayout" + NAV},
        {"activity_feedback", "tv_phone:TextView edit_question:EditText gv_feedback:GridView edit_name:EditText"
                + " edit_tel:EditText edit_email:EditText btn_commit_feedback:Button" + NAV},
        {"ixbelio_explain", "layout_go_ixbelio:View layout_go_sponsor:View layout_go_receive:View" + NAV},
        {"activity_main_help", "tv_last:TextView iv_back:View"},
        {"activity_proof_list", "tblayout_evidence_original:com.google.android.material.tabs.TabLayout"
                + " viewpager_evidence_original:androidx.viewpager.widget.ViewPager" + NAV},
        {"fragment_main", "mBanner:com.youth.banner.Banner progressbar:ProgressBar layout_top:RelativeLayout"
                + " tv_location:TextView layout_photo_forensics:LinearLayout layout_video_forensics:LinearLayout"
                + " layout_audio_forensics:LinearLayout layout_screen_forensics:LinearLayout"
                + " layout_cloud_forensics:LinearLayout layout_file_forensics:LinearLayout"
                + " layout_immediate_calibrate:LinearLayout layout_judicial_expertise:LinearLayout"
                + " layout_pdf_contract:LinearLayout layout_evidence_forensics:LinearLayout"
                + " layout_evidence_long_video:LinearLayout layout_help:LinearLayout layout_webview_forensics:View"
                + " layout_long_video:View"},
        {"fragment_me", "layout_top:LinearLayout iv_rounded:com.makeramen.roundedimageview.RoundedImageView"
                + " tv_nicknames:TextView tv_version:TextView layout_personal_center:LinearLayout"
                + " layout_certification:LinearLayout layout_authentication_calibrate:LinearLayout"
                + " layout_about_us:LinearLayout layout_pay_records:LinearLayout layout_version_update:LinearLayout"
                + " layout_log_out:LinearLayout layout_evidence_long_video:LinearLayout layout_pay_web:LinearLayout"
                + " layout_setting:LinearLayout layout_service_agreement:LinearLayout"
                + " layout_privacy_agreement:LinearLayout layout_feedback:LinearLayout"},
        {"fragment_proof", "layout_top:LinearLayout tv_explain:TextView layout_evidence_my:LinearLayout"
                + " layout_evidence_cz:LinearLayout layout_evidence_delete:LinearLayout"},
        {"fragment_my_notarzation", "recyclerView:androidx.recyclerview.widget.RecyclerView"
                + " sr_layout:androidx.swiperefreshlayout.widget.SwipeRefreshLayout" + SWITCH},
        {"fragment_proof_list", "recyclerView:androidx.recyclerview.widget.RecyclerView" + SWITCH},
        {"dialog_layout", "layout_view:View title:TextView singleButtonLayout:View twoButtonLayout:View"
                + " positiveButton:TextView negativeButton:TextView message:TextView"},
        {"dialog_agree_layout", ""},
        {"dialog_guide_layout", ""},
        {"dialog_loading", "tv_message:TextView"},
        {"dialog_edit2", "et_file_name:EditText btn_dialog_sure:Button"},
        {"layout_screen_float", "layout_init_float:FrameLayout iv_init_float:ImageView"
                + " layout_init_start_float:LinearLayout iv_init_start_float:ImageView iv_init_del_float:ImageView"
                + " layout_floating:LinearLayout iv_del_float:ImageView layout_time_screen_float:LinearLayout"
                + " iv_time_dot_float:ImageView chr_timer_screen_float:TextView iv_sure_float:ImageView"},
        {"item_sign_pdf", "pdf_name:TextView pdf_signers:TextView pdf_file:TextView"},
        {"layout_dialog_lv", "img:ImageView title:TextView info:TextView"},
        {"layout_feedback_grid", "iv_image:ImageView bt_del:Button"},
        {"item_footer", "textView:TextView progressBar:ProgressBar"},
        {"item_info", "tv_content:TextView tv_party_name:TextView layout_content:LinearLayout"},
        {"item_proof_video", "tv_video_id:TextView tv_video_time:TextView tv_video_status:TextView"
                + " layout_content:LinearLayout iv_video_status:ImageView tv_authentication:TextView iv_checkbox:ImageView"},
        {"item_pay_list", "tv_video_id:TextView tv_video_time:TextView tv_video_status:TextView"
                + " layout_content:LinearLayout iv_video_status:ImageView"},
        {"item_pay_records", "layout_content:LinearLayout tv_order_number:TextView tv_order_time:TextView"
                + " tv_pay_price:TextView tv_order_status:TextView"},
        {"item_proof", "tv_proof_name:TextView tv_proof_time:TextView tv_pay:TextView iv_checkbox:ImageView"
                + " layout_item:LinearLayout"},
        {"item_delete", "tv_proof_name:TextView tv_proof_time:TextView iv_checkbox:ImageView layout_item:LinearLayout"},
        {"stream_scribe_item", "text:TextView"},
        {"rv_recyclerview_item_footer", "tv_footer:TextView pb_footer_progressBar:ProgressBar"},
        {"activity_city_item", "tv_city:TextView"},
    };

    static String remoteSlots() {
        StringBuilder b = new StringBuilder();
        for (int i = 1; i <= 10; i++) {
            b.append(" txcvv_video_remote").append(i).append(":com.tencent.rtmp.ui.TXCloudVideoView tv_name").append(i)
                    .append(":TextView");
        }
        return b.toString();
    }

    @Test
    public void everyLayoutHoldsTheViewsItsCodeLooksUp() {
        Context app = RuntimeEnvironment.getApplication();
        Context themed = new ContextThemeWrapper(app, R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(themed).cloneInContext(themed);
        inflater.setFactory2(new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                if (name.indexOf('.') < 0 || load(name) != null) {
                    return null;
                }
                View stand = new FrameLayout(context, attrs);
                stand.setTag(name);
                return stand;
            }

            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                return onCreateView(null, name, context, attrs);
            }
        });
        for (String[] layout : LAYOUTS) {
            int id = app.getResources().getIdentifier(layout[0], "layout", app.getPackageName());
            View root = inflater.inflate(id, new FrameLayout(themed), false);
            for (String entry : layout[1].trim().split(" +")) {
                if (entry.isEmpty()) continue;
                int colon = entry.lastIndexOf(':');
                String name = entry.substring(0, colon), type = entry.substring(colon + 1);
                View view = root.findViewById(name.startsWith("android:")
                        ? app.getResources().getIdentifier(name.substring(8), "id", "android")
                        : app.getResources().getIdentifier(name, "id", app.getPackageName()));
                String where = layout[0] + "/" + name;
                assertNotNull(where, view);
                Class<?> cls = load(type);
                for (String pkg : new String[]{"android.widget.", "android.view.", "android.webkit."}) {
                    if (cls == null && !type.contains(".")) cls = load(pkg + type);
                }
                if (cls != null) {
                    assertTrue(where + " is " + view.getClass().getName(), cls.isInstance(view));
                } else {
                    assertEquals(where, type, view.getTag());
                }
            }
        }
        // TRTCCloudActivity resizes the signature view through RelativeLayout.LayoutParams
        View signature = inflater.inflate(R.layout.activity_living_texture22, null).findViewById(R.id.qianming);
        assertTrue(signature.getParent() instanceof android.widget.RelativeLayout);
    }

    static Class<?> load(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    @Test
    public void idsReadThroughOtherRPackagesAndIdLiteralsMatchTheApps() {
        assertEquals(R.id.scrollView, com.taobao.accs.R.id.scrollView);
        assertEquals(R.id.message, com.taobao.accs.R.id.message);
        assertEquals(R.id.title, butterknife.R.id.title);
        assertEquals(R.id.info, butterknife.R.id.info);
        assertEquals(R.id.text, butterknife.R.id.text);
        assertEquals(R.id.textView, cn.obdavio.sdk.wiiauth.R.id.textView);
        assertEquals(R.string.app_name, net.ossrs.yasea.R.string.app_name);
        // ForensicsDetailActivity's and IxbelioActivity's @OnClick literals name the ids their bindings wire
        assertEquals(2131296858, R.id.ll_one);
        assertEquals(new HashSet<>(Arrays.asList(2131296930, 2131296729, 2131296775, 2131296781, 2131296823,
                        2131296777, 2131296857, 2131296856, 2131296822, 2131296867, 2131296814, 2131296800, 2131296813)),
                new HashSet<>(Arrays.asList(R.id.ixbelio_more_dsr, R.id.layout_add_party, R.id.layout_the_record_form,
                        R.id.layout_proctor_form, R.id.layout_testimony_form, R.id.layout_matters_type,
                        R.id.layout_ixbelio_matters, R.id.layout_use_area, R.id.layout_method_notarial_certificate,
                        R.id.ll_number_minus, R.id.ll_number_add, R.id.layout_use, R.id.ll_translation_language)));
    }

    @Test
    public void oneFileProviderServesBothAuthorities() {
        Context app = RuntimeEnvironment.getApplication();
        Uri sdk = PictureUtils.getTempPictureUri(app);
        assertEquals("com.norlalin.easy.wiiauthProvider", sdk.getAuthority());
        Uri own = androidx.core.content.FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider",
                new java.io.File(PictureUtils.tempPath));
        assertEquals("com.norlalin.easy.fileprovider", own.getAuthority());
    }
}
