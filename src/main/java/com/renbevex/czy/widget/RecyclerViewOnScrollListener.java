/*
 * Calls onLoadMore when a scroll toward the end settles at the bottom; onRefresh is never called
 * from here.
 */
package com.renbevex.czy.widget;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 上拉加载：向上滑动到列表底部、滚动停下时回调 onLoadMore 请求下一页。
 */
public class RecyclerViewOnScrollListener extends RecyclerView.OnScrollListener {

    public interface LoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }

    public final LoadMoreListener listener;
    /** True once the list moved toward its end since the last idle state. */
    public boolean scrolledUp;

    public RecyclerViewOnScrollListener(LoadMoreListener listener) {
        this.listener = listener;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Positive dy means the content moved toward its end; scrolls back toward the start leave
        // the flag as it is.
        if (dy > 0) {
            scrolledUp = true;
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        // 只在滑到底（不能再向下滚动）时加载，且每次滑动只请求一次
        if (scrolledUp && !recyclerView.canScrollVertically(1)) {
            listener.onLoadMore();
        }
        // Cleared on every idle, so settling at the bottom again without fresh downward scrolling
        // does not load again.
        scrolledUp = false;
    }
}
