/*
 * Wraps each given view in its own listener with its own last-click time, so throttling is per
 * view.
 */
package shared.ext.view;

import android.os.SystemClock;
import android.view.View;

import shared.app.core.common.dialog.ViewClickListener;

/**
 * 防抖点击：每个 view 在一次点击后的 1 秒内不再响应。
 */
public class ClickThrottle {

    public static final long INTERVAL = 1000L;

    @SafeVarargs
    public static <T extends View> void setClickListener(final ViewClickListener<T> listener, T... views) {
        for (final T view : views) {
            view.setOnClickListener(new View.OnClickListener() {
                // Starting at -INTERVAL lets the first click pass even soon after boot.
                long lastClick = -INTERVAL;

                @Override
                public void onClick(View v) {
                    long now = SystemClock.elapsedRealtime();
                    // For clicks at 5000, 5600 and 6000 ms, the second is dropped and the third
                    // passes.
                    if (now - lastClick >= INTERVAL) {
                        lastClick = now;
                        listener.onClick(view);
                    }
                }
            });
        }
    }
}
