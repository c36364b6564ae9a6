/*
 * Profile tab. onCreateView inflates the layout, fills in the stored nickname and the app's
 * installed version name, and sends taps on each row to onClick, which opens the matching screen.
 * The log-out row opens a confirm dialog whose confirm action sends a GET to the logout path with
 * a LogoutCallback holding this fragment. unbindAccount, also reachable through the static
 * unbindAccountOf, detaches the device's account in the Alibaba Cloud push service. Tapping the
 * avatar eight times within three seconds reveals the version update row; the tap times are kept
 * in mHints.
 */
package com.renbevex.czy.ui.homefragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.renbevex.czy.ui.MainActivity;
import com.renbevex.czy.ui.activitymy.AboutUsActivity;
import com.renbevex.czy.ui.activitymy.AuthenticationActivity;
import com.renbevex.czy.ui.activitymy.CalibrateRecodeActivity;
import com.renbevex.czy.ui.activitymy.FeedBackActivity;
import com.renbevex.czy.ui.activitymy.MyIxbelioActivity;
import com.renbevex.czy.ui.activitymy.PayRecordsActivity;
import com.renbevex.czy.ui.activitymy.PersonalActivity;
import com.renbevex.czy.ui.activitymy.SettingActivity;
import com.renbevex.czy.ui.base.BaseFragment;
import com.renbevex.czy.util.ActivityUtils;
import com.renbevex.czy.util.LogUtil;
import com.renbevex.czy.util.PreferenceUtils;
import com.renbevex.czy.util.ToastUtils;
import com.renbevex.czy.yasea.http.RequestOption;
import com.renbevex.czy.yasea.model.ForensicsDetailModel;
import com.renbevex.czy.yasea.ui.AgreementActivity;
import com.renbevex.czy.yasea.ui.PayWebViewActivity;
import com.norlalin.easy.R;

import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

import app.api.AppConfig;
import app.home.callback.LogoutCallback;
import app.http2.HttpRequestDispatcher;
import app.toast.ToastManager;

import java.util.LinkedHashMap;

public class MeFragment extends BaseFragment implements View.OnClickListener{
    public TextView versionText,nicknameText;
    public RoundedImageView avatarImage;
    public Intent intent;
    public MainActivity mainActivity;
    public LinearLayout topLayout,personalCenterLayout,certificationLayout,authenticationCalibrateLayout,
            aboutUsLayout,payRecordsLayout,versionUpdateLayout,logOutLayout,evidenceLongVideoLayout,
            payWebLayout,settingLayout,serviceAgreementLayout,
            privacyAgreementLayout,feedbackLayout;
    public View rootView;

    /**
     * Static entry point that forwards to unbindAccount on the given fragment; a null fragment
     * throws NullPointerException.
     */
    public static void unbindAccountOf(MeFragment fragment) {
        fragment.unbindAccount();
    }

    /**
     * Both results of the push service's unbind call are only logged; nothing in the UI changes
     * and no retry follows.
     */
    public final void unbindAccount() {
        CommonCallback accountCallback = new CommonCallback() {
            @Override
            public void onSuccess(String accountType) {
                LogUtil.e("unbind account success\n"
                        );
            }

            @Override
            public void onFailed(String errorCode, String errorStr) {
                LogUtil.e("bind account failed."
                        + "errorCode: " + errorCode + ", errorMsg:" + errorStr + "\n");
            }

        };
        PushServiceFactory.getCloudPushService().unbindAccount(accountCallback);
    }

