/*
 * Turns one RequestOption into an OkHttp call built on a fresh ApiClient, copying the url, params,
 * response class and type, cache flag, and one timeout used for connect, read and write. When
 * asked, and only if the context is an Activity, a LoadingDialog is shown and the callback is
 * wrapped so the dialog closes before each outcome is passed on. Every request carries the CSRF
 * header, the stored sessionid and a fixed referer.
 */
package app.http2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import cn.finalteam.toolsfinal.StringUtils;

import com.renbevex.czy.yasea.http.RequestOption;
import com.renbevex.czy.yasea.http.ResultModule;

import app.miveno.LoadingDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * 接口请求入口：把 RequestOption 填进 ApiClient 后发出。GET 的参数拼在地址后，由 FormDataCallback 接回复；
 * POST 的参数按表单提交，由 JsonPostCallback 接回复。回复在主线程交给 ResultCallback。
 */
public class HttpRequestDispatcher {

    public final Context context;

    public HttpRequestDispatcher(Context context) {
        this.context = context;
    }

    public void send(RequestOption option, final ResultCallback callback) {
        // A blank url returns at once without calling the callback, so the caller never hears
        // back.
        if (StringUtils.isBlank(option.url)) {
            return;
        }
        ApiClient client = new ApiClient(context);
        client.url = option.url;
        // A null params map becomes an empty one, so both branches below can iterate it.
        client.params = option.params != null ? option.params : new LinkedHashMap<String, String>();
        client.responseClass = option.responseClass;
        client.responseType = option.responseType;
        client.cacheEnabled = option.shouldCache;
        client.connectTimeout = client.readTimeout = client.writeTimeout = option.timeout;
        client.callback = callback;
        // Without an Activity no dialog is shown, and the caller's callback is used as given.
        if (option.showLoading && context instanceof Activity) {
            // 加载框在回复到达（成功、被拒或出错）时关掉
            final Dialog loading = new LoadingDialog(context);
            loading.show();
            client.callback = new ResultCallback() {
                @Override
                public void onSuccess(Object model) {
                    loading.dismiss();
                    callback.onSuccess(model);
                }

                @Override
                public void onRejected(Object model) {
                    loading.dismiss();
                    callback.onRejected(model);
                }

                @Override
                public void onError(ResultModule error) {
                    loading.dismiss();
                    callback.onError(error);
                }
            };
        }

        // The session id is read from prefs on each send, so a new login applies to the next
        // request.
        Request.Builder request = new Request.Builder()
                .header(client.csrfHeader, client.csrfToken)
                .header(client.sessionCookieName, client.prefs.getString("sessionid", ""))
                .header("referer", "https://portal.example/.");
        if (option.reqType == RequestOption.ReqType.GET) {
            // Each param is appended to the url and percent-encoded by the builder; HttpUrl.get
            // throws if the url cannot be parsed.
            HttpUrl.Builder url = HttpUrl.get(client.url).newBuilder();
            for (Map.Entry<String, String> entry : client.params.entrySet()) {
                url.addQueryParameter(entry.getKey(), entry.getValue());
            }
            client.getClient().newCall(request.url(url.build()).get().build())
                    .enqueue(new FormDataCallback(client, client.url, client.responseClass, client.callback));
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : client.params.entrySet()) {
                if (entry.getValue() != null) { // 空值不发（如 SDK 无说明的返回码的 desc）
                    form.add(entry.getKey(), entry.getValue());
                }
            }
            client.getClient().newCall(request.url(client.url).post(form.build()).build())
                    .enqueue(new JsonPostCallback(client, client.url, client.getClient(), client.responseClass, client.callback));
        }
    }
}
