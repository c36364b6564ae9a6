/*
 * Each run gets a point from r.a. When there is one and r.b yields a receiver, r's stored point is
 * updated and, at most once per r.d interval, reported as a BDLocation. The task is then posted
 * again through r.g after 450 ms, whether or not anything was reported.
 */
package app.indoor.locate;

import com.baidu.location.BDLocation;
import com.baidu.location.indoor.r;

/** Recurring task that updates the position and reschedules itself every 450 ms */
public class DelayedLocationTask implements Runnable {
    public final r target;

    public DelayedLocationTask(r target) {
        this.target = target;
    }

    @Override
    public void run() {
        r.b point = r.a(target, r.a(target));
        if (point != null && r.b(target) != null) {
            r.b(target, r.a(target).b(point));
            long currentTime = System.currentTimeMillis();
            //update the location
            double absLatitude = Math.abs(point.a);
            double absLongitude = Math.abs(point.b);
            // Both components are tiny but non-zero
            boolean negligible =
                    absLatitude > 0.0d && absLatitude < 2.0E-6d && absLongitude > 0.0d && absLongitude < 2.0E-6d;
            // A point whose latitude and longitude both lie strictly between 0 and 2e-6 in
            // magnitude, such as (1e-6, -1e-6), is skipped, while an exact 0 passes; a report also
            // needs more than r.d ms since the time from r.c.
            if (!negligible && currentTime - r.c(target) > r.d(target)) {
                // The coordinates come from the stored point read again after the update, not from
                // point itself; r.a then records the report time.
                BDLocation location = new BDLocation(r.e(target));
                location.setLatitude(r.a(target).a);
                location.setLongitude(r.a(target).b);
                r.b(target).a(location);
                r.a(target, currentTime);
            }
        }
        r.g(target).postDelayed(r.f(target), 450L);
    }
}
