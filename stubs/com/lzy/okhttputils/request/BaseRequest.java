// Stand-in for lzy OkHttpUtils' request builder (com.lzy.okhttputils.request, served by no registry): params,
// headers and per-request timeouts as ApiClient sets them; execute sends the request through OkHttpUtils' client.
package com.lzy.okhttputils.request;

import android.os.Handler;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseRequest {

    protected final String url;
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    private final Headers.Builder headers = new Headers.Builder();
    private long connTimeOut;
    private long readTimeOut;
    private long writeTimeOut;

    protected BaseRequest(String url) {
        this.url = url;
    }

    public BaseRequest params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return this;
    }

    /** Sets the header; a null value leaves it out. */
    public BaseRequest headers(String key, String value) {
        if (value != null) {
            headers.set(key, value);
        }
        return this;
    }

    public BaseRequest connTimeOut(long millis) {
        connTimeOut = millis;
        return this;
    }

    public BaseRequest readTimeOut(long millis) {
        readTimeOut = millis;
        return this;
    }

    public BaseRequest writeTimeOut(long millis) {
        writeTimeOut = millis;
        return this;
    }

    /** The request for url and params, without headers. */
    protected abstract Request.Builder newRequest();

    /**
     * Only onSuccess or onError is called, followed by onAfter. Unlike the library's execute,
     * there is no onBefore call before sending and no response cache.
     */
    public void execute(final StringCallback callback) {
        OkHttpClient.Builder builder = OkHttpUtils.getInstance().getOkHttpClient().newBuilder();
        if (connTimeOut > 0) builder.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
        if (readTimeOut > 0) builder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
        if (writeTimeOut > 0) builder.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
        final Handler delivery = OkHttpUtils.getInstance().getDelivery();
        Request request = newRequest().headers(headers.build()).build();
        builder.build().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                delivery.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, null, e);
                        callback.onAfter(null, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                final String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                delivery.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            callback.onSuccess(body, call, response);
                            callback.onAfter(body, null);
                        } else {
                            Exception e = new IOException("HTTP " + response.code() + " " + response.message());
                            callback.onError(call, response, e);
                            callback.onAfter(null, e);
                        }
                    }
                });
            }
        });
    }
}
