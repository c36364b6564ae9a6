/*
 * Checks when RecyclerViewOnScrollListener calls onLoadMore, using a list of 30 rows, each 100
 * pixels high, in a bare activity, and counting calls in loads. The test moves the list with
 * scrollBy, which dispatches onScrolled to added listeners, and then calls onScrollStateChanged
 * with SCROLL_STATE_IDLE by hand after each move. Only an idle that follows a scroll reaching the
 * end of the list should load.
 */
package com.renbevex.czy.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecyclerViewOnScrollListenerTest {
    /**
     * This counts onLoadMore calls. JUnit makes a new test instance per method, so the count
     * starts at 0.
     */
    int loads;

    @Test
    public void asksForNextPageOnlyAtTheEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View row = new View(activity);
                // A fixed 100-pixel height maps distances to rows: 500 px is five rows down, and
                // 10000 px is far past the 3000 px of all 30 rows.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 30;
            }
        });
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerViewOnScrollListener listener = new RecyclerViewOnScrollListener(new RecyclerViewOnScrollListener.LoadMoreListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                loads++;
            }
        });
        list.addOnScrollListener(listener);

        list.scrollBy(0, 500);
        // After 500 px the end is not reached, so this idle does not load.
        listener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        assertEquals("middle of the list", 0, loads);

        // RecyclerView clamps the scroll at the end of its content, so this leaves the last row in
        // view.
        list.scrollBy(0, 10000);
        listener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        // The end is now reached, so idle loads once.
        assertEquals("end reached", 1, loads);

        // An idle with no scroll in between must not load again, and neither may an upward scroll
        // of 300 px followed by idle.
        listener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        list.scrollBy(0, -300);
        listener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        assertEquals("no new drag toward the end", 1, loads);
    }
}
