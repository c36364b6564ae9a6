/*
 * Checks that every listed layout inflates under the app theme and contains each view id its code
 * looks up, as a view of the expected class. LAYOUTS holds, for each layout name, a
 * space-separated list of id:Type entries, built partly from the shared fragments NAV, WAVE,
 * SWITCH and remoteSlots. The first test inflates each layout through an inflater whose factory
 * turns classes that cannot be loaded into a FrameLayout tagged with the class name, then resolves
 * each entry and checks its class or tag. It ends with checks on particular parents, backgrounds,
 * tags and text buffers. The other two tests compare resource ids across R classes and against
 * literals, and check the authorities of two FileProvider Uris.
 */
package com.norlalin.easy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.obdavio.sdk.wiiauth.util.PictureUtils;
import com.renbevex.czy.widget.SwipeMenuLayout;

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

    /**
     * Ids of the shared title bar, appended to each layout that includes it. Each fragment starts
     * with a space so it can be joined straight onto the entry before it.
     */
    static final String NAV = " layout_back:RelativeLayout nav_title_tv:TextView nav_set_title:TextView"
            + " nav_right_iv:ImageView title_left:TextView title_right:TextView";
    /**
     * The five wave bar images of the audio screens. The first test also requires each of them to
     * have an AnimationDrawable background in activity_audio and activity_foensics.
     */
    static final String WAVE = " iv_anim:ImageView iv_anim_2:ImageView iv_anim_3:ImageView iv_anim_4:ImageView"
            + " iv_anim_5:ImageView";
    /**
     * Button row ids shared by the two list fragments: positiveButton is checked as a TextView,
     * while negativeButton must be a Button.
     */
    static final String SWITCH = " negativeButton:Button positiveButton:TextView ll_button:LinearLayout";

    /**
     * Each row is {layout resource name, entries}, and an entry is id:Type with the type after the
     * last colon. A simple type name is looked up in android.widget, android.view and
     * android.webkit, while a dotted name is loaded as written. An id prefixed with android: is
     * resolved in the platform's id table. An empty entry string, as for dialog_agree_layout,
     * checks only that the layout inflates.
     */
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
        {"dialog_user_type", "tv_enterprise:TextView tv_individual:TextView"},
        {"layout_float_one_key", "iv_float_logo:ImageView layout_float_menu:LinearLayout tv_float_shot:TextView"
                + " tv_float_stop:TextView layout_float_retry:LinearLayout tv_float_retry:TextView"
                + " tv_float_retry_stop:TextView"},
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
        {"activity_audio", "layout_top_audio:LinearLayout layout_back_audio:LinearLayout chr_timer_audio:Chronometer"
                + " layout_buttons_audio:LinearLayout layout_del_audio:FrameLayout layout_sure_audio:FrameLayout"
                + " layout_pause_audio:FrameLayout iv_pause_audio:ImageView layout_record_audio:FrameLayout"
                + " waveform:com.renbevex.czy.ui.activityforensics.WaveformView1" + WAVE},
        {"activity_forensics_audio", "layout_take_audio:LinearLayout" + NAV},
        {"activity_forensics_photo", "layout_take_photo:LinearLayout" + NAV},
        {"activity_forensics_video", "layout_take_video:LinearLayout" + NAV},
        {"activity_forensics_file", "layout_take_photo:LinearLayout" + NAV},
        {"activity_forensics_verify", "tv_verify_list:View layout_take_photo:View" + NAV},
        {"activity_forensics_cloud", "layout_video_cloud:LinearLayout layout_audio_cloud:LinearLayout"
                + " layout_photo_cloud:LinearLayout layout_other_cloud:LinearLayout" + NAV},
        {"activity_immediate_calibrate", "layout_video_calibrate:LinearLayout layout_audio_calibrate:LinearLayout"
                + " layout_photo_calibrate:LinearLayout layout_other_calibrate:LinearLayout" + NAV},
        {"activity_forensics_screen", "layout_time_screen:LinearLayout iv_time_screen:ImageView chr_timer_screen:TextView"
                + " layout_to_screen:LinearLayout iv_screen:ImageView tv_screen:TextView switch_screen_voice:Switch"
                + " switch_screen_float:Switch switch_screen_float2:Switch" + NAV},
        {"activity_forensics_web", "et_file_name:EditText recyclerview:androidx.recyclerview.widget.RecyclerView"
                + " bt_submit:View tv_add:View tv_delete:View" + NAV},
        {"activity_calibrate", "layout_calibrate_play:FrameLayout iv_calibrate_show:ImageView"
                + " iv_calibrate_video_play:ImageView tv_file_name:TextView tv_file_name_calibrate:TextView"
                + " tv_file_size_calibrate:TextView btn_calibrate:TextView btn_change_file_calibrate:TextView"
                + " ll_result_success:LinearLayout ll_result_failure:LinearLayout tv_time:TextView tv_address:TextView"
                + " tv_yz_address:TextView tv_user_name:TextView" + NAV},
        {"activity_foensics", "layout_forensics_play:FrameLayout iv_forensics_show:ImageView"
                + " iv_forensics_video_play:ImageView waveform:com.renbevex.czy.ui.activityforensics.audioutil.WaveformView"
                + " iv_audio_play:ImageView tv_play_time:TextView tv_file_name:TextView tv_forensics_address:TextView"
                + " tv_forensics_time:TextView tv_file_size:TextView iv_forensics_edit:ImageView btn_forensics:TextView"
                + " tv_forensics_body:TextView tv_save_witness:TextView tv_id_card:TextView tv_save_five:TextView"
                + " tv_save_five_and_file:TextView iv_save_five_one:ImageView iv_save_five_two:ImageView"
                + " ll_save_five:RelativeLayout ll_save_five_and_file:RelativeLayout"
                + " vp_forensics_show:androidx.viewpager.widget.ViewPager seekBar:SeekBar fl_audio:FrameLayout"
                + " tv_switch_body:TextView ll_save:LinearLayout ll_detail_button:LinearLayout"
                + " ll_download_file:LinearLayout tv_download_file:TextView ll_pdf_view:View ll_one:View" + WAVE + NAV},
        {"activity_forensics_explain", "tv_forensics_number:TextView tv_forensics_five:TextView"
                + " tv_forensics_free:TextView tv_use:TextView tv_residue:TextView tv_explain:TextView"
                + " progressBar:ProgressBar tv_id_card:TextView bt_submit:View" + NAV},
        {"activity_form", "recyclerView:androidx.recyclerview.widget.RecyclerView bt_submit:TextView"
                + " ll_add_form:LinearLayout add_recyclerView:androidx.recyclerview.widget.RecyclerView" + NAV},
        {"activity_party_info", "recyclerView:androidx.recyclerview.widget.RecyclerView" + NAV},
        {"activity_party_info_add", "et_party_name:EditText et_party_t_name:EditText et_party_z_name:EditText"
                + " tv_party_sex:TextView tv_party_evidence_type:TextView et_party_id_number:EditText"
                + " tv_party_birth_date:TextView et_party_id_address:EditText et_party_phone:EditText"
                + " et_party_telephone:EditText et_party_email:EditText et_party_address:EditText"
                + " cb_party_receiver_people:CheckBox bt_submit:TextView" + NAV},
        {"activity_ixbelio", "ll_ixbelio_status:LinearLayout file_recyclerView:androidx.recyclerview.widget.RecyclerView"
                + " bt_video_contact:TextView bt_pay:TextView bt_submit:TextView tv_ixbelio_organ:TextView"
                + " tv_ixbelio_organ_office:TextView party_recyclerView:androidx.recyclerview.widget.RecyclerView"
                + " ixbelio_more_dsr:LinearLayout layout_add_party:LinearLayout tv_matters_type:TextView"
                + " tv_number:TextView tv_use_area:TextView tv_translation_language:TextView"
                + " tv_method_notarial_certificate:TextView tv_ixbelio_matters:TextView tv_ixbelio_status:TextView"
                + " lv_method_notarial_certificate:ImageView lv_translation_language:ImageView lv_use_area:ImageView"
                + " iv_matters_type:ImageView lv_use:ImageView lv_ixbelio_matters:ImageView"
                + " tv_the_record_form:TextView tv_proctor_form:TextView tv_testimony_form:TextView tv_use:TextView"
                + " layout_the_record_form:LinearLayout layout_proctor_form:LinearLayout"
                + " layout_testimony_form:LinearLayout ll_file_line:LinearLayout tv_file_line:TextView"
                + " tv_phone_number:TextView ll_ixbelio_remark:LinearLayout tv_ixbelio_remark:TextView"
                + " lv_the_record_form:ImageView lv_proctor_form:ImageView lv_testimony_form:ImageView"
                + " scrollView:ScrollView ll_current_office:LinearLayout ll_one:LinearLayout ll_two:LinearLayout"
                + " layout_matters_type:View layout_ixbelio_matters:View layout_use_area:View"
                + " layout_method_notarial_certificate:View ll_number_minus:View ll_number_add:View layout_use:View"
                + " ll_translation_language:View" + NAV},
        {"activity_ixbelio_file", "recyclerView:androidx.recyclerview.widget.RecyclerView layout_add:LinearLayout" + NAV},
        {"activity_notarial", "recyclerView:androidx.recyclerview.widget.RecyclerView"
                + " current_location_city:TextView select_city:View more_notarial:View" + NAV},
        {"activity_notarial_office", "recyclerView:androidx.recyclerview.widget.RecyclerView current_text:TextView"
                + " select_city:View" + NAV},
        {"activity_file_ex", "android:list:ListView tv_title_ex:TextView"},
        {"item_file", "tv_name:TextView ll_file_name:LinearLayout tv_file_name:TextView"},
        {"item_ixbelio_file", "tv_content:TextView layout_content:LinearLayout iv_delete_img:LinearLayout"
                + " iv_type_img:ImageView tv_file_size:TextView my_progress:ProgressBar"},
        {"item_form_add", "tv_date:TextView tv_name:TextView et_name:EditText et_textarea:EditText"
                + " select_layout:TextView"},
        {"item_title_info", "tv_content:TextView"},
        {"item_party", "tv_party_name:TextView layout_party_name:LinearLayout"},
        {"item_party_info", "tv_party_name:TextView tv_delete:TextView layout_content:LinearLayout tv_content:TextView"},
        // the identity SDK's (cn.obdavio.sdk.wiiauth.R, the same table)
        {"wa_activity_base_page", "layout_activity:LinearLayout layout_page_parent:FrameLayout layout_page:RelativeLayout"
                + " titlebar:cn.obdavio.sdk.wiiauth.widget.TitleBar kbview:android.inputmethodservice.KeyboardView"
                + " navbar_back:ImageView navbar_title:TextView navbar_more:TextView navbar:LinearLayout"},
        {"wa_activity_liveness_silent", "img_wiiauth_logo:ImageView tips:TextView"
                + " camera_preview:cn.obdavio.sdk.wiiauth.senseid.camera.SenseCameraPreview"},
        {"wa_page_input_rzm", "tv_title:TextView edt_rzm:cn.obdavio.sdk.wiiauth.widget.RzmEditText btn_next:Button"},
        {"wa_page_lvdt_fail", "btn_detect_again:Button tv_hint:TextView tv_title_hint:TextView"},
        {"wa_page_lvdt_succ", "pic_result:ImageView"},
        {"wa_page_read_idcard_ble", "btn_read_idcard:Button"},
        {"wa_page_take_picture_tips", "btn_take_picture:Button"},
        {"wa_page_auth_result", "tv_auth_result:TextView tv_fail_reason:TextView btn_confirm:Button"},
        {"wa_page_ga_input_data", "layout_id_num:View layout_full_name:View layout_date:View edt_id_num:EditText"
                + " edt_full_name:EditText pick_start_date:cn.obdavio.sdk.wiiauth.widget.PickTimeView"
                + " pick_end_date:cn.obdavio.sdk.wiiauth.widget.PickTimeView btn_submit:Button"},
    };

    /**
     * Generates the ten remote video slots of the room layout, numbered 1 to 10, as 20 entries in
     * all. For i = 3 it appends " txcvv_video_remote3:" with the video view class, then "
     * tv_name3:TextView".
     */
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
        // Layouts are inflated in a context themed with AppTheme, so the theme attributes they
        // reference resolve.
        Context themed = new ContextThemeWrapper(app, R.style.AppTheme);
        // setFactory2 is applied to a clone, so the factory belongs to this inflater only.
        LayoutInflater inflater = LayoutInflater.from(themed).cloneInContext(themed);
        // The factory sees each tag before the inflater creates a view. Returning null hands the
        // tag back to default inflation; that happens for undotted names, which the inflater
        // resolves as platform widgets, and for dotted names whose class loads.
        inflater.setFactory2(new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                if (name.indexOf('.') < 0 || load(name) != null) {
                    return null;
                }
                // Any other class becomes a FrameLayout built from the tag's attributes. It keeps
                // its id and layout params and can still hold the children declared in XML.
                View stand = new FrameLayout(context, attrs);
                // The tag keeps the class name that could not be loaded, which is what the check
                // compares when no class is found.
                stand.setTag(name);
                return stand;
            }

            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                // The parentless form delegates with a null parent, so both entry points behave
                // the same.
                return onCreateView(null, name, context, attrs);
            }
        });
        for (String[] layout : LAYOUTS) {
            // getIdentifier returns 0 for a name that does not exist, and inflating id 0 throws,
            // so a misspelled or removed layout fails the test here.
            int id = app.getResources().getIdentifier(layout[0], "layout", app.getPackageName());
            // A FrameLayout parent with attachToRoot false gives the root FrameLayout params from
            // its layout_ attributes without attaching it.
            View root = inflater.inflate(id, new FrameLayout(themed), false);
            // trim drops the leading space the fragments add, and splitting on runs of spaces
            // yields one entry per id. An empty list gives a single empty string, which is skipped
            // next.
            for (String entry : layout[1].trim().split(" +")) {
                if (entry.isEmpty()) continue;
                // The last colon separates the type, so android:tabcontent:FrameLayout splits into
                // the id android:tabcontent and the type FrameLayout.
                int colon = entry.lastIndexOf(':');
                String name = entry.substring(0, colon), type = entry.substring(colon + 1);
                // An id with the android: prefix is looked up by the rest of its name, from index
                // 8 (the prefix's length), in the platform package; other ids are looked up in the
                // app package. An unknown id resolves to 0, findViewById finds nothing, and the
                // assertion message names the layout and id.
                View view = root.findViewById(name.startsWith("android:")
                        ? app.getResources().getIdentifier(name.substring(8), "id", "android")
                        : app.getResources().getIdentifier(name, "id", app.getPackageName()));
                String where = layout[0] + "/" + name;
                assertNotNull(where, view);
                // A dotted type is loaded directly. A simple name fails that and is tried with
                // each platform prefix until one loads: TextView resolves in android.widget, View
                // in android.view, WebView in android.webkit.
                Class<?> cls = load(type);
                for (String pkg : new String[]{"android.widget.", "android.view.", "android.webkit."}) {
                    if (cls == null && !type.contains(".")) cls = load(pkg + type);
                }
                // A loaded class must be the view's class or a supertype of it, so View accepts
                // any view and a TextView subclass passes as TextView. A type that did not load
                // can only be matched by the tag the factory set, which must equal the full type
                // name.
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
        // the audio screens start each wave bar's background as an AnimationDrawable
        for (int layout : new int[]{R.layout.activity_audio, R.layout.activity_foensics}) {
            View root = inflater.inflate(layout, null);
            for (int bar : new int[]{R.id.iv_anim, R.id.iv_anim_2, R.id.iv_anim_3, R.id.iv_anim_4, R.id.iv_anim_5}) {
                // A background of any other drawable type fails, and a missing bar throws a
                // NullPointerException before the check.
                assertTrue(root.findViewById(bar).getBackground() instanceof AnimationDrawable);
            }
        }
        // IxbelioActivity.viewClick reads the form's doc_type off the row's tag
        View ixbelio = inflater.inflate(R.layout.activity_ixbelio, null);
        assertEquals("4", ixbelio.findViewById(R.id.layout_the_record_form).getTag());
        assertEquals("3", ixbelio.findViewById(R.id.layout_proctor_form).getTag());
        assertEquals("5", ixbelio.findViewById(R.id.layout_testimony_form).getTag());
        // PartyInfoAdapter closes the row's menu through its root; PartyInfoAddActivity reads sex and birth date
        // back with getEditableText()
        assertTrue(inflater.inflate(R.layout.item_party_info, null) instanceof SwipeMenuLayout);
        View party = inflater.inflate(R.layout.activity_party_info_add, null);
        // getEditableText returns null unless the TextView's text is an Editable, so these fields
        // must hold editable text even though the code treats them as TextView.
        assertNotNull(((TextView) party.findViewById(R.id.tv_party_sex)).getEditableText());
        assertNotNull(((TextView) party.findViewById(R.id.tv_party_birth_date)).getEditableText());
    }

    /**
     * Returns the class for a fully qualified name, or null when it is not on the classpath;
     * Class.forName also initializes the class it finds.
     */
    static Class<?> load(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    @Test
    public void idsReadThroughOtherRPackagesAndIdLiteralsMatchTheApps() {
        // Each pair must be the same integer, so an id read through another library's R class
        // resolves to the same view as the app's own R.
        assertEquals(R.id.scrollView, com.taobao.accs.R.id.scrollView);
        assertEquals(R.id.message, com.taobao.accs.R.id.message);
        assertEquals(R.id.title, butterknife.R.id.title);
        assertEquals(R.id.info, butterknife.R.id.info);
        assertEquals(R.id.text, butterknife.R.id.text);
        assertEquals(R.id.textView, cn.obdavio.sdk.wiiauth.R.id.textView);
        assertEquals(R.string.app_name, net.ossrs.yasea.R.string.app_name);
        // ForensicsDetailActivity's and IxbelioActivity's @OnClick literals name the ids their bindings wire
        assertEquals(2131296858, R.id.ll_one);
        // Compared as sets, so the 13 literals and 13 ids need not line up in order; only the
        // group as a whole must agree, and a duplicated literal would shrink its set and fail the
        // match.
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
        // The SDK helper's temp picture Uri must carry the SDK's own provider authority.
        Uri sdk = PictureUtils.getTempPictureUri(app);
        assertEquals("com.norlalin.easy.wiiauthProvider", sdk.getAuthority());
        // getUriForFile fails when no provider serves the authority or its configured paths do not
        // cover the file. This call therefore also checks that the app's own authority can serve
        // PictureUtils.tempPath.
        Uri own = androidx.core.content.FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider",
                new java.io.File(PictureUtils.tempPath));
        assertEquals("com.norlalin.easy.fileprovider", own.getAuthority());
    }
}
