/*
 * Finishes a float window's snap animation. Whether the animator ends or is cancelled, it clamps
 * the window's x into 0..maxX, pushes the new layout, clears the animating flag and restarts the
 * window's countdown timer. It shares the animating flag with FloatWindowTimer, so an idle shrink
 * waits until this listener has cleared it.
 */
package app.miveno;

import android.animation.Animator;

import com.renbevex.czy.util.LogUtil;

public class FloatAnimListener implements Animator.AnimatorListener {
    public final BaseFloatWindow dialog;

    public FloatAnimListener(BaseFloatWindow dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Example with maxX 980: x -15 becomes 0, x 1000 becomes 980, and x 400 is left as it is.
        if (dialog.wmParams.x < 0) {
            dialog.wmParams.x = 0;
        } else if (dialog.wmParams.x > dialog.maxX) {
            // An x beyond either edge is clamped to that edge.
            dialog.wmParams.x = dialog.maxX;
        }
        LogUtil.d("BaseMiveNo", "  floatEventUp onAnimationEnd wmParams.x :" + dialog.wmParams.x);
        // The layout is updated only after clamping, so the window lands at the clamped x.
        dialog.updateLayout();
        // The flag is cleared before the timer restarts because FloatWindowTimer.onFinish skips
        // the shrink while animating is true.
        dialog.animating = false;
        dialog.timer.start();
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // A cancel runs the same steps, so a cancelled animation does not leave animating stuck or
        // the timer stopped. Android's Animator also calls onAnimationEnd after a cancel, so the
        // steps then run a second time.
        if (dialog.wmParams.x < 0) {
            dialog.wmParams.x = 0;
        } else if (dialog.wmParams.x > dialog.maxX) {
            dialog.wmParams.x = dialog.maxX;
        }
        dialog.updateLayout();
        dialog.animating = false;
        dialog.timer.start();

    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
