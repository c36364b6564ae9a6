/*
 * Stop handler for the retry view. It does the same as the main stop button: it hides the window,
 * then calls onStop on the listener if one is set.
 */
package app.miveno;

import android.view.View;

import com.renbevex.czy.yasea.onekey.FloatOneKeyService.ServiceStateListener;

/**
 * 重试页面停止
 *
 */

public class OneKeyStopRetryListener implements View.OnClickListener {
    public final FloatOneKeyDialog dialog;

    public OneKeyStopRetryListener(FloatOneKeyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.hide();
        if (null != dialog.listener) {
            ((ServiceStateListener) dialog.listener).onStop();
        }
    }
}
