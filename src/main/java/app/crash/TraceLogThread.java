/*
 * Thread that logs a crashed throwable's message and its stack frames under the
 * DFAExceptionHandler tag. The frames are joined into one string with no separators.
 */
package app.crash;

import android.os.Looper;

import com.renbevex.czy.util.LogUtil;

public class TraceLogThread extends Thread {

    public final Throwable throwable;

    public TraceLogThread(CrashHandler ex, Throwable throwable) {
        this.throwable = throwable;
    }

    @Override
    public void run()
    {
        // prepare gives this thread a Looper, which Looper.loop at the end needs; loop then keeps
        // the thread waiting on its message queue after both log calls.
        Looper.prepare();
        StringBuilder builder = new StringBuilder();
        StackTraceElement[] stackTrace = this.throwable.getStackTrace();
        int count = stackTrace.length;
        // Each frame's toString is appended directly, so two frames come out as one continuous
        // line.
        for (int i = 0; i < count; i++) {
            StackTraceElement element = stackTrace[i];
            ((StringBuilder)builder).append(element.toString());
        }
        LogUtil.put("DFAExceptionHandler", "========= handler.uncaughtException:  " + this.throwable.getMessage());
        LogUtil.put("DFAExceptionHandler", "====sb to String stacktrace:  " + ((StringBuilder)builder).toString());
        Looper.loop();
    }
}
