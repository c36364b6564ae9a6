/*
 * Handles the completion of a raw OkHttp JSON POST for an ApiClient owner, following the same
 * steps as FormDataCallback. On the network thread it stores csrftoken and sessionid from
 * Set-Cookie into preferences, and also parses those cookies against the base URL and saves them
 * in the given OkHttpClient's cookie jar so later calls on that client send them. The body is
 * URL-decoded and passed to the main thread: an "OK" code is cached and goes to onSuccess, other
 * codes go to onRejected. A failed call falls back to the cached body or to a network error
 * message.
 */
package app.http2;

import cn.finalteam.toolsfinal.StringUtils;

import com.artifex.mupdf.viewer.xyl.NetUtil;
import com.google.gson.Gson;
import com.renbevex.czy.util.LogUtil;
import com.renbevex.czy.yasea.http.ResultModule;
import com.renbevex.czy.yasea.model.BaseModel;
import com.renbevex.czy.yasea.system.CzyApp;

import app.api.AppConfig;
import app.task.TaskCallback;
import app.task.TextValue;
import app.cache.CacheUtil;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONObject;

public class JsonPostCallback implements Callback {
    public final ApiClient owner;
    public final ResultCallback callback;
    public final Class responseClass;
    public final String requestKey;
    /**
     * Its cookie jar receives the response cookies; for a client from ApiClient.getClient that is
     * the shared static jar.
     */
    public final OkHttpClient client;


    public JsonPostCallback(final ApiClient client, final String key, final OkHttpClient okHttpClient, final Class resultClass, final ResultCallback callback) {
        this.owner = client;
        this.requestKey = key;
        this.client = okHttpClient;
        this.responseClass = resultClass;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        LogUtil.e("HttpReponse1", "postJsonFromDataOkHttpleonFailuree data:::" + e.getMessage());

        // Posted to the main handler so the owner's callbacks run on the main thread.
        CzyApp.instance.mainHandler.post(new Runnable() {
            public void run() {
                if (owner.cacheEnabled) {
                    // Looked up with the same request key and parameter string used when a
                    // successful body was stored.
                    TextValue jsonContent = CacheUtil.getCache(requestKey, owner.buildParamString());
                    if (jsonContent != null && !StringUtils.isBlank(jsonContent.getText())) {
                        LogUtil.d("HttpReponse1", "content form cache:::" + requestKey);
                        owner.parseResponse(jsonContent.getText());
                    } else {
                        owner.sendMessage("no cache failed");
                        LogUtil.d("HttpReponse1", "content form cache is null:::" + requestKey);
                    }
                } else {
                    ResultModule error = new ResultModule();
                    // Separates an offline device from other failures; with no context it reports
                    // a timeout.
                    if (owner.context != null && !NetUtil.isNetworkConnected(owner.context)) {
                        error.msg = "network error";
                        owner.callback.onError(error);
                    } else {
                        error.msg = "network time out";
                        owner.callback.onError(error);
                    }

                }
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {

        // Returns without posting anything, so none of the owner's callbacks fire for this
        // response.
        if (response == null || response.body() == null) {
            LogUtil.d("HttpReponse1", "postJsonFromDataOkHttp  null bodyresponse:::" + this.requestKey);
            return;
        }

        Headers headers = response.headers();
        List<String> cookies = headers.values("Set-Cookie");
        String cookie = cookies.toString();

        // Pieces come from the joined header list cut on ";", so each value runs from after
        // "name=" to the end of its piece, for example "[csrftoken=abc" yields "abc".
        for (String s : cookie.split(";")) {
            if (s.contains("csrftoken" + "=")) {
                String token = s.substring(s.indexOf("csrftoken" + "=") + "csrftoken".length() + 1);
                owner.prefs.edit().putString("csrToken", token).commit();
                LogUtil.put("HttpReponse1", this.requestKey + "postJsonFromDataOkHttp token:::");
            }
            if (s.contains("sessionid" + "=")) {
                String token = s.substring(s.indexOf("sessionid" + "=") + "sessionid".length() + 1);
                owner.prefs.edit().putString("sessionid", token).commit();
                LogUtil.put("HttpReponse1", this.requestKey + "postJsonFromDataOkHttp sesionId:::");
            }
        }

        // Cookies are parsed as if the base URL had sent them, so they are kept for the base host
        // whatever URL this request used.
        List<Cookie> serverCookies = Cookie.parseAll(HttpUrl.get(AppConfig.baseUrl), headers);
        if (serverCookies != null) {
            this.client.cookieJar().saveFromResponse(HttpUrl.get(AppConfig.baseUrl), serverCookies);
        }

        // Read and decoded once here on the network thread; only the resulting string crosses to
        // the main thread.
        final String finalbodyString = URLDecoder.decode(response.body().string(), "utf-8");


        CzyApp.instance.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtil.d("HttpReponse1", "postJsonFromDataOkHttp onResponse start:::" + requestKey);
                    LogUtil.d("HttpReponse1", "postJsonFromDataOkHttp onResponse：" + finalbodyString);

                    JSONObject jo = new JSONObject(finalbodyString);
                    // Only code "OK" is cached and delivered as success; any other code, or none,
                    // is parsed as BaseModel and sent to onRejected.
                    if (jo.has("code") && jo.optString("code").equals("OK")) {
                        if (!StringUtils.isBlank(finalbodyString) && owner.cacheEnabled) {
                            // Stored asynchronously; a failed write is only logged and does not
                            // change delivery.
                            CacheUtil.putAsync(requestKey, owner.buildParamString(), finalbodyString, new TaskCallback() {
                                @Override
                                public void onError(TextValue textValue) {
                                    LogUtil.e("HttpReponse1", "on putasync error");
                                }

                                @Override
                                public void onSuccess() {
                                }
                            });
                        }

                        String content = finalbodyString;

                        // responseType is not consulted here; without a class the decoded text
                        // itself becomes the result.
                        if (responseClass != null) {
                            Gson gson = new Gson();
                            owner.result = gson.fromJson(content, responseClass);
                        } else {
                            owner.result = content;
                        }

                        if (owner.result == null) {
                            ApiClient.dispatchError(owner, "parse obj null");
                        } else {
                            owner.callback.onSuccess(owner.result);
                        }
                    } else {
                        Gson gson = new Gson();
                        owner.result = gson.fromJson(finalbodyString, BaseModel.class);
                        owner.callback.onRejected(owner.result);
                    }
                } catch (final Exception e) {
                    // Invalid JSON or a Gson failure reaches onError as RESULT_ERROR carrying the
                    // exception message.
                    LogUtil.put("HttpReponse1", "postJsonFromDataOkHttp  onResponse error msg:" + e.getMessage());
                    ApiClient.dispatchError(owner, e.getMessage());
                }
            }
        });

    }


}
