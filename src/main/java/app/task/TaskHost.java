/*
 * Hosts the AsyncTask that stores one value through CacheUtil on a background thread and then
 * reports to the callback from onPostExecute on the main thread.
 */
package app.task;

import android.os.AsyncTask;

import app.cache.CacheUtil;

public class TaskHost {
    public static class BackgroundTask extends AsyncTask<Void, Void, Void> {
        public String key;
        public TaskCallback listener;
        public Object value;

        public BackgroundTask(String k, Object v, TaskCallback listener2) {
            this.key = k;
            this.value = v;
            this.listener = listener2;
        }

        @Override
        public Void doInBackground(Void... param) {
            CacheUtil.put(this.key, this.value);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            if (this.listener != null) {
                // A null value counts as success without validation; otherwise value.toString()
                // must pass CacheUtil.isValid, and on failure onError receives a null TextValue.
                if (this.value == null || CacheUtil.isValid(this.value.toString())) {
                    this.listener.onSuccess();
                } else {
                    this.listener.onError(null);
                }
            }
        }
    }
}
