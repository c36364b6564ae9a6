/*
 * Feeds each frame of a float window's integer animator into the window by storing the value in
 * animValue and posting updateRunnable to the window's handler, which does the redraw.
 */
package app.miveno;

import android.animation.ValueAnimator;

/**
 * 小窗动画更新
 */
public class FloatAnimUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final BaseFloatWindow dialog;

    public FloatAnimUpdateListener(BaseFloatWindow dialog) {
        this.dialog = dialog;
    }

    /**
     * The animated value must be an Integer (for example from ValueAnimator.ofInt), or the cast
     * throws ClassCastException.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // 获取改变后的值
        int currentValue = (Integer) valueAnimator.getAnimatedValue();
        // 保存改变后的值
        dialog.animValue = currentValue;
        // 刷新界面
        dialog.handler.post(dialog.updateRunnable);
    }
}
