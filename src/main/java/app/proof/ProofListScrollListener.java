/*
 * Implements paging for the evidence list: when scrolling stops, it either marks the adapter as
 * finished or requests the next page. For this it reads and changes the fragment's totalCount,
 * page and adapter.
 */
package app.proof;

import androidx.recyclerview.widget.RecyclerView;

import com.renbevex.czy.ui.activityproof.ProofListFragment;

/**
 * 证据列表滚动监听
 */
public class ProofListScrollListener extends RecyclerView.OnScrollListener {

    public final ProofListFragment fragment;
    
    public ProofListScrollListener(ProofListFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // 每页10条，没有下一页时结束加载，否则加载下一页
            if (fragment.totalCount < 10 || ((fragment.totalCount + 9) / 10 <= fragment.page)) {
                // A null item list with false turns the adapter's loading state off without adding
                // rows.
                fragment.adapter.appendData(null, false);
            } else {
                fragment.adapter.setLoading(true);
                // The page counter is advanced before loadData runs, so the fragment already holds
                // the new page number when loading starts.
                fragment.page++;
                fragment.loadData();
            }
        }
    }
}
