/*
 * Collects identity details for a certificate-token authentication flow and hands them to the
 * screen that matches the token's auth mode. BaseActivity.onCreate calls readArguments, then
 * initViews, then initPage. readArguments takes the token response from the "authRequestContent"
 * extra. initPage uses its needInfo list to decide which input fields show. On submit,
 * onInputSubmitted packs the entered details and the mode into extras and starts one of three
 * follow-on activities, or reports 4102. The token response is saved and restored across
 * recreation, and back presses close the secure keyboard before offering to leave the flow.
 */
package cn.obdavio.sdk.wiiauth.activities.ga_auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.base.BasePage;
import cn.obdavio.sdk.wiiauth.base.BasePageActivity;
import cn.obdavio.sdk.wiiauth.net.bean.resp.ga_auth.GaAuthCheckCertTokenResp;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.IdInfoEntity;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.ga_auth.GaAuthDataBean;
import cn.obdavio.sdk.wiiauth.page.GaInputDataPage;
import cn.obdavio.sdk.wiiauth.util.Logger;
import cn.obdavio.sdk.wiiauth.util.ResultReporter;
import cn.obdavio.sdk.wiiauth.util.SecureKeyboard;

import java.util.List;

/**
 * @description: 证件信息收集
 */
public class GaAuthInputDataActivity extends BasePageActivity implements GaInputDataPage.InputListener {

    /**
     * Token response that decides which fields are shown and which mode activity comes next; it is
     * set in readArguments and replaced in onRestoreInstanceState, and is null when the launching
     * intent had no "authRequestContent".
     */
    public GaAuthCheckCertTokenResp checkCertTokenResp;
    /**
     * One instance for the activity's lifetime; each submit overwrites its mode and id info before
     * it is sent on as "GaAuthIdInfoExtra".
     */
    public final GaAuthDataBean authData = new GaAuthDataBean();
    /**
     * Assigned in initViews; it reports 10005 with the cert token and finishes, and is used only
     * by the exit dialog in onBackPressed.
     */
    public View.OnClickListener exitClickListener;

    /**
     * With a null or empty needInfo list, all three fields are shown. Otherwise each listed name
     * shows its own view, and "idStartDate" and "idEndDate" both map to the single date view.
     * Example: ["fullName", "idEndDate"] shows the name and date views, so of the three flags only
     * idNumHidden can be set, and only if idNumView was left GONE. With a null response no
     * visibility or flag is touched.
     */
    @Override
    public final void initPage() {
        super.initPage();
        GaInputDataPage inputDataPage = new GaInputDataPage(this);
        if (checkCertTokenResp != null) {
            List<String> list = checkCertTokenResp.getNeedInfo();
            if (list == null || list.size() == 0) {
                inputDataPage.idNumView.setVisibility(View.VISIBLE);
                inputDataPage.fullNameView.setVisibility(View.VISIBLE);
                inputDataPage.dateView.setVisibility(View.VISIBLE);
            } else {
                for (String s : list) {
                    if ("idNum".equals(s)) {
                        inputDataPage.idNumView.setVisibility(View.VISIBLE);
                    }
                    if ("fullName".equals(s)) {
                        inputDataPage.fullNameView.setVisibility(View.VISIBLE);
                    }
                    if ("idStartDate".equals(s)) {
                        inputDataPage.dateView.setVisibility(View.VISIBLE);
                    }
                    if ("idEndDate".equals(s)) {
                        inputDataPage.dateView.setVisibility(View.VISIBLE);
                    }
                }
                // The hidden flags are set only in this non-empty branch, from whatever views the
                // loop left GONE.
                if (inputDataPage.idNumView.getVisibility() == View.GONE) {
                    inputDataPage.idNumHidden = true;
                }
                if (inputDataPage.fullNameView.getVisibility() == View.GONE) {
                    inputDataPage.fullNameHidden = true;
                }
                if (inputDataPage.dateView.getVisibility() == View.GONE) {
                    inputDataPage.dateHidden = true;
                }
            }
        }
        // Submission comes back through onInputSubmitted on this activity.
        inputDataPage.setmListner(this);
        inputDataPage.keyboard = keyboardHelper;
        // keyboardHelper must be non-null here, because bindFields is called on it directly.
        inputDataPage.keyboard.bindFields(new SecureKeyboard.KeyboardField[]{new SecureKeyboard.KeyboardField(inputDataPage.inputView, 10)});
        showPageWithAnimation(inputDataPage, false);
    }

