/*
 * Fills in BaseLvdtActivity's hooks with pages and wires the buttons that report how the flow
 * ends. initPage checks camera and storage permissions after layout and starts the safety check;
 * onPermissionsGranted and the retry button do the same. Success shows an LvdtSuccPage with the
 * captured image. Each failure hook reuses one LvdtFailPage whose button retries. showAuthResult
 * either reports at once in lite mode or shows an AuthResultPage. The userCancelled and timedOut
 * flags, with the inherited errorCode and interruptMsg, choose the code that is reported.
 */
package cn.obdavio.sdk.wiiauth.base;

import android.view.View;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.WiiAuthSettings;
import cn.obdavio.sdk.wiiauth.page.AuthResultPage;
import cn.obdavio.sdk.wiiauth.page.LvdtFailPage;
import cn.obdavio.sdk.wiiauth.page.LvdtSuccPage;
import cn.obdavio.sdk.wiiauth.util.Logger;
import cn.obdavio.sdk.wiiauth.util.ResultReporter;
import cn.obdavio.sdk.wiiauth.widget.TitleBar;

import java.util.Locale;

public abstract class BaseLvdtAuthActivity extends BaseLvdtActivity {
  /**
   * Sent with every reported result; starts empty.
   */
  public String authCode = "";
  /**
   * userCancelled wins over timedOut when a result is reported; both start false.
   */
  public boolean userCancelled = false;
  public boolean timedOut = false;
  public View.OnClickListener resultButtonListener;
  public View.OnClickListener exitClickListener;
  /**
   * Created on first failure and reused; later failures call refreshTexts instead of building a
   * new page.
   */
  public LvdtFailPage failPage;
  public View.OnClickListener retryClickListener;

  @Override
  public final void showFailPage() {
    // Same create-or-refresh pattern as the error hooks, but no hint or tip is set.
    super.showFailPage();
    if (failPage == null) {
      failPage = new LvdtFailPage(this);
    } else {
      failPage.refreshTexts();
    }
    failPage.setBtnListener(retryClickListener);
    displayPage(failPage);
  }

