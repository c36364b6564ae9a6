/*
 * Routes key presses from the custom keyboard into one bound EditText, inserting or deleting at
 * the selection start. SecureKeyboard creates a new instance each time a field is pressed, so
 * keyboardField and inputType fix which field receives keys and what the special key does. The
 * passwordVisible flag lives on the SecureKeyboard and is flipped here.
 */
package cn.obdavio.sdk.wiiauth.util;

import android.inputmethodservice.KeyboardView;
import android.text.Editable;

public final class KeyActionListener implements KeyboardView.OnKeyboardActionListener {

    /**
     * Field type copied from the KeyboardField: 10, 11 or 12 pick the special key's behaviour, and
     * any other value makes that key do nothing.
     */
    public final int inputType;

    public final SecureKeyboard secureKeyboard;
    public final SecureKeyboard.KeyboardField keyboardField;

    public KeyActionListener(SecureKeyboard secureKeyboard, SecureKeyboard.KeyboardField keyboardField, int inputType) {
        this.secureKeyboard = secureKeyboard;
        this.keyboardField = keyboardField;
        this.inputType = inputType;
    }

    @Override
    public final void onKey(final int primaryCode, final int[] keyCodes) {
        final Editable editable = keyboardField.editText.getText();
        final int start = keyboardField.editText.getSelectionStart();
        // Code -3 is the key that refreshKeys restyles per type: type 10 types an 'X', 11 toggles
        // password visibility, 12 closes the keyboard.
        if (primaryCode == -3) {
            switch (inputType) {
                case 10:
                    editable.insert(start, Character.toString('X'));
                    return;
                case 11:
                    SecureKeyboard.KeyboardField.VisibilityListener visibilityListener = keyboardField.listener;
                    if (secureKeyboard.passwordVisible) {
                        secureKeyboard.passwordVisible = false;

                        if (visibilityListener != null) {
                            visibilityListener.onHide();
                        }
                    } else {
                        secureKeyboard.passwordVisible = true;
                        if (visibilityListener != null) {
                            visibilityListener.onShow();
                        }
                    }

                    // Redraws the special key so its eye icon matches the new passwordVisible;
                    // changing the EditText's own input type is left to the VisibilityListener.
                    secureKeyboard.refreshKeys(inputType);
                    return;
                case 12:
                    secureKeyboard.hide();
                default:
            }
        } else {
            if (primaryCode == -5) {
                // Backspace removes only the character before the selection start, and does
                // nothing at position 0 or on empty text.
                if (editable != null && editable.length() > 0 && start > 0) {
                    editable.delete(start - 1, start);
                }
            } else if (primaryCode == -4) {
                secureKeyboard.hide();
            } else {
                // Any other code is inserted as the character of that value, e.g. 49 inserts '1'.
                editable.insert(start, Character.toString((char) primaryCode));
            }
        }
    }

    @Override
    public final void onPress(final int primaryCode) {

    }

    @Override
    public final void onRelease(final int primaryCode) {

    }

    @Override
    public final void onText(final CharSequence text) {

    }

    @Override
    public final void swipeLeft() {

    }

    @Override
    public final void swipeRight() {

    }

    @Override
    public final void swipeDown() {

    }

    @Override
    public final void swipeUp() {

    }
}
