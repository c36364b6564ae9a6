/*
 * Lets the pull-to-refresh logic see a gesture only until it turns out mainly horizontal. From
 * then until the next down event it intercepts nothing, so child views keep the sideways drag.
 */
package com.renbevex.czy.yasea.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 只响应竖向下拉的 SwipeRefreshLayout：一次手势一旦以横向为主，直到抬手都交给子 View。
 */
public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {
    public final int touchSlop;
    public float startX, startY;
    public boolean horizontalDrag;

    public VerticalSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                // Each down resets the decision, and the down event still reaches the parent logic
                // below.
                horizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (horizontalDrag) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - startX);
                // With a touch slop of 16, dx 20 and dy 10 counts as horizontal, while dx 20 and
                // dy 25 stays with refresh.
                if (dx > touchSlop && dx > Math.abs(ev.getY() - startY)) {
                    horizontalDrag = true;
                    return false;
                }
                break;
            default:
        }
        return super.onInterceptTouchEvent(ev);
    }
}
