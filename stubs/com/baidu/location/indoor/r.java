// Stand-in for the obfuscated location smoother of the Baidu location SDK's indoor part (not
// served), with the statics app.indoor.locate.DelayedLocationTask calls on it: a(fix) sets the
// target, and each run of the task moves the current point a third of the way there and reports
// it to the listener (a) no more often than every d() ms.
package com.baidu.location.indoor;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;

public class r {
    public interface a {
        void a(BDLocation location);
    }

    /** A point (a latitude, b longitude) or an offset between two points. */
    public static class b {
        public final double a;
        public final double b;

        public b(double a, double b) {
            this.a = a;
            this.b = b;
        }

        /** This point moved by a third of the given offset. */
        public b b(b offset) {
            return new b(a + offset.a / 3.0d, b + offset.b / 3.0d);
        }
    }

    public final a listener;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** The task that moves and reports the point; set by the creator. */
    public Runnable task;
    public b current;
    public b target;
    public BDLocation template;
    public long lastReported;
    public long interval = 1000L;

    public r(a listener) {
        this.listener = listener;
    }

    public static b a(r smoother) {
        return smoother.current;
    }

    /** The offset from the given point to the target, or null while either is missing. */
    public static b a(r smoother, b from) {
        b to = smoother.target;
        return from == null || to == null ? null : new b(to.a - from.a, to.b - from.b);
    }

    public static a b(r smoother) {
        return smoother.listener;
    }

    public static void b(r smoother, b point) {
        smoother.current = point;
    }

    public static long c(r smoother) {
        return smoother.lastReported;
    }

    public static long d(r smoother) {
        return smoother.interval;
    }

    public static void a(r smoother, long time) {
        smoother.lastReported = time;
    }

    public static BDLocation e(r smoother) {
        return smoother.template;
    }

    public static Runnable f(r smoother) {
        return smoother.task;
    }

    public static Handler g(r smoother) {
        return smoother.handler;
    }

    /** Whether a point is being smoothed. */
    public boolean c() {
        return current != null;
    }

    public void a(BDLocation location) {
        template = location;
        target = new b(location.getLatitude(), location.getLongitude());
        if (current == null) {
            current = target;
        }
    }
}
