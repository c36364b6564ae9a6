/*
 * Installs itself as the process-wide default uncaught-exception handler and keeps whatever
 * handler was set before. When a thread dies, it logs the message and lets TraceLogThread log the
 * stack trace for up to one second. It then passes the exception to the previous handler. init
 * should run once, early, before any of this takes effect.
 */
package app.crash;

import android.content.Context;

import com.renbevex.czy.util.LogUtil;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * The single shared instance returned by getInstance.
     */
    public static CrashHandler instance = new CrashHandler();
    public Thread.UncaughtExceptionHandler defaultHandler;

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        // The earlier handler is read before being replaced so that crashes can still be passed on
        // to it.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread,
                                  Throwable throwable) {
        LogUtil.put("=========uncaughtException:  " + throwable.getMessage());
        // Trace logging runs on its own thread, which is given time to finish before the handoff below.
        TraceLogThread traceLog = new TraceLogThread(this, throwable);
        traceLog.start();
        try {
            // join waits at most 1000 ms; if logging takes longer, the handoff goes ahead anyway.
            traceLog.join(1000L);
        } catch (InterruptedException interrupted) {
            LogUtil.put("====uncaughtException:  " + interrupted.getMessage());
        }
        boolean delegate = true;
        // When a previous handler exists the method returns after delegating; the sleep below runs
        // only if no handler was installed before init.
        if ((delegate) && (this.defaultHandler != null)) {
            this.defaultHandler.uncaughtException(thread, throwable);
            return;
        }
        try {
            Thread.sleep(1000L);
        } catch (InterruptedException interrupted) {
            throwable.printStackTrace();
            LogUtil.put("====uncaughtException:  " + interrupted.getMessage());
        }
    }
}
