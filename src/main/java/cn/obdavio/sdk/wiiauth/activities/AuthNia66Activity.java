/*
 * Runs the NIA variant of liveness-based authentication. readArguments deserializes the
 * application response from the "niaAuthAppResp" JSON string with Gson and takes its cert token as
 * authCode. When the base class delivers the result images, the ID card photo and tail id are
 * posted with that response through AuthApiClient.postNiaAuth while a loading dialog shows. The
 * response code and message are stored, and the result string is passed to showAuthResult; a
 * network error instead shows an error dialog wired to resultButtonListener.
 */
package cn.obdavio.sdk.wiiauth.activities;

import android.os.Bundle;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.base.BaseLvdtAuthActivity;
import cn.obdavio.sdk.wiiauth.net.AuthApiClient;
import cn.obdavio.sdk.wiiauth.net.bean.resp.NiaAuthApplResp;
import cn.obdavio.sdk.wiiauth.net.bean.resp.NiaAuthDataResp;
import cn.obdavio.sdk.wiiauth.net.callback.ResultCallback;
import cn.obdavio.sdk.wiiauth.widget.dialog.loading.LoadingDialog;

import com.google.gson.Gson;

public class AuthNia66Activity extends BaseLvdtAuthActivity {
    public NiaAuthApplResp applResp;

    @Override
    public final void readArguments(Bundle args) {
        String data = args.getString("niaAuthAppResp");
        // If the key is absent, Gson returns null for a null string and the next line throws a
        // NullPointerException.
        applResp = new Gson().fromJson(data, NiaAuthApplResp.class);
        authCode = applResp.getAuthorizInfo().getCertToken();
    }

    @Override
    public final void onResultImages(byte[] idCardPhoto, byte[] facePhoto, String tailId) {
        // The base class handles the images first; the upload follows.
        super.onResultImages(idCardPhoto, facePhoto, tailId);
        final NiaAuthApplResp thisAppResp = this.applResp;
        showLoading(getString(R.string.wa_loading_default));
        AuthApiClient.postNiaAuth(this, thisAppResp, idCardPhoto, tailId, new ResultCallback() {
            @Override
            public void onSuccess(Object result, String rawContent, int code) {
                NiaAuthDataResp resp = (NiaAuthDataResp) result;
                hideLoadingOnSuccess();
                // Code and message are stored on the activity before the result is shown.
                errorCode = code;
                interruptMsg = resp != null ? resp.getRetMessage() : null;
                if (code == 0) {
                    userCancelled = true;
                }
                // A null response passes null to showAuthResult instead of throwing.
                showAuthResult(resp != null ? resp.getResStr() : null);
            }

            @Override
            public void onError(Exception ex) {
                hideLoadingOnFailure();
                // Set before the dialog is shown, so the state is in place when
                // resultButtonListener runs.
                timedOut = true;
                showMessageDialog(getString(R.string.wa_network_error), null, null, resultButtonListener, false, false);
            }
        });
    }

    public static void hideLoadingOnFailure() {
        LoadingDialog.dismiss();
    }

    public static void hideLoadingOnSuccess() {
        LoadingDialog.dismiss();
    }
}
