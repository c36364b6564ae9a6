/*
 * Runs an authorization flow in a fixed order: a device safety check, then a request that sends
 * the cert token from the launch intent to the server, then a license request whose result is
 * loaded into the liveness engine, then a second safety check, and finally a hand-off of the
 * server response to an activity chosen by mode. Network and safety results arrive on callbacks,
 * and the safety callbacks post their work through handler. The loading dialog stays up across
 * every step and is dismissed only on failure or just before routing. Each failure reports a code
 * through ResultReporter and finishes the activity, so the flow stops at the first failing step.
 */
package cn.obdavio.sdk.wiiauth.activities.ga_auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.SdkContext;
import cn.obdavio.sdk.wiiauth.WiiAuthSettings;
import cn.obdavio.sdk.wiiauth.net.AuthApiClient;
import cn.obdavio.sdk.wiiauth.net.bean.AuthorizInfoBean;
import cn.obdavio.sdk.wiiauth.net.bean.SdkVerifyInfoBean;
import cn.obdavio.sdk.wiiauth.net.bean.resp.ga_auth.BaseGaAuthResp;
import cn.obdavio.sdk.wiiauth.net.bean.resp.ga_auth.GaAuthCheckCertTokenResp;
import cn.obdavio.sdk.wiiauth.net.bean.resp.ga_auth.GaLicenseResp;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.LicenseBean;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.ga_auth.GaAuthCheckCertTokenBean;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.ga_auth.GaAuthDataBean;
import cn.obdavio.sdk.wiiauth.net.callback.ResultCallback;
import cn.obdavio.sdk.wiiauth.util.FileUtils2;
import cn.obdavio.sdk.wiiauth.util.ResultReporter;
import cn.obdavio.sdk.wiiauth.util.blecard.LivenessManager;
import cn.obdavio.sdk.wiiauth.util.blecard.SafetyCheck;
import cn.obdavio.sdk.wiiauth.widget.dialog.DialogContextHolder;
import cn.obdavio.sdk.wiiauth.widget.dialog.loading.LoadingDialog;

import com.google.gson.Gson;

import java.util.List;

/**
 * 1. 安全校验操作
 * 2. 请求SDK相关配置信息
 * <p>
 * 3. 根据Mode进行UI流程分发操作
 */
public class AuthEntryGaAuthActivity extends Activity {

