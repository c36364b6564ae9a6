/*
 * Defines the three outcomes a request reports: success, server rejection, or error.
 */
package app.http2;

import com.renbevex.czy.yasea.http.ResultModule;

public abstract class ResultCallback {
    public abstract void onSuccess(Object model);

    public abstract void onRejected(Object model);

    public abstract void onError(ResultModule error);
}
