/*
 * Posted by HttpClientHelper to the main thread to hand a failed request and its IOException to
 * the callback's onFailure2, through a cast to CalibrateUploadCallback; a null callback makes run
 * do nothing.
 */
package app.http;

import app.mine.CalibrateUploadCallback;

import java.io.IOException;

import okhttp3.Request;

public class FailureRunnable implements Runnable {
    public final HttpClientHelper.HttpCallback listener;
    public final Request request;
    public final IOException exception;

    public FailureRunnable(HttpClientHelper sayHttpClient, HttpClientHelper.HttpCallback listener, Request request, IOException exception) {
        this.listener = listener;
        this.request = request;
        this.exception = exception;
    }

    @Override
    public void run() {
        if (listener != null) {
            CalibrateUploadCallback callback = ((CalibrateUploadCallback) this.listener);
            callback.onFailure2(request, exception);
        }
    }
}
