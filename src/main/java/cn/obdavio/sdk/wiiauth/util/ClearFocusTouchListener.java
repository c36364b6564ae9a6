/*
 * Touch handler that dismisses the custom keyboard and drops focus from every field bound to it,
 * without consuming the touch.
 */
package cn.obdavio.sdk.wiiauth.util;

import android.view.MotionEvent;
import android.view.View;

public final class ClearFocusTouchListener implements View.OnTouchListener {
    public final SecureKeyboard secureKeyboard;


    public ClearFocusTouchListener(final SecureKeyboard secureKeyboard) {
        super();
        this.secureKeyboard = secureKeyboard;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent event) {
        secureKeyboard.hide();
        for (SecureKeyboard.KeyboardField field : secureKeyboard.fields) {
            field.editText.clearFocus();
        }

        // Returning false leaves the event unconsumed, so the touched view still handles it.
        return false;
    }
}
