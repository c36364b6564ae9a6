/*
 * Makes the keyboard view visible when the slide-in animation starts and again when it ends,
 * undoing the GONE state that SecureKeyboard.hide leaves behind.
 */
package cn.obdavio.sdk.wiiauth.util;

import android.animation.Animator;
import android.view.View;

public final class ShowKeyboardAnimationListener implements Animator.AnimatorListener {
    public final SecureKeyboard secureKeyboard;

    public ShowKeyboardAnimationListener(final SecureKeyboard secureKeyboard) {
        super();
        this.secureKeyboard = secureKeyboard;
    }

    @Override
    public final void onAnimationStart(final Animator animation) {
        // Visible at the start, so the slide up from keyboardHeight is seen rather than happening
        // on a hidden view.
        secureKeyboard.keyboardView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationEnd(final Animator animation) {
        secureKeyboard.keyboardView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationCancel(final Animator animation) {
    }

    @Override
    public final void onAnimationRepeat(final Animator animation) {
    }
}
