/*
 * Validates the text as the user types, using an integer mode. Mode 0 checks an 18-character code
 * with a weighted mod-11 checksum. Mode 1 checks a name against a regex over U+2E80–U+FE4F. Modes
 * 2 and 3 only cap the length, and any other value caps it at 100. After every edit the shared
 * textWatcher calls validateText, which sets the pass or error text color and reports to the
 * OnCheckListener. It then toggles a clear icon in the right compound drawable slot, and tapping
 * that icon empties the field. The watcher is unregistered on detach, together with the listener,
 * and registered again on attach.
 */
package cn.obdavio.sdk.wiiauth.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import cn.obdavio.sdk.wiiauth.R;

public class CheckEditText extends AppCompatEditText implements View.OnFocusChangeListener {

    /**
     * Text colors for a passing and a failing check. They come from the view's attributes, with
     * color resources as fallbacks, and cannot change after construction.
     */
    final public int passColor, errorColor;
    /**
     * Chooses both the length cap (applyLengthFilter) and the check (validateText). The
     * constructor always overwrites this initial 0 with the attribute value.
     */
    public int mode = 0;
    public boolean drawableEnabled;
    public boolean focused;
    public Drawable clearIcon;
    public OnCheckListener checkListener;
    public String phoneCode;
    public int position = 0;

    public CheckEditText(Context context) {
        this(context, null);

    }

