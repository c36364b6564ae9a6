// Stand-in for the MuPDF viewer's ReaderView (not served): shows the adapter's page at the
// displayed index, one page at a time. A horizontal swipe turns the page, a tap calls
// onTapMainDocArea and a drag onDocMotion; pushHistory/popHistory go back to a page left.
// Zooming is the scale the page view is drawn at.
package com.artifex.mupdf.viewer;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

import java.util.Stack;

public class ReaderView extends FrameLayout {
    public Adapter mAdapter;
    public int mCurrent;
    public final Stack<Integer> mHistory = new Stack<>();
    public float mScale = 1.0f;
    public float downX;

    public ReaderView(Context context) {
        super(context);
    }

    public abstract static class ViewMapper {
        public abstract void applyToView(View view);
    }

    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
        mCurrent = Math.max(0, Math.min(mCurrent, adapter.getCount() - 1));
        refresh();
    }

    public int getDisplayedViewIndex() {
        return mCurrent;
    }

    public void setDisplayedViewIndex(int index) {
        if (mAdapter != null && index >= 0 && index < mAdapter.getCount() && index != mCurrent) {
            mCurrent = index;
            refresh();
            onMoveToChild(index);
        }
    }

    /** Shows the current page again, as the adapter gives it now. */
    public void refresh() {
        View old = getChildCount() > 0 ? getChildAt(0) : null;
        removeAllViews();
        if (mAdapter != null && mAdapter.getCount() > 0) {
            View page = mAdapter.getView(mCurrent, old, this);
            page.setPivotX(0);
            page.setPivotY(0);
            page.setScaleX(mScale);
            page.setScaleY(mScale);
            addView(page);
        }
    }

    public void setScale(float scale) {
        mScale = scale;
        refresh();
    }

    public void pushHistory() {
        mHistory.push(mCurrent);
    }

    public void popHistory() {
        if (!mHistory.isEmpty()) {
            setDisplayedViewIndex(mHistory.pop());
        }
    }

    public void applyToChildren(ViewMapper mapper) {
        for (int i = 0; i < getChildCount(); i++) {
            mapper.applyToView(getChildAt(i));
        }
    }

    public int getmCurrent() {
        return mCurrent;
    }

    public Stack<Integer> getmHistory() {
        return mHistory;
    }

    /** Called after the displayed page changed. */
    public void onMoveToChild(int i) {
    }

    public void onTapMainDocArea() {
    }

    public void onDocMotion() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                onDocMotion();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                if (Math.abs(dx) > getWidth() / 5f) {
                    setDisplayedViewIndex(mCurrent + (dx < 0 ? 1 : -1));
                } else {
                    onTapMainDocArea();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
