/*
 * Drives an on-screen KeyboardView that stands in for the system input method on a set of
 * EditTexts. bindFields turns off each field's soft input and hooks its touches: a press hides the
 * system keyboard, restyles the special -3 key for the field's type through refreshKeys, attaches
 * a fresh KeyActionListener for that field and slides the keyboard in by animating translationY
 * from keyboardHeight to 0. hide slides it back out and sets it GONE. keyboardShown,
 * passwordVisible and keyboardHeight are shared with the listener classes; keyboardHeight needs to
 * be set before showing, since at 0 both animations have no distance to travel.
 */
package cn.obdavio.sdk.wiiauth.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import cn.obdavio.sdk.wiiauth.R;
import cn.obdavio.sdk.wiiauth.SdkContext;
import cn.obdavio.sdk.wiiauth.widget.RzmEditText;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class SecureKeyboard {
    public final Drawable eyeCloseIcon;
    public final Drawable eyeOpenIcon;
    /**
     * True from a field press until hide; it stops a press on another field from replaying the
     * slide-in.
     */
    public boolean keyboardShown;
    public boolean passwordVisible;
    public final Keyboard keyboard;
    public final List<KeyboardField> fields = new ArrayList<>();
    /**
     * Slide distance in pixels for show and hide; stays 0 until HeightLoadRunnable fills it in.
     */
    public int keyboardHeight;
    public final KeyboardView keyboardView;

    public SecureKeyboard(final KeyboardView keyboardView) {
        super();
        this.keyboardView = keyboardView;
        Context context = this.keyboardView.getContext();
        eyeOpenIcon = ContextCompat.getDrawable(context, R.drawable.wa_keyboard_eye_open);
        eyeCloseIcon = ContextCompat.getDrawable(context, R.drawable.wa_keyboard_eye_close);
        keyboard = new Keyboard(context, R.xml.wa_keyboard);
        this.keyboardView.setKeyboard(keyboard);
        this.keyboardView.setEnabled(true);
        this.keyboardView.setPreviewEnabled(false);
    }

    /**
     * An empty argument list binds nothing. A null field or one without an EditText binds nothing.
     */
    public final void bindFields(final KeyboardField... fields) {
        // every given field is bound
        for (int i = 0; i < fields.length; i++) {
            final KeyboardField field = fields[i];
            if (field == null) {
                continue;
            }

            final EditText editText = field.editText;
            if (editText == null) {
                continue;
            }
            // Focusing the field must not bring up the system input method on top of this
            // keyboard.
            disableSoftInput(editText);
            editText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(final View view, final MotionEvent event) {
                    // Only ACTION_DOWN is handled, so one tap sets up the keyboard once rather
                    // than again on move and up events.
                    if (view.getId() == editText.getId() && event.getAction() == MotionEvent.ACTION_DOWN) {
                        InputMethodManager imm = (InputMethodManager) SdkContext.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(field.editText.getWindowToken(), 0);
                        int inputType = field.inputType;
                        if (inputType == 11) {
                            if (!(field.editText instanceof RzmEditText)) {
                                // Visible unless the field's input type is exactly text plus
                                // password (1 | 128 = 129); a visible-password field (1 | 144 =
                                // 145) therefore starts with the open eye. RzmEditText fields
                                // always start hidden.
                                passwordVisible = (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD) != field.editText.getInputType();
                            } else {
                                passwordVisible = false;
                            }
                        }

                        refreshKeys(inputType);
                        // A new listener per press makes keys go to the field most recently
                        // touched.
                        keyboardView.setOnKeyboardActionListener(new KeyActionListener(SecureKeyboard.this, field, inputType));
                        if (!keyboardShown) {
                            final ObjectAnimator animation = ObjectAnimator.ofFloat(keyboardView, "translationY", keyboardHeight, 0);
                            animation.addListener(new ShowKeyboardAnimationListener(SecureKeyboard.this));
                            animation.setDuration(300L).start();
                        }

                        keyboardShown = true;
                    }

                    // Returning false lets the EditText's own touch handling run on the same
                    // event.
                    return false;
                }
            });

            this.fields.add(field);
        }

    }

    /**
     * Puts the special key into the password layout with the closed eye and passwordVisible false.
     */
    public final void reset() {
        passwordVisible = false;
        refreshKeys(11);
    }

    /**
     * Finds the first key whose primary code is -3 and restyles it: type 10 shows the label X,
     * type 11 an eye icon (open when passwordVisible), type 12 the label 完成; other types leave it
     * as it was. The keyboard is set on the view again so the change is drawn.
     */
    public final void refreshKeys(final int fieldType) {
        for (Keyboard.Key key : keyboard.getKeys()) {
            if (key.codes[0] == -3) {
                switch (fieldType) {
                    case 10:
                        key.label = "X";
                        key.icon = null;
                        break;
                    case 11:
                        key.label = null;
                        key.icon = passwordVisible ? eyeOpenIcon : eyeCloseIcon;
                        break;
                    case 12:
                        key.label = "完成";
                        key.icon = null;
                        break;
                }

                keyboardView.setKeyboard(keyboard);
                break;
            }
        }
    }

    /**
     * Only when shown, slides the keyboard down by keyboardHeight over 300 ms and makes it GONE at
     * the end; the flag is cleared at once, so a field press during the slide-out starts a
     * slide-in again.
     */
    public final void hide() {
        if (keyboardShown) {
            final ObjectAnimator animation = ObjectAnimator.ofFloat(keyboardView, "translationY", 0, keyboardHeight).setDuration(300L);
            animation.addListener(new Animator.AnimatorListener() {
                @Override
                public final void onAnimationEnd(final Animator animation) {
                    keyboardView.setVisibility(View.GONE);
                }

                @Override
                public final void onAnimationStart(final Animator animation) {
                }

                @Override
                public final void onAnimationCancel(final Animator animation) {
                }

                @Override
                public final void onAnimationRepeat(final Animator animation) {
                }
            });
            animation.start();
        }
        keyboardShown = false;
    }

    /**
     * inputType 10, 11 or 12 selects the special key's behaviour; listener may be null and is told
     * when the eye key toggles visibility.
     */
    public static final class KeyboardField {
        public EditText editText;
        public int inputType;
        public VisibilityListener listener;


        public KeyboardField(final EditText editText, final int inputType) {
            super();
            this.editText = editText;
            this.inputType = inputType;
        }

        public interface VisibilityListener {
            void onShow();

            void onHide();
        }
    }

    /**
     * 禁用输入键盘
     */
    public static void disableSoftInput(EditText... fields){
        // The setter is looked up by reflection; any failure is printed and ignored, leaving the
        // field's default soft-input behaviour.
        try {
            Method setShowSoftInputOnFocus= EditText.class.getMethod("setShowSoftInputOnFocus", boolean.class);
            setShowSoftInputOnFocus.setAccessible(true);
            setShowSoftInputOnFocus.invoke(fields[0], false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