    public CheckEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public CheckEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.WaCheckEditText);
        // Without the checkMode attribute the mode is -1, which gives a 100-character cap and no
        // coloring or callbacks.
        mode = attributes.getInt(R.styleable.WaCheckEditText_checkMode, -1);
        passColor = attributes.getColor(R.styleable.WaCheckEditText_checkPassColor, getResources().getColor(R.color.wa_text_tips));
        errorColor = attributes.getColor(R.styleable.WaCheckEditText_checkEorrColor, getResources().getColor(R.color.ctid_red));
        drawableEnabled = attributes.getBoolean(R.styleable.WaCheckEditText_drawableEnable, true);
        // This watcher is removed in onDetachedFromWindow and re-added in onAttachedToWindow.
        addTextChangedListener(textWatcher);
        setOnFocusChangeListener(this);
        attributes.recycle();
        // Must run after mode is read, because the cap depends on it.
        applyLengthFilter();
        if (drawableEnabled) {
            // Index 2 of getCompoundDrawables is the right-hand drawable, so an icon set in layout
            // XML takes priority over the bundled one.
            clearIcon = getCompoundDrawables()[2];
            if (clearIcon == null) {
                clearIcon = ContextCompat.getDrawable(context, R.drawable.wa_ic_edt_delete);
            }
            if (clearIcon != null) {
                // setCompoundDrawables draws with the drawable's own bounds, so without this the
                // icon would have empty bounds.
                clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(),
                        clearIcon.getIntrinsicHeight());
            }
            // Starts hidden. onFocusChange and the watcher show it only once the field has focus
            // or text.
            setClearIconVisible(false);
        }
    }

    private void applyLengthFilter() {
        // Mode 0 gets 18, 1 gets 15, 2 gets 11 and 3 gets 6. Mode 4 and every other value,
        // including -1, end with a cap of 100.
        switch (mode) {
            case 0: setTextMaxLength(18); break;
            case 1: setTextMaxLength(15); break;
            case 2: setTextMaxLength(11); break;
            case 3: setTextMaxLength(6); break;
            case 4: setTextMaxLength(100);
            default: setTextMaxLength(100);
        }
    }

    private void setFontColor(boolean pass) {
        if (pass) {
            setTextColor(passColor);
        } else {
            setTextColor(errorColor);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructor has already added the watcher. Removing it first keeps exactly one
        // registration, so each edit validates only once.
        removeTextChangedListener(textWatcher);
        addTextChangedListener(textWatcher);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The listener is dropped on detach, so a view that is attached again needs
        // setOnCheckListener again to receive results.
        checkListener = null;
        removeTextChangedListener(textWatcher);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // onTouchEvent reads this flag, so a tap on the icon area clears the text only while the
        // field has focus.
        focused = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText() != null && getText().length() > 0);
        } else {
            // With arrow clear off, losing focus leaves the icon as it was.
            if (!arrowClearEnabled) {
                return;
            }
            setClearIconVisible(false);
        }
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Each time the caret collapses on an empty text, it is placed back at offset 0.
        if (selStart == selEnd) {
            if (getText() != null) {
                if (getText().length() == 0) {
                    setSelection(0);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hit test example: width 300, total right padding 60 and right padding 10 give x in (240,
        // 290). Height 100 with a 40-pixel icon gives y in (30, 70).
        if (event.getAction() == MotionEvent.ACTION_UP && arrowClearEnabled) {
            if (focused && getCompoundDrawables()[2] != null) {
                int eventX = (int) event.getX();
                int eventY = (int) event.getY();
                int eventYStart = (getHeight() - getCompoundDrawables()[2].getBounds().height()) / 2;
                int eventYEnd = eventYStart + getCompoundDrawables()[2]
                        .getBounds().height();
                boolean isInnerWidth = eventX > (getWidth() - getTotalPaddingRight()) &&
                        eventX < (getWidth() - getPaddingRight());
                boolean isInnerHeight = eventY > eventYStart && eventY < eventYEnd;
                if (isInnerWidth && isInnerHeight) {
                    // setText("") runs the watcher, which validates the empty text (a failure in
                    // modes 0 and 1) and hides the icon.
                    setText("");
                }
            }
        }
        // The superclass always sees the event, so normal caret and selection handling still
        // happens.
        return super.onTouchEvent(event);
    }

    /**
     * Gates three things: clearing by tap, hiding the icon on blur, and the watcher toggling the
     * icon.
     */
    public boolean arrowClearEnabled = true;

    public void setArrowClear(boolean arrowClear) {
        arrowClearEnabled = arrowClear;
    }

    public void setClearIconVisible(boolean visible) {
        // clearIcon is loaded only when drawableEnabled is true during construction. When it is
        // false, this returns before any drawable is touched.
        if (!drawableEnabled) {
            return;
        }
        // Only the right slot changes. The left, top and bottom drawables are passed back
        // unchanged.
        Drawable right = visible ? clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1],
                right,
                getCompoundDrawables()[3]);
    }

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Validation runs first, then the icon is shown only when the text is non-empty.
            validateText(CheckEditText.this, s);
            if (arrowClearEnabled) {
                setClearIconVisible(s.toString().length() > 0);
            }
        }
    };

    /**
     * Static, so it reads mode and checkListener from the view it is given. Modes 0 and 1 always
     * set the text color. The listener is called only when it is set.
     */
    public static void validateText(CheckEditText checkEditText, Editable s) {
        switch (checkEditText.mode) {
            case 0:
                String idCardCode = s.toString();
                boolean verified = false;
                // 加权因子常量
                int [] weight = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
                // 校验码常量
                char [] validate = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
                // Null or empty text, and any trimmed length other than 18, leave verified false.
                // That gives the error color and onIdCardChecked(false).
                if (idCardCode != null && !idCardCode.isEmpty()) {
                    String id = idCardCode.trim();
                    int lth = id.length();
                    if (lth == 18) {
                        // Any 18-character text containing "***" passes without the checksum.
                        if (id.contains("***")) {
                            verified = true;
                        } else {
                            char [] cs = id.toCharArray();
                            // 校验码
                            char last = cs[cs.length-1];
                            int sum = 0; // 加权求和
                            // Example: seventeen '1' characters give a weighted sum of 100. 100 %
                            // 11 = 1 and validate[1] is '0', so the text passes only when the 18th
                            // character is '0'.
                            for (int i = 0; i < cs.length-1; i++){
                                // 由于字符1、2、3、4……与数值1、2、3、4……的Ascll码相差48，字符0的Ascll值为48
                                int num = cs[i] - 48;
                                sum += num * weight[i];
                            }
                            int mod = sum % 11; // 计算出校验码所在数组的位置
                            // Characters below '0' make num negative and can make sum negative.
                            // Java's % keeps that sign, and the && stops before indexing with a
                            // negative mod. A lowercase 'x' is accepted through toUpperCase.
                            verified = mod >= 0 && (char) Character.toUpperCase(last) == validate[mod];
                        }
                    }
                }
                checkEditText.setFontColor(verified);
                if (checkEditText.checkListener != null) {
                    checkEditText.checkListener.onIdCardChecked(verified);
                }
                break;
            case 1:
                String name = s.toString();
                // Needs at least two characters in the range, with optional further runs of two or
                // more joined by '·'. A single character fails.
                String chineseRegex = "[\\u2E80-\\uFE4F]{2,}(?:·[\\u2E80-\\uFE4F]{2,})*";

                // String.matches needs the whole text to match, so a trailing space makes the name
                // fail.
                boolean isChineseName = !TextUtils.isEmpty(name) && name.matches(chineseRegex);
                checkEditText.setFontColor(isChineseName);
                if (checkEditText.checkListener != null) {
                    checkEditText.checkListener.onNameChecked(isChineseName);
                }
                break;
            default:
                if (checkEditText.checkListener != null) {
                    boolean isEmpty = s.toString().isEmpty();
                }
        }
    }

    public void setOnCheckListener(OnCheckListener listener) {
        checkListener = listener;
    }

    /**
     * Replaces the whole filter array, so any earlier InputFilter is dropped.
     */
    public void setTextMaxLength(int maxLength) {
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * Only the length cap is reapplied. The text is not checked under the new mode until the next
     * edit.
     */
    public void setMode(int mode) {
        this.mode = mode;
        applyLengthFilter();
    }

    public void setDrawableEnable(boolean drawableEnabled) {
        this.drawableEnabled = drawableEnabled;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    /**
     * onIdCardChecked is called for mode 0 and onNameChecked for mode 1, after every text change.
     */
    public interface OnCheckListener {
        void onNameChecked(boolean pass);
        void onIdCardChecked(boolean pass);
    }

}
