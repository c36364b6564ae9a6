/*
 * Base activity for the auth flows, holding authDataBean, the cert token response and the outcome
 * state that its callbacks and button listeners share. It reads both objects from launch extras,
 * keeps them across saved state, and calls the subclass hooks initTitleBar and startFlow from
 * initPage. After the liveness capture, onResultImages adds the photo to authDataBean and posts it
 * to the auth server. The reply sets errorCode, interruptMsg and authSuccess, and a network error
 * sets networkErrorOccurred. showAuthResult and the back and result listeners read these fields to
 * pick the code they report, either on a result page or, in lite mode, straight away before
 * finishing.
 */
package cn.obdavio.sdk.wiiauth.activities.ga_auth;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;

import com.google.gson.Gson;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.base.OpenLocationSettingsListener;
import cn.obdavio.sdk.wiiauth.base.BaseLvdtActivity;
import cn.obdavio.sdk.wiiauth.WiiAuthSettings;
import cn.obdavio.sdk.wiiauth.SdkContext;
import cn.obdavio.sdk.wiiauth.net.AuthApiClient;
import cn.obdavio.sdk.wiiauth.net.bean.AuthorizInfoBean;
import cn.obdavio.sdk.wiiauth.net.bean.SdkVerifyInfoBean;
import cn.obdavio.sdk.wiiauth.net.bean.resp.ga_auth.BaseGaAuthResp;
import cn.obdavio.sdk.wiiauth.net.bean.resp.ga_auth.GaAuthCheckCertTokenResp;
import cn.obdavio.sdk.wiiauth.net.bean.resp.ga_auth.GaAuthRequestAuthResp;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.ga_auth.GaAuthDataBean;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.ga_auth.GaAuthRequestAuthBean;
import cn.obdavio.sdk.wiiauth.net.callback.ResultCallback;
import cn.obdavio.sdk.wiiauth.page.AuthResultPage;
import cn.obdavio.sdk.wiiauth.page.LvdtFailPage;
import cn.obdavio.sdk.wiiauth.page.LvdtSuccPage;
import cn.obdavio.sdk.wiiauth.util.DeviceUtils;
import cn.obdavio.sdk.wiiauth.util.ResultReporter;
import cn.obdavio.sdk.wiiauth.widget.dialog.loading.LoadingDialog;

public abstract class GaAuthBaseActivity extends BaseLvdtActivity {

    /**
     * Comes from extras or saved state; the subclass adds ID info and the code, and onResultImages
     * adds the portrait before sending.
     */
    public GaAuthDataBean authDataBean;
    /**
     * Set only when the auth reply arrives with errorCode 0.
     */
    public boolean authSuccess = false;
    /**
     * Set when the auth request fails, so leaving reports 10004.
     */
    public boolean networkErrorOccurred = false;

    public LvdtFailPage failPage;

    public GaAuthCheckCertTokenResp certTokenResp;

    public View.OnClickListener backClickListener;

    public View.OnClickListener authResultClickListener;
    public View.OnClickListener failRetryListener;
    /**
     * Stays "" when readArguments finds neither extra pair, and is set from certTokenResp
     * otherwise.
     */
    public String certToken = "";

    /**
     * Writes the inherited errorCode and returns the same value.
     */
    public static int setAuthRes(GaAuthBaseActivity activity, int res) {
        activity.errorCode = res;
        return res;
    }

    /**
     * getAuthRes, getFailCode, getFailCodeAlt and getErrorCode all return the same inherited
     * errorCode field.
     */
    public static int getAuthRes(GaAuthBaseActivity activity) {
        return activity.errorCode;
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Keys match the ones written in onSaveInstanceState.
        certTokenResp = savedInstanceState.getParcelable("saveGaAuthCertTokenData");
        authDataBean = savedInstanceState.getParcelable("saveGaAuthIdInfoData");
        certToken = certTokenResp.getCertToken();
    }

    @Override
    public final void readArguments(Bundle intent) {
        // Both extras must be present; if either is missing, all three fields keep their defaults,
        // so authDataBean stays null.
        if (intent != null && intent.getParcelable("GaAuthCertTokenExtra") != null &&
                intent.getParcelable("GaAuthIdInfoExtra") != null) {
            authDataBean = intent.getParcelable("GaAuthIdInfoExtra");
            certTokenResp = intent.getParcelable("GaAuthCertTokenExtra");
            certToken = certTokenResp != null ? certTokenResp.getCertToken() : null;
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        if (WiiAuthSettings.isLiteMode()) {
            titleBar.setVisibility(View.GONE);
        }
        // Chooses the reported code. On success it reports 10000 when errorCode is 0, else
        // errorCode itself, e.g. authSuccess true with errorCode 0 gives 10000. After a network
        // error it reports 10004, and in any other case 10005.
        backClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (authSuccess) {
                    if (getAuthRes(GaAuthBaseActivity.this) == 0) {
                        ResultReporter.reportResult(certToken, 10000);
                    } else {
                        ResultReporter.reportResult(certToken, getErrorCode(GaAuthBaseActivity.this));
                    }
                } else if (networkErrorOccurred) {
                    ResultReporter.reportResult(certToken, 10004);
                } else {
                    ResultReporter.reportResult(certToken, 10005);
                }
                finish();
            }
        };

