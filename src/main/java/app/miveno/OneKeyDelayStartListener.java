/*
 * Start-button handler that, half a second after a tap, runs a ScreenshotRunnable built around the
 * window's listener cast to ServiceStateListener.
 */
package app.miveno;

import android.os.Handler;
import android.view.View;

import app.screenshot.ScreenshotRunnable;

import com.renbevex.czy.yasea.onekey.FloatOneKeyService.ServiceStateListener;

/**
 * 延迟启动
 */

public class OneKeyDelayStartListener implements View.OnClickListener {
    public final FloatOneKeyDialog dialog;

    public OneKeyDelayStartListener(FloatOneKeyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (null != dialog.listener) {
            // new Handler() binds to the clicking thread's Looper, so the runnable runs on the UI
            // thread 500 ms later.
            new Handler().postDelayed(new ScreenshotRunnable((ServiceStateListener) dialog.listener), 500);
        }
    }
}
