/*
 * Runs a portrait-capture authentication step. A tips page comes first; its button checks camera
 * and storage permissions and opens the camera through a TakePhotoHelper, which calls back with
 * the photo as Base64 or with a failure message. On success the portrait is merged with the
 * identity and authorization info parsed from the launch arguments into a badge request posted to
 * the idauthbadge endpoint. The response is either reported at once and the activity finished
 * (lite mode), or shown on an AuthResultPage whose button reports it. The authSucceeded and
 * networkFailed flags, set by the request callbacks, pick the code the exit and network-error
 * listeners report.
 */
package cn.obdavio.sdk.wiiauth.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.WiiAuthSettings;
import cn.obdavio.sdk.wiiauth.base.BasePage;
import cn.obdavio.sdk.wiiauth.base.BasePageActivity;
import cn.obdavio.sdk.wiiauth.net.AuthApiClient;
import cn.obdavio.sdk.wiiauth.net.bean.SdkVerifyInfoBean;
import cn.obdavio.sdk.wiiauth.net.bean.resp.IDAuthApplResp;
import cn.obdavio.sdk.wiiauth.net.bean.resp.IDAuthBadgeResp;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.IDAuthBageDataBean;
import cn.obdavio.sdk.wiiauth.net.callback.ResultCallback;
import cn.obdavio.sdk.wiiauth.page.AuthResultPage;
import cn.obdavio.sdk.wiiauth.page.TakePictureTipsPage;
import cn.obdavio.sdk.wiiauth.util.ResultReporter;
import cn.obdavio.sdk.wiiauth.util.blecard.TakePhotoHelper;
import cn.obdavio.sdk.wiiauth.widget.TitleBar;
import cn.obdavio.sdk.wiiauth.widget.dialog.DialogContextHolder;
import cn.obdavio.sdk.wiiauth.widget.dialog.loading.LoadingDialog;

public class Auth66PhotoActivity extends BasePageActivity implements TakePhotoHelper.Callback {
    /**
     * Set in readArguments and passed to every ResultReporter call here, so readArguments must run
     * before any result is reported.
     */
    public String certToken;
    /**
     * Set only when the badge request answers with code 0; the exit, network-error and lite-mode
     * paths check it first.
     */
    public boolean authSucceeded = false;
    /**
     * Set only by a failed badge request, so a later report uses 10004 instead of the stored code.
     */
    public boolean networkFailed = false;
    public IDAuthApplResp applResp;
    /**
     * Created on the first tips-button click that passes the permission check, and null before
     * that, which is why onActivityResult and releaseResources test it.
     */
    public TakePhotoHelper photoCapture;
    public TakePictureTipsPage tipsPage;