        // Same choice as backClickListener but without the network branch, so any unsuccessful
        // outcome reports 10005.
        authResultClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (authSuccess) {
                    if (getFailCode(GaAuthBaseActivity.this) == 0) {
                        ResultReporter.reportResult(certToken, 10000);
                    } else {
                        ResultReporter.reportResult(certToken, getFailCodeAlt(GaAuthBaseActivity.this));
                    }
                } else {
                    ResultReporter.reportResult(certToken, 10005);
                }
                finish();
            }
        };
        failRetryListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying needs camera and storage permissions; without them the fail page is
                // shown again with the permission tip.
                if (ensurePermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    startSafetyCheck();
                } else {
                    onFailMessage(getString(R.string.wa_init_sdk_fail_need_permission));
                }
            }
        };
        // The title bar's back button leads to the same confirm dialog as the system back key.
        setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });
        hideMoreButton();
    }

    /**
     * Labels the title bar for the flow; subclasses set their steps.
     */
    public void initTitleBar() {
    }

    /**
     * Starts the flow's first page once the screen is set up; subclasses override it.
     */
    public void startFlow() {
    }

    public final void startLvdt() {
        startLvdt(this);
    }

    @Override
    public void initPage() {
        // Order matters: base setup, then the subclass title and first page, then the GPS check.
        // The check shows the dialog when the LocationManager is missing or the GPS provider is
        // off, on flagged devices only.
        super.initPage();
        initTitleBar();
        startFlow();
        if (DeviceUtils.isRestrictedVendor()) {
            LocationManager locationManager = (LocationManager) SdkContext.context.getSystemService(Context.LOCATION_SERVICE);
            if (!(locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))) {
                showMessageDialog("当前操作需要开启GPS权限，请手动开启GPS功能", "去开启"
                        , "已开启", new OpenLocationSettingsListener(this), true, true);
            }
        }
    }

    @Override
    public final void showFailPage() {
        super.showFailPage();
        // The fail page is built once and reused, with its texts refreshed on each later show.
        if (failPage == null) {
            failPage = new LvdtFailPage(this);
        } else {
            failPage.refreshTexts();
        }
        failPage.setBtnListener(failRetryListener);
        displayPage(failPage);
    }

    public static int getFailCode(GaAuthBaseActivity activity) {
        return activity.errorCode;
    }

    public static int getFailCodeAlt(GaAuthBaseActivity activity) {
        return activity.errorCode;
    }

    /**
     * 返回按钮
     */
    public final void confirmExit() {
        // The dialog's confirm action is backClickListener, which reports the outcome and
        // finishes.
        showMessageDialog(getString(R.string.wa_exit_auth_flow), null, null, backClickListener, true, true);
    }

    public static int getErrorCode(GaAuthBaseActivity activity) {
        return activity.errorCode;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Both objects are stored under the keys that onRestoreInstanceState reads back.
        outState.putParcelable("saveGaAuthCertTokenData", certTokenResp);
        outState.putParcelable("saveGaAuthIdInfoData", authDataBean);
        super.onSaveInstanceState(outState);
    }

    public static void dismissLoading4() {
        LoadingDialog.dismissDialog();
    }

    public static void dismissLoadingOnError() {
        LoadingDialog.dismissDialog();
    }

    public static String setErrorMessage(GaAuthBaseActivity activity, String message) {
        activity.interruptMsg = message;
        return message;
    }

    @Override
    public final void onResultImages(byte[] photograph, byte[] idPortrait, String res) {
        super.onResultImages(photograph, idPortrait, res);
        // The success page with the captured photo is shown at once, while the auth request is
        // still running.
        LvdtSuccPage lvdtSuccPage = new LvdtSuccPage(this);
        lvdtSuccPage.setAvatar(photograph);
        displayPage(lvdtSuccPage);
        final GaAuthDataBean authInfo = this.authDataBean;
        final String authToken = certTokenResp.getCertToken();
        // For one configured product name, the res string is sent in place of the photo; otherwise
        // the photo is Base64-encoded without line breaks.
        if ("lansaTec".equals(WiiAuthSettings.getProductName())) {
            authInfo.setHackParam(res);
        } else {
            authInfo.setPortrait(Base64.encodeToString(photograph, Base64.NO_WRAP));
        }

        showLoading((String) null);
        final ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess(Object obj, String raw, int errorCode) {
                GaAuthRequestAuthResp body = (GaAuthRequestAuthResp) obj;
                dismissLoading4();
                // errorCode 10003 (the reply failed its signature check or could not be decrypted)
                // is reported as such and ends the activity at once. It skips the message, authRes
                // and the result page.
                if (errorCode == 10003) {
                    ResultReporter.reportResult(authToken, 10003);
                    finish();
                    return;
                }
                // The message is parsed from the raw JSON into interruptMsg before authRes is set;
                // a null body gives authRes -1.
                setErrorMessage(GaAuthBaseActivity.this, new Gson().fromJson(raw, BaseGaAuthResp.class).getMsg());
                setAuthRes(GaAuthBaseActivity.this, body != null ? body.getAuthRes() : -1);
                // authSuccess depends on errorCode alone, and the result page is shown either way.
                if (errorCode == 0) {
                    authSuccess = true;
                }
                showAuthResult(body != null ? body.getResStr() : null);
            }

            @Override
            public void onError(final Exception e) {
                dismissLoadingOnError();
                // Flagging the network error makes the dialog's backClickListener report 10004.
                networkErrorOccurred = true;
                showMessageDialog(getString(R.string.wa_network_error),
                        null, null, backClickListener, false, false);
            }
        };
        GaAuthRequestAuthBean gaAuthRequestAuthBean = new GaAuthRequestAuthBean();
        gaAuthRequestAuthBean.setAuthData(authInfo);
        gaAuthRequestAuthBean.setAuthorizInfo(new AuthorizInfoBean(authToken));
        gaAuthRequestAuthBean.setSdkVerifInfo(new SdkVerifyInfoBean());
        gaAuthRequestAuthBean.setCollectionInfo(ResultReporter.collectInfo());
        // The server base comes from the system property easy.authServer, else a built-in default,
        // and the auth path is appended to it.
        String bizName = System.getProperty("easy.authServer", "https://auth.example") + "/v3/api/sdkauth";
        AuthApiClient.postGaAuth(this, bizName, gaAuthRequestAuthBean, GaAuthRequestAuthResp.class, callback);
    }

    @Override
    public final void onErrorCode(int errorCode) {
        // The fail page's title is chosen from the error code.
        super.onErrorCode(errorCode);
        if (failPage == null) {
            failPage = new LvdtFailPage(this);
        } else {
            failPage.refreshTexts();
        }
        failPage.setTvTitleHint(errorCode);
        failPage.setBtnListener(failRetryListener);
        displayPage(failPage);
    }

    @Override
    public final void onErrorMessage(int errCode, String errMsg) {
        super.onErrorMessage(errCode, errMsg);
        // Stores the code and message, then shows the result with no result string.
        setAuthRes(this, errCode);
        setErrorMessage(this, errMsg);
        showAuthResult(null);
    }

    @Override
    public final void onFailMessage(String tip) {
        // Calls the base showFailPage directly, so the page is displayed only once, with the tip
        // already set.
        super.showFailPage();
        if (failPage == null) {
            failPage = new LvdtFailPage(this);
        } else {
            failPage.refreshTexts();
        }
        failPage.setFailTips(tip);
        failPage.setBtnListener(failRetryListener);
        displayPage(failPage);
    }

    public final void showAuthResult(String result) {
        // The mode from the cert token response picks how the result page shows the result.
        int authType = certTokenResp.getMode();
        // Lite mode shows no page: it reports 10000 or errorCode on success, 10004 after a network
        // error, and otherwise errorCode together with interruptMsg, then finishes.
        if (WiiAuthSettings.isLiteMode()) {
            if (authSuccess) {
                ResultReporter.reportResult(certToken, errorCode == 0 ? 10000 : errorCode);
            } else if (networkErrorOccurred) {
                ResultReporter.reportResult(certToken, 10004);
            } else {
                ResultReporter.reportResultMessage(certToken, errorCode, interruptMsg);
            }
            finish();
        } else {
            AuthResultPage page = new AuthResultPage(this);
            // Modes 18 and 66 use setAuth66Result, 79 and 31 use setAuth79Result, 22 uses its own
            // setter, and any other mode leaves the result unset.
            switch (authType) {
                case 18:
                    page.setAuth66Result(result);
                    break;
                case 22:
                    page.setAuth22Result(result);
                    break;
                case 66:
                    page.setAuth66Result(result);
                    break;
                case 79:
                    page.setAuth79Result(result);
                    break;
                case 31:
                    page.setAuth79Result(result);
                    break;
            }
            // A failure reason is shown only when errorCode is not 0.
            if (errorCode != 0) {
                page.setAuthFailReason(interruptMsg);
            }
            page.setBtnListener(authResultClickListener);
            showPageWithAnimation(page, true);
        }
    }

}
