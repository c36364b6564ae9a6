/*
 * Shows a clear icon in the right drawable slot while the field has focus and text, and empties
 * the field when that icon is tapped. The view registers itself as its own TextWatcher. It
 * overrides addTextChangedListener to keep a single caller watcher and forwards all three
 * callbacks to it. realText mirrors the text on every change, and setRealText can also set it.
 * While focused, the hint is moved into the view's tag and put back on blur.
 */
package cn.obdavio.sdk.wiiauth.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import cn.obdavio.sdk.wiiauth.R;

public class ClearEditText extends AppCompatEditText
        implements TextWatcher, View.OnFocusChangeListener {

    public boolean focused;
    public Drawable clearIcon;
    /**
     * Set to the full text on every change, and set directly by setRealText. Until the first
     * change or setRealText call it is null.
     */
    public String realText;
    /**
     * Only one watcher is kept. Each addTextChangedListener call replaces the previous one.
     */
    public TextWatcher externalWatcher;

    public ClearEditText(Context context) {
        this(context, null);

    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = ContextCompat.getDrawable(context, R.drawable.wa_ic_edt_delete);
        }

        if (clearIcon != null) {
            clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        }
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        // Must call super, because this class's override only stores the watcher and would never
        // register it with the view.
        super.addTextChangedListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        focused = hasFocus;

        // The listener is this view, so v is this EditText.
        EditText edt = (EditText)v;
        if (hasFocus) {
            setClearIconVisible(getText() != null && getText().length() > 0);
            // Needs a non-null hint. The tag holds the hint text, so other uses of setTag on this
            // view would be overwritten.
            edt.setTag(edt.getHint().toString());
            edt.setHint("");
        }
        else {
            setClearIconVisible(false);
            // Reads the tag stored when focus was gained.
            edt.setHint(edt.getTag().toString());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The shown methods make the icon visible only while focused, so checking for the
            // drawable is enough here.
            if (getCompoundDrawables()[2] != null) {
                int eventX = (int)event.getX();
                int eventY = (int)event.getY();
                int eventYStart = (getHeight() - getCompoundDrawables()[2].getBounds().height()) / 2;
                int eventYEnd = eventYStart + getCompoundDrawables()[2].getBounds().height();
                boolean isInnerWidth = eventX > (getWidth() - getTotalPaddingRight()) &&
                        eventX < (getWidth() - getPaddingRight());
                boolean isInnerHeight = eventY > eventYStart && eventY < eventYEnd;
                if (isInnerWidth && isInnerHeight) {
                    // Emptying the text goes through onTextChanged. That hides the icon, sets
                    // realText to "" and notifies the external watcher.
                    setText("");
                }
            }
        }
        return super.onTouchEvent(event);
    }

    public void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1],
                right,
                getCompoundDrawables()[3]);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (externalWatcher != null) {
            externalWatcher.beforeTextChanged(s, start, count, after);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The icon is changed only while focused. When unfocused the text still updates realText
        // but the icon stays hidden.
        if (focused) {
            setClearIconVisible(s.length() > 0);
        }
        realText = s.toString();
        if (externalWatcher != null) {
            externalWatcher.onTextChanged(s, start, before, count);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (externalWatcher != null) {
            externalWatcher.afterTextChanged(s);
        }
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        // Passing null stops forwarding. A second watcher replaces the first, so only the latest
        // caller is told of changes.
        externalWatcher = watcher;
    }

    public void setRealText(String realText) {
        this.realText = realText;
    }

    public String getRealText() {
        return realText;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabling hides the icon. Enabling does not show it again until focus or the text
        // changes.
        if (!enabled) {
            setClearIconVisible(enabled);
        }
    }
}
