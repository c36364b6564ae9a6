/*
 * Countdown that idles a float window. When it runs out and the window is neither stopped nor
 * animating, it slides the logo half its width past the edge the window sits on. Its ticks only
 * cancel the window's timer once stopped is set.
 */
package app.miveno;

import android.os.CountDownTimer;
import android.view.View;

import com.renbevex.czy.util.LogUtil;

/**
 * 倒计时
 */

public class FloatWindowTimer extends CountDownTimer {
    public final BaseFloatWindow dialog;

    /**
     * @param dialog 浮层父类
     * @param millisInFuture    倒计时时间
     * @param countDownInterval 更新间隔
     */
    public FloatWindowTimer(BaseFloatWindow dialog, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.dialog = dialog;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Once the window is stopped, the next tick cancels the countdown, so onFinish is not
        // reached.
        if (dialog.stopped) {
            dialog.timer.cancel();
        }
    }

    @Override
    public void onFinish() {
        if (dialog.stopped) {
            dialog.timer.cancel();
        } else {
            LogUtil.d("BaseMiveNo", "initTimer onFinish: " + dialog.position);
            // During a snap animation the shrink is skipped; FloatAnimListener restarts the timer
            // when the animation settles.
            if (!dialog.animating) {
                // Position 0 means the left edge; any other value is handled as the right edge.
                if (dialog.position == 0) {
                    //左边
                    View logoView = dialog.logoView;
                    if (((FloatOneKeyDialog) dialog).position == 1) {
                        LogUtil.d("BaseMiveNo", "shrinkLeftLogoView with position right");
                    } else {
                        // Integer division: a 121-pixel-wide logo moves by -60, so 61 pixels stay
                        // visible. This cast requires dialog to be a FloatOneKeyDialog.
                        logoView.setTranslationX(-logoView.getWidth() / 2);
                    }
                } else {
                    //右边
                    View logoView = dialog.logoView;
                    if (((FloatOneKeyDialog) dialog).position == 0) {
                        LogUtil.d("BaseMiveNo", "shrinkRightLogoView with position left");
                    } else {
                        // A positive translation pushes the logo right, for example +60 for a
                        // 120-pixel-wide logo.
                        logoView.setTranslationX(logoView.getWidth() / 2);
                    }
                }
            }
        }
    }
}
