/*
 * Lets the user start or stop the one-key screenshot service. Start goes through
 * FloatWindowManager's floating-window check and then asks for screen-capture consent. On
 * RESULT_OK, the result code and data are stored in CzyApp, where
 * FloatOneKeyService.initProjection later reads them; the service is then started and the activity
 * finishes. Stop sends "ONE_KEY_STOP_ACTION", which the running service's receiver handles.
 */
package com.renbevex.czy.yasea.onekey;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renbevex.czy.util.ToastUtil;
import com.renbevex.czy.util.floatwindow.FloatWindowManager;
import com.renbevex.czy.util.sharepres.SharePreferHelper;
import com.renbevex.czy.yasea.system.CzyApp;
import com.norlalin.easy.R;

public class StartStopActvity extends Activity {
    public String serviceTag = "Service";
    public int resultCode = 0;
    public Intent projectionIntent = null;
    public MediaProjectionManager projectionManager;
    /**
     * Used to match the consent result in onActivityResult.
     */
    public int requestCode = 1;
    public TextView statusText;
    public int clickCount;
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == this.requestCode) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            if (data != null && resultCode != 0) {
                this.resultCode = resultCode;
                this.projectionIntent = data;
                ((CzyApp) getApplication()).setResultCode(resultCode);
                ((CzyApp) getApplication()).setProjectionIntent(data);
                // The service is started only after the consent has been stored, because its
                // capture path reads it back from CzyApp.
                Intent intent = new Intent(getApplicationContext(),
                        FloatOneKeyService.class);
                startService(intent);
                finish();
            }

        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_stop_onekey);
        statusText = findViewById(R.id.tv_screen);
        projectionManager = (MediaProjectionManager) getApplication()
                .getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        SharePreferHelper.getString("OnekeyStart");

            statusText.setText("开启一键截屏取证");
        // 停止录制
        findViewById(R.id.layout_screen_stop_onekey).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        ToastUtil.show(StartStopActvity.this,"停止一键录屏悬浮",1);
                        // If the service is not running, no receiver picks up this broadcast and
                        // nothing happens.
                        Intent intent = new Intent();
                        intent.setAction("ONE_KEY_STOP_ACTION");
                        sendBroadcast(intent);
                    }
                });
        // 开始录制
        findViewById(R.id.layout_screen_onekey).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The start step is handed to FloatWindowManager as a Runnable. Without cached
                // consent, it asks for capture consent and stores the manager in CzyApp for
                // initProjection. With cached consent, it only stores the values again and does
                // not start the service.
                FloatWindowManager.getInstance().applyOrShowFloatWindow(StartStopActvity.this, new Runnable() {
                    @Override
                    public void run() {
                        if (projectionIntent == null || resultCode == 0) {
                            startActivityForResult(projectionManager.createScreenCaptureIntent(), requestCode);
                            ((CzyApp) getApplication()).setProjectionManager(projectionManager);
                        } else {
                            ((CzyApp) getApplication()).setResultCode(resultCode);
                            ((CzyApp) getApplication()).setProjectionIntent(projectionIntent);
                        }
                    }
                });
                clickCount++;
            }
        });
    }
}
