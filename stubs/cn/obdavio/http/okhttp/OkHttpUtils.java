// Stand-in for the okhttputils library (served by no registry) that the identity SDK carries re-packaged as
// cn.obdavio.http.okhttp; TRTCCloudActivity's com.zhy.http.okhttp import is the same library and points here.
// The members AuthApiClient, WiiAuthService, the SDK's BaseActivity and TRTCCloudActivity call, handed on to
// okhttp3: one installed client, calls tagged and cancelled by tag, callbacks on the main thread.
package cn.obdavio.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import cn.obdavio.http.okhttp.builder.PostStringBuilder;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static OkHttpUtils instance;

    private final OkHttpClient client;
    private final boolean debug;
    private final Handler delivery = new Handler(Looper.getMainLooper());

    private OkHttpUtils(OkHttpClient client, boolean debug) {
        this.client = client;
        this.debug = debug;
    }

    public static OkHttpUtils initClient(OkHttpClient client) {
        return initClient(client, false);
    }

    /** Installs client for all later calls; debug logs each call's url and outcome. */
    public static synchronized OkHttpUtils initClient(OkHttpClient client, boolean debug) {
        instance = new OkHttpUtils(client, debug);
        return instance;
    }

    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            initClient(new OkHttpClient());
        }
        return instance;
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public boolean isDebug() {
        return debug;
    }

    public Handler getDelivery() {
        return delivery;
    }

    /** Cancels the queued and running calls whose tag equals tag. */
    public void cancelTag(Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }
}
