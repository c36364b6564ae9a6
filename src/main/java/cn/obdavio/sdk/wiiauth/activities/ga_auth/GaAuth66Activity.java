/*
 * Runs the mode 66 and 18 flow, which goes straight to liveness capture. startFlow needs both the
 * camera permission and the external storage write permission; without them it logs and shows a
 * permission failure message instead of starting capture. The title bar state follows the page
 * that is shown.
 */
package cn.obdavio.sdk.wiiauth.activities.ga_auth;

import android.Manifest;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.base.BasePage;
import cn.obdavio.sdk.wiiauth.page.AuthResultPage;
import cn.obdavio.sdk.wiiauth.page.LvdtFailPage;
import cn.obdavio.sdk.wiiauth.page.LvdtSuccPage;
import cn.obdavio.sdk.wiiauth.util.Logger;
import cn.obdavio.sdk.wiiauth.widget.TitleBar;

/**
 * Mode = 66 与 18 流程的Activity: 采集人像.
 */
public class GaAuth66Activity extends GaAuthBaseActivity {

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        // 按钮显示
        titleBar.setLabelRes(R.string.wa_label_capture_portrait, R.string.wa_label_auth_result);
        titleBar.setState(TitleBar.STATE_ACTIVE, TitleBar.STATE_IDLE);
    }

    @Override
    public void startFlow() {
        super.startFlow();
        // Both permissions are checked in a single call, and a false result skips capture
        // entirely.
        if (checkPermissions(new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        })) {
            startLvdt();
        } else {
            Logger.d("start lvdt fail");
            onFailMessage(getString(R.string.wa_init_sdk_fail_need_permission));
        }
    }


    @Override
    public void onPageChanged(BasePage curPage) {
        // Failure and success pages both keep state (active, idle). Only the result page switches to
        // (idle, active).
        if (curPage instanceof LvdtFailPage) {
            titleBar.setState(TitleBar.STATE_ACTIVE, TitleBar.STATE_IDLE);
        } else if (curPage instanceof LvdtSuccPage) {
            titleBar.setState(TitleBar.STATE_ACTIVE, TitleBar.STATE_IDLE);
        } else if (curPage instanceof AuthResultPage) {
            // Page types not listed here leave the title bar state as it was.
            titleBar.setState(TitleBar.STATE_IDLE, TitleBar.STATE_ACTIVE);
        }
    }
}
