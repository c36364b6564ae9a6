package cn.obdavio.sdk.wiiauth.widget;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import cn.obdavio.sdk.wiiauth.widget.anim.OnAnimationFinishListener;

/**
 * Slides the view sideways back and forth three times with a shrinking swing (40 px at the start,
 * none at the end) over 400 ms, then tells listener. Used to shake a page before it is replaced or
 * when an entry is rejected.
 */
public class PageSlideAnimation extends Animation {
    public OnAnimationFinishListener listener;

    public PageSlideAnimation() {
        setDuration(400);
        setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (listener != null) {
                    listener.onFinish();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float swing = 40f * (1f - interpolatedTime);
        t.getMatrix().setTranslate((float) (swing * Math.sin(interpolatedTime * 6 * Math.PI)), 0f);
    }
}