    @Override
    public final void initPage() {
        super.initPage();
        // Reusing an existing tipsPage keeps a single page and listener if initPage runs again.
        if (tipsPage == null) {
            tipsPage = new TakePictureTipsPage(this);
            tipsPage.setBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The camera opens only when ensurePermissions returns true; otherwise the
                    // click does nothing further here.
                    if (ensurePermissions("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE")) {
                        if (photoCapture == null) {
                            photoCapture = new TakePhotoHelper(Auth66PhotoActivity.this, Auth66PhotoActivity.this);
                        }
                        photoCapture.openCamera();
                    }
                }
            });
        }
        showPageWithAnimation(tipsPage, false);
    }

    @Override
    public final void releaseResources() {
        super.releaseResources();
        // Skipped when the camera was never opened, because the helper does not exist yet.
        if (photoCapture != null) {
            photoCapture.release();
        }
    }

    @Override
    public final void readArguments(Bundle args) {
        super.readArguments(args);
        applResp = ResultReporter.parseApplResp(args);
        // Assumes the parsed response and its authorization info are non-null; a null from either
        // throws a NullPointerException here.
        certToken = applResp.getAuthorizInfo().getCertToken();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An activity result that arrives before the helper exists is reported with code 10003,
        // without finishing the activity.
        if (photoCapture != null) {
            photoCapture.onActivityResult(requestCode, resultCode, data);
        } else {
            ResultReporter.report(certToken, 10003);
        }
    }


    @Override
    public final void onSuccess(String vLiveBase64) {
        // The dialog stays up until one of the request callbacks or onFailure dismisses it.
        LoadingDialog.create(this, DialogContextHolder.get())
                .setMessage(getString(R.string.wa_loading_default))
                .show();

        IDAuthApplResp applResp = this.applResp;
        IDAuthBageDataBean badgeBean = new IDAuthBageDataBean();
        IDAuthBageDataBean.AuthData authData = new IDAuthBageDataBean.AuthData();
        authData.setIdInfo(applResp.getIdInfo());
        authData.setPortrait(vLiveBase64);
        badgeBean.setAuthData(authData);
        // Each request gets a new SdkVerifyInfoBean rather than a shared one.
        badgeBean.setSdkVerifInfo(new SdkVerifyInfoBean());
        badgeBean.setAuthorizInfo(applResp.getAuthorizInfo());
        // 采集信息
        badgeBean.setCollectionInfo(ResultReporter.collectInfo());
        // The base URL can be overridden with the system property easy.authServer; the endpoint
        // path is appended to whichever value is used.
        AuthApiClient.postBean(this, System.getProperty("easy.authServer", "https://auth.example") + "/enc/apiauth/idauthbadge", badgeBean, IDAuthBadgeResp.class, new ResultCallback() {
            @Override
            public void onSuccess(Object result, String rawContent, int code) {
                IDAuthBadgeResp resp = (IDAuthBadgeResp) result;
                hideLoadingOnSuccess();
                // Code and message are stored on the activity so the lite-mode branch of
                // showResult and networkErrorListener can report them later.
                errorCode = code;
                interruptMsg = resp != null ? resp.getRetMessage() : null;
                // Only code 0 counts as success; any other code leaves authSucceeded false.
                if (code == 0) {
                    authSucceeded = true;
                }
                showResult(Auth66PhotoActivity.this, resp, code);
            }

            @Override
            public void onError(Exception ex) {
                // Set before the dialog is shown, so its button, which runs networkErrorListener,
                // reports 10004.
                networkFailed = true;
                hideLoadingOnFailure();
                showMessageDialog(getString(R.string.wa_network_error), null, null, networkErrorListener, false, false);
            }
        });
    }


    @Override
    public final void onFailure(String msg) {
        // The loading dialog is dismissed in case one is showing, then the helper's message is
        // shown with no click listener.
        LoadingDialog.dismiss();
        showMessageDialog(msg, null, null, null, false, true);
    }


    @Override
    public final void onPageChanged(BasePage currentPage) {
        // Lite mode hides the title bar in initViews, so step updates are skipped.
        if (WiiAuthSettings.isLiteMode()) {
            return;
        }
        // The first step is active on the tips page and the second on the result page; other pages
        // leave the indicator unchanged.
        if (currentPage instanceof TakePictureTipsPage) {
            titleBar.setStep(TitleBar.STATE_ACTIVE, TitleBar.STATE_IDLE);
        } else if (currentPage instanceof AuthResultPage) {
            titleBar.setStep(TitleBar.STATE_IDLE, TitleBar.STATE_ACTIVE);
        }
    }


    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public final void initViews() {
        super.initViews();
        if (WiiAuthSettings.isLiteMode()) {
            titleBar.setVisibility(View.GONE);
        } else {
            titleBar.setTitle(R.string.wa_get_face, R.string.wa_label_auth_result);
            titleBar.setStep(TitleBar.STATE_ACTIVE, TitleBar.STATE_IDLE);
        }
        setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
    }

    /**
     * 显示提交结果
     */
    public static void showResult(final Auth66PhotoActivity activity, final IDAuthBadgeResp resp, final int errorCode) {
        // In lite mode no page is shown: the outcome is reported from the activity fields in
        // priority order (success, then network failure, then stored code and message) and the
        // activity finishes.
        if (WiiAuthSettings.isLiteMode()) {
            if (activity.authSucceeded) {
                ResultReporter.report(activity.certToken, 10000);
            } else if (activity.networkFailed) {
                ResultReporter.report(activity.certToken, 10004);
            } else {
                ResultReporter.report(activity.certToken, activity.errorCode, activity.interruptMsg);
            }
            activity.finish();
        } else {
            AuthResultPage resultPage = new AuthResultPage(activity);
            resultPage.setAuth66InputAndPicture(resp != null ? resp.getResStr() : null);
            // The failure reason is set only for a non-zero code, so a successful result page
            // shows no reason.
            if (errorCode != 0) {
                resultPage.setAuthFailReason(resp != null ? resp.getRetMessage() : null);
            }
            resultPage.setBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button reports from the code and response captured when the page was
                    // built, not from the activity fields.
                    if (errorCode == 0) {
                        ResultReporter.report(activity.certToken, 10000);
                    } else {
                        ResultReporter.report(activity.certToken, errorCode, resp != null ? resp.getRetMessage() : null);
                    }
                    activity.finish();
                }
            });
            activity.showPageWithAnimation(resultPage, true);
        }
    }

    // 不展示loading了
    public static void hideLoadingOnFailure() {
        LoadingDialog.dismiss();
    }

    public static void hideLoadingOnSuccess() {
        LoadingDialog.dismiss();
    }

    /**
     * Uses the same priority order as the lite-mode branch of showResult, then finishes the
     * activity.
     */
    public View.OnClickListener networkErrorListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (authSucceeded) {
                ResultReporter.report(certToken, 10000);
            } else if (networkFailed) {
                ResultReporter.report(certToken, 10004);
            } else {
                ResultReporter.report(certToken, errorCode, interruptMsg);
            }
            finish();
        }
    };

    private void showExitDialog() {
        showMessageDialog(getString(R.string.wa_exit_auth_flow), null, null, exitConfirmListener, true, true);
    }

    /**
     * Exiting after a successful submission still reports 10000; otherwise 10005 is reported,
     * whatever networkFailed holds.
     */
    public View.OnClickListener exitConfirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (authSucceeded) {
                ResultReporter.report(certToken, 10000);
            } else {
                ResultReporter.report(certToken, 10005);
            }
            finish();
        }
    };
}
