/*
 * Retry-button handler that works like the start button, posting a ScreenshotRunnable 500 ms after
 * the tap when the window has a listener.
 */
package app.miveno;

import android.os.Handler;
import android.view.View;

import app.screenshot.ScreenshotRunnable;

import com.renbevex.czy.yasea.onekey.FloatOneKeyService.ServiceStateListener;

/**
 * 延迟启动重试
 */

public class OneKeyDelayStartRetryListener implements View.OnClickListener {
    public final FloatOneKeyDialog dialog;

    public OneKeyDelayStartRetryListener(FloatOneKeyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Each tap posts its own runnable, so two quick taps queue two runs.
        if (null != dialog.listener) {
            //延迟500ms
            new Handler().postDelayed(new ScreenshotRunnable((ServiceStateListener) dialog.listener), 500);
        }
    }
}
