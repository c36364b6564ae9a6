package cn.obdavio.sdk.wiiauth.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * A NumberPicker that knows the height of one row (it shows three), so PickTimeView can scroll it
 * by whole items.
 */
public class AuthNumberPicker extends NumberPicker {
    public int itemHeight;

    public AuthNumberPicker(Context context) {
        super(context);
    }

    public AuthNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        itemHeight = (bottom - top) / 3;
    }
}
