// Stand-in for okhttputils' RequestCall (cn.obdavio.http.okhttp.request, served by no registry): one built request
// with its own timeouts, sent through the installed client.
package cn.obdavio.http.okhttp.request;

import android.os.Handler;
import android.util.Log;

import cn.obdavio.http.okhttp.OkHttpUtils;
import cn.obdavio.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Each callback gets id 0 in this stub, since its requests hold no id of their own.
 */
public class RequestCall {

    private final Request request;
    private long connTimeOut;
    private long readTimeOut;
    private long writeTimeOut;

    public RequestCall(Request request) {
        this.request = request;
    }

    public RequestCall connTimeOut(long millis) {
        connTimeOut = millis;
        return this;
    }

    public RequestCall readTimeOut(long millis) {
        readTimeOut = millis;
        return this;
    }

    public RequestCall writeTimeOut(long millis) {
        writeTimeOut = millis;
        return this;
    }

    /** Calls back on the main thread; a call cancelled by tag calls back no more. */
    public void execute(final StringCallback callback) {
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        final Handler delivery = utils.getDelivery();
        OkHttpClient.Builder builder = utils.getOkHttpClient().newBuilder();
        if (connTimeOut > 0) builder.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
        if (readTimeOut > 0) builder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
        if (writeTimeOut > 0) builder.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
        callback.onBefore(request, 0);
        builder.build().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(call, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String body = response.body().string();
                    deliver(call, body, response.isSuccessful() ? null : new IOException("HTTP " + response.code() + " " + response.message()));
                } catch (IOException e) {
                    deliver(call, null, e);
                }
            }

            private void deliver(final Call call, final String body, final Exception e) {
                if (utils.isDebug()) Log.d("OkHttpUtils", request.url() + (e == null ? " ok" : " failed: " + e));
                delivery.post(new Runnable() {
                    @Override
                    public void run() {
                        // A cancelled call gets no callback at all in this stub, unlike
                        // okhttputils, which reports the cancellation through onError.
                        if (call.isCanceled()) {
                            return;
                        }
                        if (e == null) {
                            callback.onResponse(body, 0);
                        } else {
                            callback.onError(call, e, 0);
                        }
                        callback.onAfter(0);
                    }
                });
            }
        });
    }
}
