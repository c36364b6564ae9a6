/*
 * Shows a finished authentication outcome passed in through the launch arguments, then reports and
 * notifies that outcome when the user leaves. readArguments fills the four fields and onStart
 * builds the result page from them. The title-bar back button, the system back key and the page
 * button all end in finishWithResult, so the outcome is reported on each way out.
 */
package cn.obdavio.sdk.wiiauth.activities;

import android.os.Bundle;
import android.view.View;

import cn.obdavio.sdk.wiiauth.base.BasePage;
import cn.obdavio.sdk.wiiauth.base.BasePageActivity;
import cn.obdavio.sdk.wiiauth.page.AuthResultPage;
import cn.obdavio.sdk.wiiauth.util.ResultReporter;

/**
 * 认证结果展示Activity类
 * 在独立Activity中通过AuthResultPage展示结果
 */
public class Auth64ResultActivity extends BasePageActivity {

    public String certToken;
    public String resStr;
    /**
     * Stays 0 when the argument is absent, so onStart and finishWithResult treat a missing code
     * the same way as a successful one.
     */
    public int retCode;
    public String retMsg;

    public Auth64ResultActivity() {
    }

    @Override
    public final void readArguments(Bundle args) {
        if (args.containsKey("auth64ResultCertToken")) {
            certToken = args.getString("auth64ResultCertToken");
        }
        if (args.containsKey("auth64ResultResStr")) {
            resStr = args.getString("auth64ResultResStr");
        }
        if (args.containsKey("auth64ResultRetCode")) {
            // The 10003 fallback applies only when the key exists but holds no int value.
            retCode = args.getInt("auth64ResultRetCode", 10003);
        }
        if (args.containsKey("auth64ResultRetMsg")) {
            retMsg = args.getString("auth64ResultRetMsg");
        }
    }

    @Override
    public final void initViews() {
        super.initViews();
        titleBar.setVisibility(View.GONE);

        setBackClickListener(v -> finishWithResult());
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new page is built on every start, so coming back to the activity shows a fresh copy
        // built from the same fields.
        AuthResultPage authResultPage = new AuthResultPage(this);
        authResultPage.setAuth64Result(resStr);
        if (retCode != 0) {
            authResultPage.setAuthFailReason(retMsg);
        }
        authResultPage.setBtnListener(v -> finishWithResult());
        showPageWithAnimation(authResultPage, false);
    }

    @Override
    public final void onPageChanged(BasePage page) {
        // 标题栏已隐藏，无需随页面更新
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    private void finishWithResult() {
        // A zero code is reported and notified as 10000 with no message, not as the raw 0; any
        // other code goes out with retMsg.
        if (retCode == 0) {
            ResultReporter.reportResult(certToken, 10000);
            ResultReporter.notifyResult(certToken, 10000);
        } else {
            ResultReporter.reportResult(certToken, retCode, retMsg);
            ResultReporter.notifyResult(certToken, retCode, retMsg);
        }
        finish();
    }
}
