/*
 * Runs a combined check in three steps. The base class delivers a card reader and decoded image
 * data, the user then takes a face photo, and both are posted together to the server for a
 * verdict. readArguments restores the request and its certToken first, since every later report
 * uses them. onDecodeResult keeps the reader and image, and onSuccess packs them with the photo.
 * The flags authSucceeded and networkFailed, plus the inherited errorCode and interruptMsg, decide
 * what the close listener and lite-mode reporting send. In lite mode the title bar is hidden and
 * the result is reported at once instead of shown.
 */
package cn.obdavio.sdk.wiiauth.activities;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.WiiAuthSettings;
import cn.obdavio.sdk.wiiauth.base.BaseCloudDecodeActivity;
import cn.obdavio.sdk.wiiauth.base.BasePage;
import cn.obdavio.sdk.wiiauth.net.AuthApiClient;
import cn.obdavio.sdk.wiiauth.net.bean.SdkVerifyInfoBean;
import cn.obdavio.sdk.wiiauth.net.bean.resp.IDAuthApplResp;
import cn.obdavio.sdk.wiiauth.net.bean.resp.IDAuthBadgeResp;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.IDAuthBageDataBean;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.IdInfoEntity;
import cn.obdavio.sdk.wiiauth.net.callback.ResultCallback;
import cn.obdavio.sdk.wiiauth.page.AuthResultPage;
import cn.obdavio.sdk.wiiauth.page.LvdtSuccPage;
import cn.obdavio.sdk.wiiauth.page.ReadIdCardBlePage;
import cn.obdavio.sdk.wiiauth.page.TakePictureTipsPage;
import cn.obdavio.sdk.wiiauth.util.Logger;
import cn.obdavio.sdk.wiiauth.util.ResultReporter;
import cn.obdavio.sdk.wiiauth.util.blecard.TakePhotoHelper;
import cn.obdavio.sdk.wiiauth.util.dkble.BleCardReader;
import cn.obdavio.sdk.wiiauth.widget.TitleBar;
import cn.obdavio.sdk.wiiauth.widget.dialog.DialogContextHolder;
import cn.obdavio.sdk.wiiauth.widget.dialog.loading.LoadingDialog;

/**
 * 手机端读卡并拍照人证核验Activity类
 */
