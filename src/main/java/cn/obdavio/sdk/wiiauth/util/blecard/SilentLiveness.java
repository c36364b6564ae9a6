/*
 * Holds one shared liveness session state. launch opens SilentLivenessActivity, and
 * finishWithResult stores the outcome code, closes that activity and passes the code to the
 * registered ResultCallback. The executor uses the same bounded pool with no waiting queue as
 * SafetyCheck, with its own thread names.
 */
package cn.obdavio.sdk.wiiauth.util.blecard;

import android.app.Activity;
import android.content.Intent;

import cn.obdavio.sdk.wiiauth.a.ResultCallback;
import cn.obdavio.sdk.wiiauth.senseid.SilentLivenessActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class SilentLiveness {
    public final ExecutorService executor;
    public ResultCallback listener;
    /**
     * Holds 0xffff until finishWithResult stores a code.
     */
    public int resultCode = 0xffff;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    public volatile static SilentLiveness instance;

    public SilentLiveness() {
        ThreadFactory factory = new ThreadFactory() {
            public final AtomicInteger counter = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable runnable) {
                return new Thread(runnable, "Silent Lvdt #" + counter.getAndIncrement());
            }
        };
        executor = new ThreadPoolExecutor(1, 10, 0L, TimeUnit.MILLISECONDS,
                new SynchronousQueue<Runnable>(), factory, new ThreadPoolExecutor.AbortPolicy());
    }

    public static SilentLiveness getInstance() {
        if (instance == null) {
            synchronized (SilentLiveness.class) {
                if (instance == null) {
                    instance = new SilentLiveness();
                }
            }
        }
        return instance;
    }

    /**
     * The activity result is RESULT_OK in every case. The outcome travels only through resultCode
     * and onError, which is called after the activity is told to finish. finish is skipped when
     * the activity is already finishing.
     */
    public final void finishWithResult(Activity activity, int result) {
        resultCode = result;
        activity.setResult(Activity.RESULT_OK);
        if (!activity.isFinishing()) {
            activity.finish();
        }
        ResultCallback callback = listener;
        if (callback != null) {
            callback.onError(result, null);
        }
    }

    /**
     * 启动静默活体认证。
     *
     * @param activity activity用于启动SilentLivenessActivity
     */
    public static void launch(Activity activity) {
        // A null activity makes launch a silent no-op.
        if (null == activity) {
            return;
        }
        Intent intent = new Intent(activity, SilentLivenessActivity.class);
        // Request code 60 identifies this result in the caller's onActivityResult, and the zero
        // animations make the screen switch instant.
        activity.startActivityForResult(intent, 60);
        activity.overridePendingTransition(0, 0);
    }
}
