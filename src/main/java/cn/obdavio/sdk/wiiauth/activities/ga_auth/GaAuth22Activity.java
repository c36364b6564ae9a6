/*
 * Runs the mode 22 flow on top of GaAuthBaseActivity: the user enters an auth code on an
 * InputRzmPage and the code is stored in authDataBean. Liveness capture then starts once the
 * camera permission check passes, and the title bar's two states follow the page that is shown.
 */
package cn.obdavio.sdk.wiiauth.activities.ga_auth;

import android.Manifest;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.base.BasePage;
import cn.obdavio.sdk.wiiauth.a.ResultCallback2;
import cn.obdavio.sdk.wiiauth.page.AuthResultPage;
import cn.obdavio.sdk.wiiauth.page.InputRzmPage;
import cn.obdavio.sdk.wiiauth.page.LvdtFailPage;
import cn.obdavio.sdk.wiiauth.page.LvdtSuccPage;
import cn.obdavio.sdk.wiiauth.widget.TitleBar;

/**
 * Mode = 22 流程的Activity: 先输入认证码, 再采集人像.
 */
public class GaAuth22Activity extends GaAuthBaseActivity {
    // region 页面对象
    public InputRzmPage rzmPage;
    // endregion

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        //按钮显示
        titleBar.setLabels(getString(R.string.wa_label_check_rzm), getString(R.string.wa_label_capture_portrait), null);
        // State (active, idle) matches the first page, code input.
        titleBar.setState(TitleBar.STATE_ACTIVE, TitleBar.STATE_IDLE);
    }

    @Override
    public void startFlow() {
        super.startFlow();
        hideMoreButton();
        // The page is built once and reused by later startFlow calls, and reset is called on every
        // start, including on a reused page.
        if (rzmPage == null) {
            rzmPage = new InputRzmPage(this);
            rzmPage.setTips(getString(R.string.wa_input_eight_rzm));
        }
        rzmPage.reset();
        // A new listener is set on each start, replacing the one from the previous run.
        rzmPage.setNextListener(new ResultCallback2() {
            @Override
            public void onResult(Object data) {
                // The page hands back the entered code as a String, and it is stored before the
                // permission check; startLvdt runs only when checkPermissions returns true.
                authDataBean.setAuthCode((String) data);
                if (checkPermissions(new String[]{Manifest.permission.CAMERA})) {
                    startLvdt();
                }
            }
        });

        rzmPage.bindController(keyboardHelper);
        showPageWithAnimation(rzmPage, false);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open keyboard and consumes the press; only when no keyboard is
        // showing does it reach the base activity.
        if (keyboardHelper != null && keyboardHelper.keyboardShown) {
            keyboardHelper.hide();
            return;
        }
        super.onBackPressed();
    }


    @Override
    public void onPageChanged(BasePage curPage) {
        // Page types not listed here leave the title bar state as it was.
        if (curPage instanceof InputRzmPage) {
            titleBar.setState(TitleBar.STATE_ACTIVE, TitleBar.STATE_IDLE);
        } else if (curPage instanceof LvdtFailPage
                || curPage instanceof LvdtSuccPage
                || curPage instanceof AuthResultPage) {
            titleBar.setState(TitleBar.STATE_IDLE, TitleBar.STATE_ACTIVE);
        }
    }

}
