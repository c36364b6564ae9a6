/*
 * Runnable that joins three key parts into one cache key with CacheUtil.buildKey. It hands the
 * key, the value and the callback to a TaskHost.BackgroundTask on AsyncTask's shared thread pool,
 * so the cache write happens off the calling thread.
 */
package app.task;

import android.os.AsyncTask;
import android.os.Build;

import app.cache.CacheUtil;

public final class SendTask implements Runnable {
    public final String part1;
    public final String part2;
    public final String part3;
    public final String payload;
    public final TaskCallback callback;

    public SendTask(String key1, String key2, String key3, String value, TaskCallback listener) {
        this.part1 = key1;
        this.part2 = key2;
        this.part3 = key3;
        this.payload = value;
        this.callback = listener;
    }

    @Override
    public void run() {
        String key = CacheUtil.buildKey(part1, part2, part3);
        // SDK level is read but the task always runs on the thread pool
        int sdkInt = Build.VERSION.SDK_INT;
        new TaskHost.BackgroundTask(key, this.payload, this.callback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
