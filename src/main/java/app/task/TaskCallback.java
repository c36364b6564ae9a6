/*
 * Callback that TaskHost.BackgroundTask notifies once a cache write has finished, through either
 * onSuccess or onError.
 */
package app.task;

public interface TaskCallback {
    void onError(TextValue txtp);

    void onSuccess();
}
