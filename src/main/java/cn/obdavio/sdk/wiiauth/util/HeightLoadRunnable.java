/*
 * Records the keyboard's slide distance once: while keyboardHeight is still zero or negative, it
 * takes the top of the keyboard view's bounds.
 */
package cn.obdavio.sdk.wiiauth.util;

public final class HeightLoadRunnable implements Runnable {
    public final SecureKeyboard secureKeyboard;

    public HeightLoadRunnable(final SecureKeyboard secureKeyboard) {
        super();
        this.secureKeyboard = secureKeyboard;
    }

    @Override
    public final void run() {
        if (secureKeyboard.keyboardHeight <= 0) {
            final ResultReporter.ViewBounds bound = ResultReporter.getViewBounds(secureKeyboard.keyboardView);
            // SecureKeyboard uses this value as the translationY offset for its show and hide
            // animations.
            secureKeyboard.keyboardHeight = bound.top;
        }
    }
}
