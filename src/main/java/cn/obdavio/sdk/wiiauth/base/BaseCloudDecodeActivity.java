/*
 * Base for screens that read a card code over a BLE reader. initPage creates a decoder whose
 * listener turns decoder events into loading, dialogs and result reports. It then shows the read
 * page, whose button starts decoding. Decoded codes go to the subclass through onDecodeResult. The
 * decoder is released with the activity's other resources. Its scan and read callbacks are
 * reattached to the service on each resume.
 */
package cn.obdavio.sdk.wiiauth.base;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.page.ReadIdCardBlePage;
import cn.obdavio.sdk.wiiauth.util.DeviceUtils;
import cn.obdavio.sdk.wiiauth.util.ResultReporter;
import cn.obdavio.sdk.wiiauth.util.blecard.BleBadgeDecoder;
import cn.obdavio.sdk.wiiauth.util.dkble.BleCardReader;

/**
 * 读取云码页面
 */
public abstract class BaseCloudDecodeActivity extends BasePageActivity {

    /**
     * Created only on the first initPage and reused after that.
     */
    public ReadIdCardBlePage idCardPage;
    /**
     * 云码解码类
     */
    public BleBadgeDecoder cloudDecoder;

    @Override
    public void initPage() {
        super.initPage();
        cloudDecoder = new BleBadgeDecoder(this, new BleBadgeDecoder.DecodeListener() {
            @Override
            public void onDecoded(BleCardReader reader, String cloudCode) {
                onDecodeResult(reader, cloudCode);
            }

            @Override
            public void onError(String errorInfo) {
                // Loading is dismissed first so the error dialog is not left behind it; the dialog
                // has no listener and cannot be cancelled.
                BaseCloudDecodeActivity.this.dismissLoading();
                showMessageDialog(errorInfo, null, null, null, false, false);
            }

            @Override
            public void onActivityGone() {
                // On confirm it reports 10003 with the init-failure message and finishes.
                showMessageDialog(getString(R.string.wa_cloud_decode_init_fail), null, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ResultReporter.report(10003, getString(R.string.wa_cloud_decode_init_fail), null);
                        BaseCloudDecodeActivity.this.finish();
                    }
                }, false, false);
            }

            @Override
            public void onPermissionDenied() {
                // Opens the system location-source settings with request code 10012.
                showMessageDialog("请打开定位服务", null, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent locationIntent = new Intent();
                        locationIntent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(locationIntent, 10012);
                    }
                }, true, true);
            }

            @Override
            public void onProgress(String progressInfo) {
                // Each progress message shows the loading dialog with that text.
                showLoading(progressInfo);
            }

            @Override
            public void onBluetoothUnsupported() {
                // On confirm it reports 10010 with the no-BLE message and finishes.
                showMessageDialog(getString(R.string.wa_hint_no_ble_yct), null, null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ResultReporter.report(10010, getString(R.string.wa_hint_no_ble_yct), null);
                        BaseCloudDecodeActivity.this.finish();
                    }
                }, false, false);
            }
        });
        if (null == idCardPage) {
            idCardPage = new ReadIdCardBlePage(this);
            idCardPage.setBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != cloudDecoder) {
                        cloudDecoder.startDecode();
                    }
                }
            });
        }
        // After the page animation ends, a restricted vendor gets a warning whose button opens the
        // general system settings.
        showPageThen(idCardPage, new AnimationEndAction() {
            @Override
            public void onAnimationEnd2() {
                if (DeviceUtils.isRestrictedVendor()) {
                    showMessageDialog(BaseCloudDecodeActivity.this.getString(R.string.wa_otg_warning), null, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(Settings.ACTION_SETTINGS));
                        }
                    }, true, true);
                }
            }
        });
    }

    @Override
    public void initViews() {
        super.initViews();
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        if (null != cloudDecoder) {
            cloudDecoder.release();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode ){
            case 10013:
                if(resultCode == RESULT_OK){
                    if (null != cloudDecoder){
                        cloudDecoder.bindBleService();
                    }
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cloudDecoder.startDecode();
                        }
                    }, 200l);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(null != cloudDecoder && null != cloudDecoder.bleService){
            cloudDecoder.bleService.scanCallback = cloudDecoder.scanCallback;
            cloudDecoder.bleService.readCallback = cloudDecoder.bleCallback;
        }
    }

    /**
     * 请求云码读卡结果回掉
     *
     * @param bleCardReader 读卡器
     * @param cloudCode     云码数据
     */
    public abstract void onDecodeResult(BleCardReader bleCardReader, String cloudCode);
}
