/*
 * Lays the first child across the full width and the remaining children side by side to its right,
 * then reveals them by scrolling the layout horizontally between 0 and menuWidth.
 * onInterceptTouchEvent takes over a gesture once it is mainly horizontal, and onTouchEvent then
 * follows the finger. On release the item snaps open or shut with the Scroller, which
 * computeScroll advances frame by frame.
 */
package com.renbevex.czy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 侧滑菜单条目：第一个子 View 是内容，占满宽度；其后的子 View（如删除按钮）排在内容右边。
 * 向左滑动露出菜单，松手时超过菜单一半宽度就展开，否则收起；closeMenu 收起。
 */
public class SwipeMenuLayout extends ViewGroup {
    public final int touchSlop;
    public final Scroller scroller;
    public int menuWidth;
    public float downX, downY, lastX;
    public boolean dragging;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = getChildAt(0);
        // At least one child is required; its measured height sets the height of the whole item.
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int height = content.getMeasuredHeight();
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        menuWidth = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            // Menus get the content's exact height and a width from their own layout params, so
            // their widths add up to how far the item can scroll.
            menu.measure(getChildMeasureSpec(widthMeasureSpec, 0, menu.getLayoutParams().width), heightSpec);
            menuWidth += menu.getMeasuredWidth();
        }
        setMeasuredDimension(resolveSize(content.getMeasuredWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = i == 0 ? getMeasuredWidth() : child.getMeasuredWidth();
            // Menu children start at the layout's right edge and stay off screen until scrollX
            // grows.
            child.layout(left, 0, left + width, child.getMeasuredHeight());
            left += width;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                // 横向滑动超过阈值才接管，竖向滑动留给列表
                if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    // Keeps the parent list from taking the swipe back once it is claimed.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // On the first handled move lastX still holds the down point, so the item jumps by
                // the whole distance. For example, scrollX 40, lastX 300 and the finger at 280
                // give 60, which is then clamped.
                int x = (int) (getScrollX() + lastX - ev.getX());
                scrollTo(Math.max(0, Math.min(menuWidth, x)), 0);
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // With menuWidth 200, scrollX 120 opens to 200 and exactly 100 closes.
                smoothScrollTo(getScrollX() > menuWidth / 2 ? menuWidth : 0);
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    public void closeMenu() {
        smoothScrollTo(0);
    }

    public void smoothScrollTo(int x) {
        // Only starts the animation; computeScroll moves the view on each redraw that invalidate
        // triggers.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            invalidate();
        }
    }
}