    /**
     * A Handler built without a Looper argument binds to the calling thread's Looper, so this
     * constructor must run on a thread that has one, such as the main thread, or it throws.
     */
    public MeFragment() {
        // The handler is created but not kept
        new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };
        // Starting from null makes the first avatar tap allocate a fresh timestamp array.
        mHints = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity, since the cast throws otherwise; the activity is then
        // used for the nickname, the package lookup and the status bar.
        mainActivity = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_me,container,false);
        topLayout = rootView.findViewById(R.id.layout_top);
        avatarImage = rootView.findViewById(R.id.iv_rounded);
        nicknameText = rootView.findViewById(R.id.tv_nicknames);
        personalCenterLayout = rootView.findViewById(R.id.layout_personal_center);
        certificationLayout = rootView.findViewById(R.id.layout_certification);
        authenticationCalibrateLayout = rootView.findViewById(R.id.layout_authentication_calibrate);
        aboutUsLayout = rootView.findViewById(R.id.layout_about_us);
        payRecordsLayout = rootView.findViewById(R.id.layout_pay_records);
        versionUpdateLayout = rootView.findViewById(R.id.layout_version_update);
        logOutLayout = rootView.findViewById(R.id.layout_log_out);
        evidenceLongVideoLayout = rootView.findViewById(R.id.layout_evidence_long_video);
        versionText = rootView.findViewById(R.id.tv_version);
        payWebLayout = rootView.findViewById(R.id.layout_pay_web);
        settingLayout = rootView.findViewById(R.id.layout_setting);
        serviceAgreementLayout = rootView.findViewById(R.id.layout_service_agreement);
        privacyAgreementLayout = rootView.findViewById(R.id.layout_privacy_agreement);
        feedbackLayout = rootView.findViewById(R.id.layout_feedback);
        StatusBarUtil.setTranslucentForImageView(mainActivity,0,topLayout);
        // The nickname is read from stored preferences once each time the view is created.
        nicknameText.setText(PreferenceUtils.getNickname(mainActivity));
        PackageManager packageManager = mainActivity.getPackageManager();
        PackageInfo packageInfo;
        try {
            // Looks up this app's own package with no extra flags, only to read its versionName.
            packageInfo = packageManager.getPackageInfo(mainActivity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            packageInfo = null;
        }
        // Appending "" shows "null" if versionName is null.
        versionText.setText(packageInfo.versionName+"");
        avatarImage.setOnClickListener(this);
        personalCenterLayout.setOnClickListener(this);
        certificationLayout.setOnClickListener(this);
        authenticationCalibrateLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        payRecordsLayout.setOnClickListener(this);
        // The version update row gets a listener but has no case in onClick; countRapidTap is what
        // makes it visible.
        versionUpdateLayout.setOnClickListener(this);
        logOutLayout.setOnClickListener(this);
        evidenceLongVideoLayout.setOnClickListener(this);
        serviceAgreementLayout.setOnClickListener(this);
        privacyAgreementLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        payWebLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        return rootView;
    }
    @Override
    public void onClick(View v) {
        // Each case opens one screen for the tapped row id; unmatched ids, including the version
        // update row, fall to default and do nothing.
        switch (v.getId()) {
            case R.id.layout_personal_center:
                intent = new Intent(getContext(), PersonalActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_certification:
                intent = new Intent(getContext(), AuthenticationActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_authentication_calibrate:
                intent = new Intent(getContext(), CalibrateRecodeActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_about_us:
                intent = new Intent(getContext(), AboutUsActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_pay_records:
                intent = new Intent(getContext(), PayRecordsActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_evidence_long_video:
                intent = new Intent(getContext(), MyIxbelioActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_service_agreement:
                // Opens AgreementActivity with no extra, through ActivityUtils rather than a local
                // Intent; the privacy row below opens the same screen with "type" set to 1.
                ActivityUtils.startActivity(getContext(), AgreementActivity.class);
                break;
            case R.id.layout_privacy_agreement:
                intent = new Intent(getContext(), AgreementActivity.class);
                intent.putExtra("type",1);
                startActivity(intent);
                break;
            case R.id.layout_feedback:
                intent = new Intent(getContext(), FeedBackActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_pay_web:
                intent = new Intent(getContext(), PayWebViewActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_setting:
                intent = new Intent(getContext(), SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_log_out:
                // showConfirmDialog and dialog come from BaseFragment. The first lambda sends the
                // logout request; the second only dismisses the dialog.
                showConfirmDialog("确定要退出账号登录吗？", "", "", view -> {
                    try{
                        // Loading is shown before the request is built; inside this block it is
                        // hidden only if building or sending throws.
                        showLoading();
                        RequestOption option = new RequestOption();
                        option.showLoading = true;
                        option.shouldCache = false;
                        option.reqType = RequestOption.ReqType.GET;
                        option.responseClass = ForensicsDetailModel.class;
                        // The logout request carries an empty parameter map.
                        LinkedHashMap<String,String> params = new LinkedHashMap<>();
                        option.url = AppConfig.logoutPath;
                        option.params = params;
                        HttpRequestDispatcher dispatcher = new HttpRequestDispatcher(getContext());
                        dispatcher.send(option, new LogoutCallback(MeFragment.this));
                    }catch (Exception e){
                        // On an exception the dialog is dismissed and the exception message is
                        // shown, as "null" when it has none.
                        dialog.dismiss();
                        ToastUtils.showToast(getContext(),e.getMessage() +"");
                        hideLoading();
                    }
                }, view -> dialog.dismiss());
                break;
            case R.id.iv_rounded:
                countRapidTap();
                break;
            default:
        }
    }
    /**
     * Holds the eight most recent avatar tap times in uptime milliseconds, with the oldest at
     * index 0; it stays null until the first tap.
     */
    public long[] mHints;
    /**
     * Each tap drops the oldest time, appends the current one, and compares the oldest against
     * now. Example: taps at 0, 400, 800 and so on up to 2800 ms leave mHints[0] at 0, and 2800 − 0
     * ≤ 3000 fires on the eighth tap; eight taps spread from 0 to 3200 ms do not. Before eight
     * taps, the leftover zeros make the gap equal the whole uptime, so nothing fires unless the
     * device has been up for 3000 ms or less.
     */
    public void countRapidTap() {
        if (mHints == null) {
            // Initialize the hits array
            mHints = new long[8];
        }
        // Shift all the elements one spot to the left
        System.arraycopy(mHints, 1, mHints, 0, mHints.length-1);
        // Save the current time
        mHints[mHints.length-1] = SystemClock.uptimeMillis();
        if (SystemClock.uptimeMillis() - mHints[0] <= 3000) {
            if (versionUpdateLayout.getVisibility() == View.VISIBLE) {
                // Once the row is visible, further bursts are ignored, so the toast appears at
                // most once per view.
                return;
            }
            // The toast text is the array length, the number of taps required, as a string.
            String content = ""+mHints.length+"";
            // A null listener is passed, so no toast events are observed.
            ToastManager.ToastListener group = null;
            ToastManager.getInstance(getContext()).show(content, group);
            versionUpdateLayout.setVisibility(View.VISIBLE);
        }
    }



}
