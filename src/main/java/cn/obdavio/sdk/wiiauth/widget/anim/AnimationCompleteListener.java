package cn.obdavio.sdk.wiiauth.widget.anim;

/**
 * The same notice under the name the page activities use: onFinish calls onAnimationComplete.
 */
public interface AnimationCompleteListener extends OnAnimationFinishListener {
    void onAnimationComplete();

    @Override
    default void onFinish() {
        onAnimationComplete();
    }
}