public class Auth66DecAndPhotoActivity extends BaseCloudDecodeActivity
        implements TakePhotoHelper.Callback {

    /**
     * Restored from the launch bundle in readArguments; its authorization info is copied into the
     * upload request.
     */
    public IDAuthApplResp authApplResp;
    public String certToken;

    /**
     * The photo button appears only after onDecodeResult, so bleReader and readImg are set before
     * onSuccess reads them.
     */
    public BleCardReader bleReader;
    public String readImg;
    /**
     * Created once and reused on later decode results, so its button listener is attached a single
     * time.
     */
    public TakePictureTipsPage tipsPage;
    public TakePhotoHelper photoHelper;

    /**
     * Set only when the upload returns code 0. It is checked before networkFailed, so a recorded
     * success wins over a recorded network failure.
     */
    public boolean authSucceeded = false;
    public boolean networkFailed = false;

    /**
     * Attached to the network-error dialog. It sends 10000 after a success and 10004 after a
     * network failure; otherwise it sends the stored server code and message.
     */
    public View.OnClickListener closeListener = v -> {
        if (authSucceeded) {
            ResultReporter.reportResult(certToken, 10000);
        } else if (networkFailed) {
            ResultReporter.reportResult(certToken, 10004);
        } else {
            ResultReporter.reportResult(certToken, getRetCode(this), getErrorMsg(this));
        }
        finish();
    };

    /**
     * Attached to the exit confirmation: any exit without a prior success reports 10005, whatever
     * the server returned.
     */
    public View.OnClickListener exitListener = v -> {
        if (authSucceeded) {
            ResultReporter.reportResult(certToken, 10000);
        } else {
            ResultReporter.reportResult(certToken, 10005);
        }
        finish();
    };

    public Auth66DecAndPhotoActivity() {
    }

    @Override
    public final void readArguments(Bundle args) {
        super.readArguments(args);
        authApplResp = ResultReporter.fromBundle(args);
        certToken = authApplResp.getAuthorizInfo().getCertToken();
        Logger.d(new Object[]{new Gson().toJson(authApplResp)});
    }

    @Override
    public final void initViews() {
        super.initViews();
        // Lite mode hides the title bar, and onPageChanged then returns early, so the step states
        // are never updated.
        if (WiiAuthSettings.isLiteMode()) {
            titleBar.setVisibility(View.GONE);
        } else {
            titleBar.setTitles(
                    titleBar.getResources().getText(R.string.wa_label_read_idcard).toString(),
                    titleBar.getResources().getText(R.string.wa_get_face).toString(),
                    titleBar.getResources().getText(R.string.wa_label_auth_result).toString());
            titleBar.setButtonStates(TitleBar.STATE_ACTIVE, TitleBar.STATE_IDLE, TitleBar.STATE_IDLE);
        }
        // The title-bar back button and the system back key both go through showExitConfirm rather
        // than closing directly.
        setBackClickListener(v -> showExitConfirm());
    }

    @Override
    public final void onPageChanged(BasePage page) {
        if (WiiAuthSettings.isLiteMode()) {
            return;
        }
        // STATE_ACTIVE moves to the slot of the step the page belongs to; liveness success shares the
        // photo slot.
        if (page instanceof ReadIdCardBlePage) {
            titleBar.setButtonStates(TitleBar.STATE_ACTIVE, TitleBar.STATE_IDLE, TitleBar.STATE_IDLE);
        } else if (page instanceof TakePictureTipsPage) {
            titleBar.setButtonStates(TitleBar.STATE_IDLE, TitleBar.STATE_ACTIVE, TitleBar.STATE_IDLE);
        } else if (page instanceof LvdtSuccPage) {
            titleBar.setButtonStates(TitleBar.STATE_IDLE, TitleBar.STATE_ACTIVE, TitleBar.STATE_IDLE);
        } else if (page instanceof AuthResultPage) {
            titleBar.setButtonStates(TitleBar.STATE_IDLE, TitleBar.STATE_IDLE, TitleBar.STATE_ACTIVE);
        }
    }

    @Override
    public final void onDecodeResult(BleCardReader reader, String imgData) {
        this.bleReader = reader;
        this.readImg = imgData;

        hideLoading();

        if (tipsPage == null) {
            tipsPage = new TakePictureTipsPage(this);
            tipsPage.setBtnClickListener(v -> {
                // When ensurePermissions returns false, the camera is not opened on this tap.
                if (ensurePermissions(Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // Created on the first permitted tap and reused after that; onActivityResult
                    // and releaseResources skip it while it is still null.
                    if (photoHelper == null) {
                        photoHelper = new TakePhotoHelper(Auth66DecAndPhotoActivity.this,
                                Auth66DecAndPhotoActivity.this);
                    }
                    photoHelper.openCamera();
                }
            });
        }
        showPageWithAnimation(tipsPage, true);
    }

    @Override
    public final void onSuccess(String faceImgBase64) {
        // The shared LoadingDialog shown here is dismissed through the static hideLoading in both
        // callback branches.
        LoadingDialog.create(this, DialogContextHolder.get())
                .setMessage(getString(R.string.wa_loading_default))
                .show();

        IdInfoEntity idInfoEntity = ResultReporter.buildIdInfo(bleReader);
        IDAuthApplResp resp = authApplResp;
        String decBase64 = readImg;

        // The request bundles the card identity built from the reader, the base64 face photo, the
        // decoded card image, a new SdkVerifyInfoBean, the restored authorization info and the
        // collection info.
        IDAuthBageDataBean bean = new IDAuthBageDataBean();
        IDAuthBageDataBean.AuthData authData = new IDAuthBageDataBean.AuthData();
        authData.setIdInfo(idInfoEntity);
        authData.setPortrait(faceImgBase64);
        authData.setReadImg(decBase64);
        bean.setAuthData(authData);
        bean.setSdkVerifInfo(new SdkVerifyInfoBean());
        bean.setAuthorizInfo(resp.getAuthorizInfo());
        bean.setCollectionInfo(ResultReporter.collectionInfo());

        // The server base comes from the easy.authServer system property, with a built-in default,
        // and the idauthbadge path is appended to it.
        AuthApiClient.postBean(this, System.getProperty("easy.authServer", "https://auth.example") + "/enc/apiauth/idauthbadge", bean, IDAuthBadgeResp.class,
                new ResultCallback() {
                    @Override
                    public void onSuccess(Object data, String requestId, int code) {
                        IDAuthBadgeResp badgeResp = (IDAuthBadgeResp) data;
                        hideLoading();
                        // Code and message are stored before showBadgeResult runs, because lite
                        // mode reports them straight from these fields.
                        setRetCode(Auth66DecAndPhotoActivity.this, code);
                        String errorMsg = null;
                        if (badgeResp != null) {
                            errorMsg = badgeResp.getRetMessage();
                        }
                        setErrorMsg(Auth66DecAndPhotoActivity.this, errorMsg);
                        if (code == 0) {
                            markAuthSucceeded(Auth66DecAndPhotoActivity.this);
                        }
                        showBadgeResult(Auth66DecAndPhotoActivity.this, badgeResp, code);
                    }

                    @Override
                    public void onError(Exception e) {
                        Logger.d(e.getMessage());
                        // networkFailed is set before the dialog opens, so tapping its button
                        // makes closeListener report 10004.
                        markNetworkFailed(Auth66DecAndPhotoActivity.this);
                        hideLoading();
                        showMessageDialog(getString(R.string.wa_network_error), null, null, closeListener,
                                false, false);
                    }
                });
    }

    @Override
    public final void onFailure(String errorMsg) {
        hideLoading();
        // Nothing is reported and no flag changes here; only a message dialog is shown.
        showMessageDialog(errorMsg, null, null, null, false, true);
    }

    /**
     * Static, taking the activity as a parameter, and called from the upload callback. In lite
     * mode it reports in the same order as closeListener and finishes without showing a page.
     */
    public static void showBadgeResult(Auth66DecAndPhotoActivity activity, IDAuthBadgeResp resp, int code) {
        if (WiiAuthSettings.isLiteMode()) {
            if (activity.authSucceeded) {
                ResultReporter.reportResult(activity.certToken, 10000);
            } else if (activity.networkFailed) {
                ResultReporter.reportResult(activity.certToken, 10004);
            } else {
                ResultReporter.reportResult(activity.certToken, getRetCode(activity), getErrorMsg(activity));
            }
            activity.finish();
            return;
        }
        AuthResultPage authResultPage = new AuthResultPage(activity);
        String resStr = null;
        if (resp != null) {
            resStr = resp.getResStr();
        }
        authResultPage.setAuth66DecAndPicture(resStr);
        // The fail reason is set only for non-zero codes; with a null response both the result
        // string and the reason stay null.
        if (code != 0) {
            String retMsg = null;
            if (resp != null) {
                retMsg = resp.getRetMessage();
            }
            authResultPage.setAuthFailReason(retMsg);
        }
        // The button reports from the code captured for this response rather than from the
        // activity flags, so a code of 0 maps to 10000 and any other code is sent with the
        // response's message.
        authResultPage.setBtnListener(v -> {
            if (code == 0) {
                ResultReporter.reportResult(activity.certToken, 10000);
            } else {
                String resStr2 = null;
                if (resp != null) {
                    resStr2 = resp.getRetMessage();
                }
                ResultReporter.reportResult(activity.certToken, code, resStr2);
            }
            activity.finish();
        });
        activity.showPageWithAnimation(authResultPage, true);
    }

    /**
     * These static helpers write or read the inherited errorCode and interruptMsg and the two
     * flags; no caller uses the setters' return values.
     */
    private static int setRetCode(Auth66DecAndPhotoActivity instance, int code) {
        instance.errorCode = code;
        return code;
    }

    private static int getRetCode(Auth66DecAndPhotoActivity instance) {
        return instance.errorCode;
    }

    private static String getErrorMsg(Auth66DecAndPhotoActivity instance) {
        return instance.interruptMsg;
    }

    private static void hideLoading() {
        LoadingDialog.dismiss();
    }

    private static String setErrorMsg(Auth66DecAndPhotoActivity instance, String msg) {
        instance.interruptMsg = msg;
        return msg;
    }

    private static boolean markAuthSucceeded(Auth66DecAndPhotoActivity instance) {
        instance.authSucceeded = true;
        return true;
    }

    private static boolean markNetworkFailed(Auth66DecAndPhotoActivity instance) {
        instance.networkFailed = true;
        return true;
    }

    private void showExitConfirm() {
        showMessageDialog(getString(R.string.wa_exit_auth_flow), null, null, exitListener, true, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera result is forwarded only once the helper exists, which is after the first
        // permitted photo tap.
        if (photoHelper != null) {
            photoHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void releaseResources() {
        super.releaseResources();
        // The helper is released only if a photo was attempted; both listeners are then cleared.
        if (photoHelper != null) {
            photoHelper.release();
        }
        exitListener = null;
        closeListener = null;
    }

    @Override
    public void onBackPressed() {
        showExitConfirm();
    }
}