    @Override
    public final void onPageChanged(BasePage newPage) {

    }

    /**
     * When the secure keyboard is open, the first back press only hides it. A later press asks for
     * confirmation, and confirming runs exitClickListener. The titlebar back button routes here
     * too.
     */
    @Override
    public void onBackPressed() {
        if (null != keyboardHelper && keyboardHelper.keyboardShown) {
            keyboardHelper.hide();
            return;
        }
        showMessageDialog(getString(R.string.wa_exit_auth_flow), null, null, exitClickListener, true, true);
    }

    /**
     * This runs after onCreate, so the page was already built from the intent extras. The restored
     * value only affects later submit and exit handling.
     */
    @Override
    public void onRestoreInstanceState(Bundle inState) {
        super.onRestoreInstanceState(inState);
        checkCertTokenResp = inState.getParcelable("saveGaAuthInputEntity");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Same key as onRestoreInstanceState; the two must stay in step.
        outState.putParcelable("saveGaAuthInputEntity", checkCertTokenResp);
        super.onSaveInstanceState(outState);
    }

    /**
     * Missing extras report 10003 with a null token and finish. finish does not stop onCreate, so
     * initViews and initPage still run with a null response, and initPage skips field selection in
     * that case.
     */
    @Override
    public final void readArguments(Bundle args) {
        super.readArguments(args);
        if (args == null || !args.containsKey("authRequestContent")) {
            ResultReporter.report(null, 10003);
            finish();
            return;
        }
        checkCertTokenResp = args.getParcelable("authRequestContent");
    }

    @Override
    public final void initViews() {
        super.initViews();
        titleBar.setVisibility(View.GONE);
        exitClickListener = v -> {
            ResultReporter.report(checkCertTokenResp.getCertToken(), 10005);
            finish();
        };
        setBackClickListener(v -> onBackPressed());
    }

    /**
     * Builds the id info from the four entered values and bundles it with the token response under
     * "GaAuthCertTokenExtra" and "GaAuthIdInfoExtra". It then routes on the mode: 66 and 18 go to
     * GaAuth66Activity, 22 to GaAuth22Activity, 79 and 31 to GaAuth79BleActivity. Any other mode
     * reports 4102 with the cert token. Every branch finishes this activity.
     */
    @Override
    public final void onInputSubmitted(String idNum, String fullName, String idStartDate, String idEndDate) {
        IdInfoEntity idInfoEntity = new IdInfoEntity();
        idInfoEntity.setIdNum(idNum);
        idInfoEntity.setFullName(fullName);
        idInfoEntity.setIdStartDate(idStartDate);
        idInfoEntity.setIdEndDate(idEndDate);
        authData.setAuthMode(checkCertTokenResp.getMode());
        authData.setIdInfo(idInfoEntity);
        Bundle extras = new Bundle();
        extras.putParcelable("GaAuthCertTokenExtra", checkCertTokenResp);
        extras.putParcelable("GaAuthIdInfoExtra", authData);
        Intent intent = new Intent();
        intent.putExtras(extras);
        Logger.v("zca", "mode:" + checkCertTokenResp.getMode());
        // Example: mode 31 sets GaAuth79BleActivity as the target, starts it, then finishes this
        // screen.
        switch (checkCertTokenResp.getMode()) {
            case 66:
                intent.setClass(this, GaAuth66Activity.class);
                startActivity(intent);
                finish();
                break;
            case 18:
                intent.setClass(this, GaAuth66Activity.class);
                startActivity(intent);
                finish();
                break;
            case 22:
                intent.setClass(this, GaAuth22Activity.class);
                startActivity(intent);
                finish();
                break;
            case 79:
                intent.setClass(this, GaAuth79BleActivity.class);
                startActivity(intent);
                finish();
                break;
            case 31:
                intent.setClass(this, GaAuth79BleActivity.class);
                startActivity(intent);
                finish();
                break;
            default:
                ResultReporter.report(checkCertTokenResp.getCertToken(), 4102);
                finish();
                break;
        }
    }
}