    /**
     * Created in onCreate, so it is bound to the main thread's looper and the Runnables posted by
     * the safety callbacks run there; the static steps reach it through the activity they are
     * given.
     */
    public UiHandler handler;
    /**
     * Set on the first onStart and never cleared, so one instance starts the flow at most once.
     */
    private boolean authFlowStarted;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new UiHandler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 关闭进度条弹框
        LoadingDialog.dismiss();
    }

    @Override
    public void onStart() {
        // The check runs on the first onStart only, so coming back to this activity does not start
        // the flow again.
        super.onStart();
        if (authFlowStarted) {
            return;
        }
        authFlowStarted = true;

        // 安全检查
        LoadingDialog.create(AuthEntryGaAuthActivity.this, DialogContextHolder.get()).setMessage(getString(R.string.wa_safety_checking_init)).show();
        SafetyCheck safetyCheck = SafetyCheck.InstanceHolder.getInstance();
        // SafetyCheck is a shared instance and runLicenseCheck later assigns its own listener, so
        // the result of each check goes to whichever listener was assigned last; the listener has
        // to be in place before startCheck.
        safetyCheck.listener = new SafetyCheck.SafetyCallback() {
            @Override
            public void onSafe() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Bundle extras = getIntent().getExtras();
                        // A missing extras bundle or an empty authRequestContent string ends the
                        // flow with code 10006 before any network call.
                        if (extras == null || TextUtils.isEmpty(extras.getString("authRequestContent"))) {
                            LoadingDialog.dismiss();
                            ResultReporter.report(null, 10006);
                            finish();
                        } else {
                            // The authRequestContent string is used as the cert token for the
                            // server request.
                            fetchAuthInfo(AuthEntryGaAuthActivity.this, extras.getString("authRequestContent"));
                        }
                    }
                });

            }

            @Override
            public void onUnsafe(final String msg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.dismiss();
                        // No cert token is known at this step, so null is reported together with
                        // code 110 and the checker's message.
                        ResultReporter.reportWithMessage(null, 110, msg);
                        finish();
                    }
                });
            }
        };
        safetyCheck.startCheck();
    }

    /**
     * handleMessage is empty; the handler is used only to post Runnables.
     */
    public static final class UiHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
        }
    }

    /**
     * Returns true as soon as any entry equals one of the four identity field names, and false for
     * a null or empty list; for example, ["faceImg", "fullName"] returns true on its second entry,
     * while ["faceImg"] returns false.
     */
    public static boolean needsIdInfo(List<String> infoList) {
        if (infoList == null || infoList.size() == 0) {
            return false;
        }
        for (String info : infoList) {
            String[] split = {"idNum", "fullName", "idStartDate", "idEndDate"};
            for (String item : split) {
                if (info.equals(item)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Posts the token to getauthinfo on the base taken from the system property easy.gaServer, or
     * on its default. Code 0 passes the parsed response to fetchLicense with the dialog still
     * showing, code 10003 is reported as it is, and any other code is reported with the msg field
     * read from the raw body.
     */
    public static void fetchAuthInfo(final AuthEntryGaAuthActivity activity, final String certToken) {
        // 显示进度条弹框
        LoadingDialog.create(activity, DialogContextHolder.get()).setMessage(activity.getString(R.string.wa_loading_init)).show();

        ResultCallback c = new ResultCallback<GaAuthCheckCertTokenResp>() {

            @Override
            public void onSuccess(GaAuthCheckCertTokenResp data, String rawResult, int code) {
                if (code == 0) {
                    fetchLicense(activity, data);
                } else if (code == 10003) {
                    LoadingDialog.dismiss();
                    ResultReporter.report(certToken, code);
                    activity.finish();
                } else { // 服务端错误
                    LoadingDialog.dismiss();
                    // The raw body is parsed a second time as BaseGaAuthResp, only to read msg for
                    // the report.
                    ResultReporter.reportWithMessage(certToken, code, new Gson().fromJson(rawResult, BaseGaAuthResp.class).getMsg());
                    activity.finish();

                }
            }

            @Override
            public void onError(Exception e) {
                LoadingDialog.dismiss();
                // Failures delivered through onError are reported as 10004, separately from any
                // code the server returns.
                ResultReporter.report(certToken, 10004);
                activity.finish();
            }
        };
        GaAuthCheckCertTokenBean bean = new GaAuthCheckCertTokenBean();
        bean.setSdkVerifInfo(new SdkVerifyInfoBean());
        bean.setAuthorizInfo(new AuthorizInfoBean(certToken));

        // 调用接口
        AuthApiClient.postGaAuth(activity, System.getProperty("easy.gaServer", "https://api.example") + "/v3/api/getauthinfo", bean, GaAuthCheckCertTokenResp.class, c);
    }

    public static void fetchLicense(final AuthEntryGaAuthActivity activity, final GaAuthCheckCertTokenResp data) {
        String productName = WiiAuthSettings.getProductName();
        // The license request sends an empty lvdtType for "senseTime" and the product name
        // unchanged otherwise. For example, "lansaTec" is sent as "lansaTec".
        final String lvdtType = TextUtils.equals("senseTime", productName) ? "" : productName;
        ResultCallback c = new ResultCallback<GaLicenseResp>() {

            @Override
            public void onSuccess(GaLicenseResp rspBean, String rawResult, int code) {
                // A license counts as received only when the code is 0, the license is non-null
                // and its string is non-empty; anything else is reported as 10011.
                if (code == 0 && rspBean.getLicense() != null && !TextUtils.isEmpty(rspBean.getLicense().getLicenseStr())) {
                    // The product name is read again when the response arrives. Only "lansaTec"
                    // and "senseTime" can load a license.
                    String lvrTp = WiiAuthSettings.getProductName();
                    switch (lvrTp) {
                        case "lansaTec":
                            // The counters are reset before the new license string is loaded into
                            // the LivenessManager instance.
                            LivenessManager.resetCounters();
                            LivenessManager.getInstance().loadLicense(rspBean.getLicense().getLicenseStr());
                            break;
                        case "senseTime":
                            FileUtils2.saveLicense(rspBean.getLicense().getLicenseStr());
                            break;
                        default:
                            LoadingDialog.dismiss();
                            ResultReporter.reportWithMessage(data.getCertToken(), 10006, activity.getString(R.string.wa_wrong_lvdt_type));
                            activity.finish();
                            // The return skips runLicenseCheck, because the activity is already
                            // finishing.
                            return;
                    }
                    runLicenseCheck(activity, data);
                } else { // 获取授权文件失败
                    LoadingDialog.dismiss();
                    ResultReporter.report(data.getCertToken(), 10011);
                    activity.finish();
                }
            }

            @Override
            public void onError(Exception e) {
                LoadingDialog.dismiss();
                // 获取授权文件失败
                ResultReporter.report(data.getCertToken(), 10011);
                activity.finish();
            }
        };
        LicenseBean bean = new LicenseBean();
        bean.setPlatform("android");
        // The app id is the host package name taken from SdkContext.context, which must be set
        // before this call.
        bean.setAppId(SdkContext.context.getPackageName());
        bean.setLvdtType(lvdtType);
        AuthApiClient.postGaAuth(activity, System.getProperty("easy.gaServer", "https://api.example") + "/v3/api/getlicense", bean, GaLicenseResp.class, c);
    }

    /**
     * Repeats the safety check after the license is in place, with the dialog still showing.
     * Success routes by mode; a failure reports 110 with the cert token that came back in the
     * response.
     */
    public static void runLicenseCheck(final AuthEntryGaAuthActivity activity, final GaAuthCheckCertTokenResp data) {
        // 安全检查
        SafetyCheck safetyCheck = SafetyCheck.InstanceHolder.getInstance();
        safetyCheck.listener = new SafetyCheck.SafetyCallback() {

            @Override
            public void onSafe() {
                activity.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        routeByMode(activity, data);
                    }
                });
            }

            @Override
            public void onUnsafe(final String msg) {
                activity.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 关闭进度条弹框
                        LoadingDialog.dismiss();
                        ResultReporter.reportWithMessage(data.getCertToken(), 110, msg);
                        activity.finish();
                    }
                });
            }
        };
        safetyCheck.startCheck();
    }

    // SDK内部流程跳转
    public static void routeByMode(final AuthEntryGaAuthActivity activity, final GaAuthCheckCertTokenResp data) {
        // Chooses the next activity from the mode: 79 and 31 go to GaAuth79BleActivity, 66 and 18
        // go to GaAuth66Activity, and 22 goes to GaAuth22Activity. The last two groups go to
        // GaAuthInputDataActivity instead when needsIdInfo is true. For example, mode 22 with
        // needInfo ["idNum"] opens the input activity, and mode 22 with ["faceImg"] opens
        // GaAuth22Activity.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        if (data.getMode() == 79 || data.getMode() == 31) {
            // The target reads the response under GaAuthCertTokenExtra and a GaAuthDataBean under
            // GaAuthIdInfoExtra; only the mode is set on that bean here.
            GaAuthDataBean gaAuthDataBean = new GaAuthDataBean();
            gaAuthDataBean.setAuthMode(data.getMode());
            bundle.putParcelable("GaAuthCertTokenExtra", data);
            bundle.putParcelable("GaAuthIdInfoExtra", gaAuthDataBean);
            intent.setClass(activity, GaAuth79BleActivity.class);
        } else if (data.getMode() == 66 || data.getMode() == 18) {
            if (needsIdInfo(data.getNeedInfo())) {
                bundle.putParcelable("authRequestContent", data);
                intent.setClass(activity, GaAuthInputDataActivity.class);
            } else {
                GaAuthDataBean gaAuthDataBean = new GaAuthDataBean();
                gaAuthDataBean.setAuthMode(data.getMode());
                bundle.putParcelable("GaAuthCertTokenExtra", data);
                bundle.putParcelable("GaAuthIdInfoExtra", gaAuthDataBean);
                intent.setClass(activity, GaAuth66Activity.class);
            }
        } else if (data.getMode() == 22) {
            if (needsIdInfo(data.getNeedInfo())) {
                bundle.putParcelable("authRequestContent", data);
                intent.setClass(activity, GaAuthInputDataActivity.class);
            } else {
                GaAuthDataBean gaAuthDataBean = new GaAuthDataBean();
                gaAuthDataBean.setAuthMode(data.getMode());
                bundle.putParcelable("GaAuthCertTokenExtra", data);
                bundle.putParcelable("GaAuthIdInfoExtra", gaAuthDataBean);
                intent.setClass(activity, GaAuth22Activity.class);
            }
        } else {
            // 当前SDK版本不支持的授权方式
            LoadingDialog.dismiss();
            // Any other mode is reported as 4102, and no further activity is started.
            ResultReporter.report(data.getCertToken(), 4102);
            activity.finish();
            return;
        }
        // The dialog is dismissed before the next activity starts, and finish takes this entry
        // activity off the back stack.
        LoadingDialog.dismiss();
        intent.putExtras(bundle);
        activity.startActivity(intent);
        activity.finish();
    }
}
