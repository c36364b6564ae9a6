/*
 * Handles the result of a Bluetooth card read. Each decode starts the shared SafetyCheck with a
 * loading dialog showing; its callback either uploads the card data or reports code 110 with the
 * error message and finishes. The upload parses the card into idInfo, attaches the read image and
 * the business token from the AuthRequestContent parcelled in the intent's "data" bundle, and
 * posts it to the readcard endpoint. Both request callbacks then report through ResultReporter and
 * finish. readStarted, set when a decode arrives, decides the code the exit dialog reports.
 */
package cn.obdavio.sdk.wiiauth.activities;

import android.os.Bundle;
import android.view.View;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.base.BaseCloudDecodeActivity;
import cn.obdavio.sdk.wiiauth.base.BasePage;
import cn.obdavio.sdk.wiiauth.entities.AuthRequestContent;
import cn.obdavio.sdk.wiiauth.net.AuthApiClient;
import cn.obdavio.sdk.wiiauth.net.bean.SdkVerifyInfoBean;
import cn.obdavio.sdk.wiiauth.net.bean.resp.IDInfoCheckResp;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.IdInfoEntity;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.UploadingIDInfoRequestBean;
import cn.obdavio.sdk.wiiauth.net.callback.ResultCallback;
import cn.obdavio.sdk.wiiauth.util.ResultReporter;
import cn.obdavio.sdk.wiiauth.util.blecard.SafetyCheck;
import cn.obdavio.sdk.wiiauth.util.dkble.BleCardReader;
import cn.obdavio.sdk.wiiauth.widget.dialog.DialogContextHolder;
import cn.obdavio.sdk.wiiauth.widget.dialog.loading.LoadingDialog;

public class DecodeActivity extends BaseCloudDecodeActivity {
    public boolean readStarted = false;
    public AuthRequestContent requestContent;
    public IdInfoEntity idInfo;

    @Override
    public final void initPage() {
        super.initPage();
        // Expects the intent to carry a "data" bundle; without one this throws, and requestContent
        // must be set before uploadCardInfo reads it.
        Bundle args = getIntent().getBundleExtra("data");
        requestContent = args.getParcelable("authRequestContent");
    }


    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public final void initViews() {
        super.initViews();
        setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
        titleBar.setVisibility(View.GONE);
    }

    @Override
    public final void onDecodeResult(final BleCardReader cardReader, final String readImg) {
        // Set before the check starts, so leaving during the check or upload reports 10000 instead
        // of 10005.
        readStarted = true;
        LoadingDialog.create(this, DialogContextHolder.get())
                .setMessage(getString(R.string.wa_safety_checking_init))
                .show();
        SafetyCheck safetyCheck = SafetyCheck.InstanceHolder.getInstance();
        // The listener is assigned on a shared singleton, so each decode replaces whatever
        // listener an earlier decode set.
        safetyCheck.listener = new SafetyCheck.SafetyCallback() {
            @Override
            public void onSafe() {
                // 上传身份证信息
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        uploadCardInfo(DecodeActivity.this, cardReader, readImg);
                    }
                });
            }

            @Override
            public void onUnsafe(final String errorMsg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingOnSuccess();
                        // idInfo is assigned only in uploadCardInfo, so here it is null unless an
                        // earlier decode reached the upload.
                        ResultReporter.report(110, errorMsg, idInfo);
                        finish();
                    }
                });
            }
        };
        // Started only after the listener is assigned, so the result has a callback to reach.
        safetyCheck.startCheck();
    }

    private void showExitDialog() {
        showMessageDialog(getString(R.string.wa_tips_exit_decode), null, null, exitListener, true, true);
    }

    /**
     * Left empty because the arguments are read from the intent in initPage.
     */
    @Override
    public final void readArguments(Bundle args) {

    }

    @Override
    public final void onPageChanged(BasePage currentPage) {

    }

    public static void hideLoadingOnSuccess() {
        LoadingDialog.dismiss();
    }

    public static void hideLoadingOnReady() {
        LoadingDialog.dismiss();
    }

    public static void hideLoadingOnFailure() {
        LoadingDialog.dismiss();
    }


    /**
     * Static, so the activity is passed in and its fields are set through that reference.
     */
    public static void uploadCardInfo(final DecodeActivity activity, BleCardReader cardReader, String readImg) {
        // Assumes parseCard returns a non-null entity, since the next line calls it directly.
        activity.idInfo = ResultReporter.parseCard(cardReader);
        activity.idInfo.setReadImg(readImg);
        UploadingIDInfoRequestBean infoReq = new UploadingIDInfoRequestBean();
        infoReq.setBusinessToken(activity.requestContent.getBusinessToken());
        infoReq.setSdkVerifyInfo(new SdkVerifyInfoBean());
        infoReq.setAuthData(activity.idInfo);
        // Uses the same easy.authServer property and default base URL as the other requests.
        AuthApiClient.postBean(activity, System.getProperty("easy.authServer", "https://auth.example") + "/enc/apiauth/readcard", infoReq, IDInfoCheckResp.class, new ResultCallback() {
            @Override
            public void onSuccess(Object result, String rawContent, int code) {
                hideLoadingOnReady();
                ResultReporter.report(10000, null, activity.idInfo);
                activity.finish();
            }

            @Override
            public void onError(Exception ex) {
                hideLoadingOnFailure();
                ResultReporter.report(10000, null, activity.idInfo);
                activity.finish();
            }
        });
    }

    /**
     * Both branches report with a null message and null card info before finishing.
     */
    public View.OnClickListener exitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (readStarted) {
                ResultReporter.report(10000, null, null);
            } else {
                ResultReporter.report(10005, null, null);
            }
            finish();
        }
    };
}
