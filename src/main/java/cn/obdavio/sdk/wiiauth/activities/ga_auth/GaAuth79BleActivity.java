/*
 * Drives the Bluetooth ID-card reading step of an authentication flow. initPage builds a
 * BleBadgeDecoder whose listener turns decoder events into loading text, dialogs or the move to
 * code entry, and the read page's button starts decoding. A successful decode stores the card's ID
 * info on authDataBean and opens the code-entry page. Entering a code stores it and, once camera
 * and storage permissions are granted, starts the inherited safety check.
 */
package cn.obdavio.sdk.wiiauth.activities.ga_auth;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.base.BasePage;
import cn.obdavio.sdk.wiiauth.base.BasePageActivity;
import cn.obdavio.sdk.wiiauth.a.ResultCallback2;
import cn.obdavio.sdk.wiiauth.page.InputRzmPage;
import cn.obdavio.sdk.wiiauth.page.ReadIdCardBlePage;
import cn.obdavio.sdk.wiiauth.util.DeviceUtils;
import cn.obdavio.sdk.wiiauth.util.ResultReporter;
import cn.obdavio.sdk.wiiauth.util.blecard.BleBadgeDecoder;
import cn.obdavio.sdk.wiiauth.util.dkble.BleCardReader;
import cn.obdavio.sdk.wiiauth.widget.TitleBar;
import cn.obdavio.sdk.wiiauth.widget.dialog.loading.LoadingDialog;

public class GaAuth79BleActivity extends GaAuthBaseActivity {

    /**
     * Built in initPage and read by the read-page button and by onActivityResult.
     */
    public BleBadgeDecoder bleHelper;

    public ReadIdCardBlePage readIdCardPage;

    /**
     * Created on the first showRzmPage call and reused on later calls.
     */
    public InputRzmPage inputRzmPage;

    @Override
    public final void onPageChanged(BasePage pageNow) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 10013 restarts decoding; any other result goes no further
        // than the base handling.
        if (requestCode == 10013 && resultCode == RESULT_OK) {
            if (bleHelper != null) {
                bleHelper.bindBleService();
            }
            // Decoding starts 200 ms after the bind call, posted on the inherited handler.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bleHelper.startDecode();
                }
            }, 200L);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes a visible keyboard, and only otherwise falls to the base, which asks
        // the user to confirm leaving the flow.
        if (keyboardHelper != null && keyboardHelper.keyboardShown) {
            keyboardHelper.hide();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void initViews() {
        super.initViews();
        // One state per label, where the single STATE_ACTIVE marks the active step. Here it is the first
        // step; showRzmPage moves it to the second and code entry moves it to the third.
        titleBar.setLabels(getString(R.string.wa_label_read_idcard), getString(R.string.wa_label_check_rzm), getString(R.string.wa_label_capture_portrait));
        titleBar.setStepStates(TitleBar.STATE_ACTIVE, TitleBar.STATE_IDLE, TitleBar.STATE_IDLE);
    }

    @Override
    public final void initPage() {
        super.initPage();
        bleHelper = new BleBadgeDecoder(this, new BleBadgeDecoder.DecodeListener() {
            @Override
            public void onActivityGone() {
                // The dialog's confirm button reports error 10003 with the same message and ends
                // the activity.
                showMessageDialog(getString(R.string.wa_cloud_decode_init_fail),
                        null, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ResultReporter.reportError(10003, getString(R.string.wa_cloud_decode_init_fail), null);
                                finish();
                            }
                        }, false, false);
            }

            @Override
            public void onError(String tips) {
                // The loading dialog is closed so the tip can be seen, and the user stays on the
                // read page to tap again.
                hideLoadingDialog();
                showMessageDialog(tips, null, null, null, false, false);
            }

            @Override
            public void onBluetoothUnsupported() {
                showMessageDialog(getString(R.string.wa_hint_no_ble_yct),
                        null, null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reports 10010 with the unsupported-Bluetooth hint before
                                // closing.
                                ResultReporter.reportError(10010, getString(R.string.wa_hint_no_ble_yct), null);
                                finish();
                            }
                        }, false, false);
            }

            @Override
            public void onPermissionDenied() {
                // Confirming opens the system location settings for request 10012, which
                // onActivityResult here passes only to the base.
                showMessageDialog("请打开定位服务", null, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 10012);
                    }
                }, true, true);
            }

            @Override
            public void onDecoded(BleCardReader decoder, String rawInitRetMsg) {
                // The reader's data is converted to ID info before the loading dialog closes and
                // the code page opens, so the later auth request carries it.
                authDataBean.setIdInfo(ResultReporter.toIdInfo(decoder));
                hideLoadingDialog();
                showRzmPage(GaAuth79BleActivity.this);
            }

            @Override
            public void onProgress(String message) {
                // Progress text is shown through the loading dialog, which onError and onDecoded
                // dismiss.
                showMessage(GaAuth79BleActivity.this, message);
            }
        });
        // The page is built once, and every tap of its button calls startDecode again.
        if (readIdCardPage == null) {
            readIdCardPage = new ReadIdCardBlePage(this);
            readIdCardPage.setBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getBleHelper(GaAuth79BleActivity.this) != null) {
                        getBleHelper(GaAuth79BleActivity.this).startDecode();
                    }
                }
            });
        }
        showPageThen(readIdCardPage, new BasePageActivity.AnimationEndAction() {
            @Override
            public void onAnimationEnd2() {
                // After the page's show animation ends, devices flagged by
                // DeviceUtils.isRestrictedVendor get a warning whose confirm opens the system
                // settings screen.
                if (DeviceUtils.isRestrictedVendor()) {
                    showMessageDialog(getString(R.string.wa_otg_warning),
                            null, null, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                                }
                            }, true, true);
                }
            }
        });
    }

    public static void showMessage(GaAuth79BleActivity activity, String tips) {
        activity.showLoading(tips);
    }

    public static BleBadgeDecoder getBleHelper(GaAuth79BleActivity activity) {
        return activity.bleHelper;
    }

    /**
     * Static, so it dismisses the shared LoadingDialog whatever activity is showing.
     */
    public static void hideLoadingDialog() {
        LoadingDialog.dismissDialog();
    }

    public static void showRzmPage(final GaAuth79BleActivity activity) {
        final GaAuth79BleActivity th = activity;
        // The tip text is set only when the page is first built.
        if (activity.inputRzmPage == null) {
            activity.inputRzmPage = new InputRzmPage(activity);
            activity.inputRzmPage.setTips(th.getString(R.string.wa_input_eight_rzm));
        }
        activity.inputRzmPage.lock();
        // Each call installs a new listener on the page.
        activity.inputRzmPage.setNextListener(new ResultCallback2() {
            @Override
            public void onResult(Object obj) {
                // The entered code arrives as the callback object and is cast to String.
                activity.authDataBean.setAuthCode((String) obj);
                activity.titleBar.setStepStates(TitleBar.STATE_IDLE, TitleBar.STATE_IDLE, TitleBar.STATE_ACTIVE);
                // The safety check starts only when ensurePermissions reports both permissions
                // granted; otherwise this callback does nothing more.
                if (activity.ensurePermissions(new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                    activity.startSafetyCheck();
                }
            }
        });
        // Binds the page to the activity's keyboardHelper, whose visibility onBackPressed checks.
        activity.inputRzmPage.bindController(activity.keyboardHelper);
        activity.titleBar.setStepStates(TitleBar.STATE_IDLE, TitleBar.STATE_ACTIVE, TitleBar.STATE_IDLE);
        activity.showPageWithAnimation(activity.inputRzmPage, true);
    }
}
