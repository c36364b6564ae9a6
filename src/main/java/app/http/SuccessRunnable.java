/*
 * Posted by HttpClientHelper to the main thread to pass a response body to onResult via a
 * CalibrateUploadCallback cast; a null callback is skipped and anything thrown is caught and
 * printed.
 */
package app.http;

import app.mine.CalibrateUploadCallback;

public class SuccessRunnable implements Runnable {
    public final HttpClientHelper.HttpCallback listener;
    public final String body;

    public SuccessRunnable(HttpClientHelper sayHttpClient, HttpClientHelper.HttpCallback listener, String body) {
        this.listener = listener;
        this.body = body;
    }

    @Override
    public void run() {
        if (listener!=null){
            try{
                ((CalibrateUploadCallback) listener).onResult(body);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