  @Override
  public final void initViews() {
    super.initViews();
    //设置标题栏
    if (WiiAuthSettings.isLiteMode()) {
      titleBar.setVisibility(View.GONE);
    } else {
      titleBar.setStepLabels(R.string.wa_label_capture_portrait, R.string.wa_label_auth_result);
      titleBar.setStepState(TitleBar.STATE_ACTIVE, TitleBar.STATE_IDLE);
    }
    resultButtonListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Order: cancelled reports 10000, else timed out reports 10004, else the stored errorCode
        // and interruptMsg; lite-mode showAuthResult uses the same order.
        if (userCancelled) {
          ResultReporter.sendResult(authCode, 10000);
          ResultReporter.notifyResult(authCode, 10000);
        } else if (timedOut) {
          ResultReporter.sendResult(authCode, 10004);
          ResultReporter.notifyResult(authCode, 10004);
        } else {
          ResultReporter.sendResult(authCode, errorCode, interruptMsg);
          ResultReporter.notifyResult(authCode, errorCode, interruptMsg);
        }
        finish();
      }
    };
    exitClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Confirming exit reports 10000 if the user had cancelled, otherwise 10005, then finishes.
        if (userCancelled) {
          ResultReporter.sendResult(authCode, 10000);
          ResultReporter.notifyResult(authCode, 10000);
        } else {
          ResultReporter.sendResult(authCode, 10005);
          ResultReporter.notifyResult(authCode, 10005);
        }
        finish();
      }
    };
    retryClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Retry repeats the whole start path: permission check, then safety check, or the
        // permission failure tip when a permission is missing.
        if (ensurePermissions(new String[]{"android.permission.CAMERA",
            "android.permission.WRITE_EXTERNAL_STORAGE"})) {
          startSafetyCheck();
        } else {
          Logger.d("start lvdt fail");
          onFailMessage(getString(R.string.wa_init_sdk_fail_need_permission));
        }
      }
    };
    setBackClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showExitDialog();
      }
    });
  }

  @Override
  public void onBackPressed() {
    showExitDialog();
  }

  @Override
  public void onPause() {
    super.onPause();
    // An empty container is hidden on pause so that onResume sees it as not visible and shows the
    // fail page instead of a blank area.
    if (pageContainer.getChildCount() == 0) {
      pageContainer.setVisibility(View.INVISIBLE);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (pageContainer.getVisibility() != View.VISIBLE) {
      showFailPage();
    }
  }

  @Override
  public final void releaseResources() {
    super.releaseResources();
    // Listeners are dropped after the base release has unbound the service and cleared the
    // liveness singleton.
    resultButtonListener = null;
    exitClickListener = null;
  }

  @Override
  public final void onPermissionsGranted() {
    super.onPermissionsGranted();
    startSafetyCheck();
  }

  @Override
  public final void initPage() {
    super.initPage();
    if (titleBar != null) {
      // Posting to titleBar runs the permission check from the view's message queue, after
      // initPage returns; without a title bar the default init failure is shown instead.
      titleBar.post(new Runnable() {
        @Override
        public void run() {
          if (ensurePermissions(new String[]{"android.permission.CAMERA",
              "android.permission.WRITE_EXTERNAL_STORAGE"})) {
            startSafetyCheck();
          } else {
            Logger.d("start lvdt fail");
            onFailMessage(getString(R.string.wa_init_sdk_fail_need_permission));
          }
        }
      });
    } else {
      onFailMessage(getString(R.string.wa_init_sdk_fail_default));
    }
  }

  @Override
  public void onResultImages(byte[] imgContrast, byte[] imgScene, String flowId) {
    super.onResultImages(imgContrast, imgScene, flowId);
    // A new success page is built on each result, with imgContrast as the avatar.
    LvdtSuccPage lvdtSuccPage = new LvdtSuccPage(this);
    lvdtSuccPage.setAvatar(imgContrast);
    displayPage(lvdtSuccPage);
  }

  @Override
  public final void onErrorCode(int errCode) {
    super.onErrorCode(errCode);
    if (failPage == null) {
      failPage = new LvdtFailPage(this);
    } else {
      failPage.refreshTexts();
    }
    // The code selects the hint text shown on the page.
    failPage.setTvTitleHint(errCode);
    failPage.setBtnListener(retryClickListener);
    displayPage(failPage);
  }

  @Override
  public final void onFailMessage(String failMsg) {
    super.onFailMessage(failMsg);
    if (failPage == null) {
      failPage = new LvdtFailPage(this);
    } else {
      failPage.refreshTexts();
    }
    failPage.setFailTips(failMsg);
    failPage.setBtnListener(retryClickListener);
    displayPage(failPage);
  }

  @Override
  public final void onErrorMessage(int errCode, String errMsg) {
    super.onErrorMessage(errCode, errMsg);
    if (failPage == null) {
      failPage = new LvdtFailPage(this);
    } else {
      failPage.refreshTexts();
    }
    // Example: errMsg "timeout" with errCode 5 becomes "timeout(5)"; the fixed locale keeps the
    // number format independent of the device.
    String failTips = String.format(Locale.CHINA, "%s(%d)", errMsg, errCode);
    failPage.setFailTips(failTips);
    failPage.setBtnListener(retryClickListener);
    displayPage(failPage);
  }

  @Override
  public final void onPageChanged(BasePage page) {
    if (WiiAuthSettings.isLiteMode()) {
      return;
    }
    // Both liveness pages mark the first step active, and the result page moves the highlight to
    // the second; other page types leave the bar unchanged.
    if (page instanceof LvdtFailPage) {
      titleBar.setStepState(TitleBar.STATE_ACTIVE, TitleBar.STATE_IDLE);
    } else if (page instanceof LvdtSuccPage) {
      titleBar.setStepState(TitleBar.STATE_ACTIVE, TitleBar.STATE_IDLE);
    } else if (page instanceof AuthResultPage) {
      titleBar.setStepState(TitleBar.STATE_IDLE, TitleBar.STATE_ACTIVE);
    }
  }

  private void showExitDialog() {
    // Confirming the dialog runs exitClickListener, which reports and finishes.
    showMessageDialog(getString(R.string.wa_exit_auth_flow), null, null,
        exitClickListener, true, true);
  }

  public final void showAuthResult(String auth66) {
    // Lite mode skips the result page and reports at once, so auth66 is used only on the page
    // path.
    if (WiiAuthSettings.isLiteMode()) {
      if (userCancelled) {
        ResultReporter.sendResult(authCode, 10000);
        ResultReporter.notifyResult(authCode, 10000);
      } else if (timedOut) {
        ResultReporter.sendResult(authCode, 10004);
        ResultReporter.notifyResult(authCode, 10004);
      } else {
        ResultReporter.sendResult(authCode, errorCode, interruptMsg);
        ResultReporter.notifyResult(authCode, errorCode, interruptMsg);
      }
      finish();
    } else {
      final AuthResultPage authResultPage = new AuthResultPage(this);
      authResultPage.setAuth66Result(auth66);
      // A failure reason is added only when errorCode is non-zero.
      if (errorCode != 0) {
        authResultPage.setAuthFailReason(interruptMsg);
      }
      authResultPage.setBtnListener(resultButtonListener);
      // The page appears only after the PageSlideAnimation on the parent completes.
      showPageWithAnimation(authResultPage, true);
    }
  }
}
