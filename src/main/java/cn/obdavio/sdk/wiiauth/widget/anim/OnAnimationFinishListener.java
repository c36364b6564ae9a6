package cn.obdavio.sdk.wiiauth.widget.anim;

/**
 * Told when a PageSlideAnimation has finished.
 */
public interface OnAnimationFinishListener {
    void onFinish();
}
