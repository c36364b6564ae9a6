/*
 * Posts the portrait data that the base class delivers through onResultImages, together with the
 * request restored from the launch bundle, and shows the server's verdict. readArguments must run
 * first, because authApplResp supplies authCode and is sent again with the images. While the
 * request runs a loading dialog is shown. On success the callback stores the code and message in
 * the inherited errorCode and interruptMsg before showing the result. A transport error instead
 * opens a network-error dialog.
 */
package cn.obdavio.sdk.wiiauth.activities;

import android.os.Bundle;
import android.view.View;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.base.BaseLvdtAuthActivity;
import cn.obdavio.sdk.wiiauth.net.AuthApiClient;
import cn.obdavio.sdk.wiiauth.net.bean.resp.IDAuthApplResp;
import cn.obdavio.sdk.wiiauth.net.bean.resp.IDAuthDataResp;
import cn.obdavio.sdk.wiiauth.net.callback.ResultCallback;
import cn.obdavio.sdk.wiiauth.util.ResultReporter;
import cn.obdavio.sdk.wiiauth.widget.dialog.loading.LoadingDialog;

/**
 * 手机端人证核验(生物识别)Activity类
 */
public class Auth66Activity extends BaseLvdtAuthActivity {

    public IDAuthApplResp authApplResp;

    public Auth66Activity() {
    }

    @Override
    public final void readArguments(Bundle args) {
        // getAuthorizInfo() is dereferenced directly, so the bundle must yield a response that
        // carries authorization info.
        authApplResp = ResultReporter.fromBundle(args);
        authCode = authApplResp.getAuthorizInfo().getCertToken();
    }

    @Override
    public final void onResultImages(byte[] portraitImage, byte[] livePortraitImage, String livePortraitArray) {
        super.onResultImages(portraitImage, livePortraitImage, livePortraitArray);

        IDAuthApplResp resp = authApplResp;
        showLoading(getString(R.string.wa_loading_default));

        // In the success callback errorCode and interruptMsg are written before showAuthResult
        // runs, so they hold this response's values when the result is shown; a null response
        // leaves the message and result string null.
        AuthApiClient.postIdAuth(this, resp, portraitImage, livePortraitArray, new ResultCallback() {
            @Override
            public void onSuccess(Object data, String requestId, int code) {
                IDAuthDataResp dataResp = (IDAuthDataResp) data;
                hideLoading();
                setRetCode(code);
                String errorMsg = null;
                if (dataResp != null) {
                    errorMsg = dataResp.getRetMessage();
                }
                setErrorMsg(errorMsg);
                if (code == 0) {
                    userCancelled = true;
                }
                String resStr = null;
                if (dataResp != null) {
                    resStr = dataResp.getResStr();
                }
                showError(resStr);
            }

            @Override
            public void onError(Exception e) {
                dismissLoading2();
                timedOut = true;
                // The button listener of this dialog is the inherited resultButtonListener,
                // returned by getRetryListener.
                showMessageDialog(getString(R.string.wa_network_error), null, null, getRetryListener(), false, false);
            }
        });
    }

    private int setRetCode(int code) {
        this.errorCode = code;
        return code;
    }

    private String setErrorMsg(String msg) {
        this.interruptMsg = msg;
        return msg;
    }

    private void hideLoading() {
        LoadingDialog.dismiss();
    }

    private void dismissLoading2() {
        LoadingDialog.dismiss();
    }

    private void showError(String msg) {
        showAuthResult(msg);
    }

    private View.OnClickListener getRetryListener() {
        return resultButtonListener;
    }
}
