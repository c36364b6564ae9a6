/*
 * Handles the completion of a raw OkHttp form request on behalf of an ApiClient owner. On the
 * network thread onResponse copies csrftoken and sessionid from the Set-Cookie headers into the
 * owner's preferences and reads the body, then moves to the main thread to cache a successful body
 * and deliver it. A failed call replays the cached body for the same request key and parameter
 * string through owner.parseResponse when caching is on, and otherwise reports a network error.
 * Outcomes go to owner.callback and the parsed value is stored in owner.result.
 */
package app.http2;

import cn.finalteam.toolsfinal.StringUtils;

import com.artifex.mupdf.viewer.xyl.NetUtil;
import com.google.gson.Gson;
import com.renbevex.czy.util.LogUtil;
import com.renbevex.czy.yasea.http.ResultModule;
import com.renbevex.czy.yasea.model.BaseModel;
import com.renbevex.czy.yasea.system.CzyApp;

import app.task.TaskCallback;
import app.task.TextValue;
import app.cache.CacheUtil;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Response;

import org.json.JSONObject;

public class FormDataCallback implements Callback {
    public final ApiClient owner;
    public final ResultCallback callback;
    public final Class responseClass;
    /**
     * Paired with owner.buildParamString() to form the cache key, both when a successful body is
     * stored and when one is read back after a failure.
     */
    public final String requestKey;


    public FormDataCallback(final ApiClient client, final String key, final Class resultClass, final ResultCallback callback) {
        this.owner = client;
        this.requestKey = key;
        this.responseClass = resultClass;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Posted to the main handler so the owner's callbacks run on the main thread, as they do
        // from onResponse.
        CzyApp.instance.mainHandler.post(new Runnable() {
            public void run() {
                if (owner.cacheEnabled) {
                    TextValue jsonContent = CacheUtil.getCache(requestKey, owner.buildParamString());
                    if (jsonContent != null && !StringUtils.isBlank(jsonContent.getText())) {
                        LogUtil.d("HttpReponse1", "content form cache:::" + requestKey);
                        owner.parseResponse(jsonContent.getText());
                    } else {
                        // sendMessage leaves code unset, unlike the RESULT_ERROR sent through
                        // dispatchError.
                        owner.sendMessage("no cache failed");
                        LogUtil.d("HttpReponse1", "content form cache is null:::" + requestKey);
                    }
                } else {
                    ResultModule error = new ResultModule();
                    // Separates an offline device from any other failure; with no context the
                    // message is always the timeout one.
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

        LogUtil.d("HttpReponse1", "getFormDataOKHttp CzyApp.getInstance().handler::" + this.requestKey);

        // Returns without posting anything, so for this response none of the owner's callbacks
        // fire.
        if (response == null || response.body() == null) {
            LogUtil.d("HttpReponse1", "getFormDataOKHttp MyStrCallBack null bodyresponse:::" + this.requestKey);
            return;
        }

        Headers headers = response.headers();
        List<String> cookies = headers.values("Set-Cookie");
        // The header values are joined by the list's toString and cut on ";": ["csrftoken=abc;
        // Path=/", "sessionid=xyz"] gives "[csrftoken=abc", " Path=/, sessionid=xyz]"; each value
        // is the text after "name=" to the end of its piece.
        String cookie = cookies.toString();

        for (String s : cookie.split(";")) {
            if (s.contains("csrftoken" + "=")) {
                String token = s.substring(s.indexOf("csrftoken" + "=") + "csrftoken".length() + 1);
                // commit writes synchronously, so the new token is in the preferences before the
                // next request reads it.
                owner.prefs.edit().putString("csrToken", token).commit();
            }
            if (s.contains("sessionid" + "=")) {
                String token = s.substring(s.indexOf("sessionid" + "=") + "sessionid".length() + 1);
                owner.prefs.edit().putString("sessionid", token).commit();
            }
        }
        // A response body can be read only once, so it is read here on the network thread and only
        // the string is passed on.
        String bodyString = response.body().string();
        try {
            // If decoding fails, the raw body is used unchanged.
            bodyString = URLDecoder.decode(bodyString, "utf-8");
        } catch (Exception e) {
        }
        final String finalbodyString = bodyString;


        CzyApp.instance.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtil.d("HttpReponse1", "getFormDataOKHttp MyStrCallBack start:::" + requestKey);
                    LogUtil.d("HttpReponse1", "getFormDataOKHttp MyStrCallBack onResponse：" + finalbodyString);

                    JSONObject jo = new JSONObject(finalbodyString);
                    LogUtil.e("HttpReponse1", "getFormDataOKHttp 123433 after new JSONObject(ret);");
                    // Only a body whose code is "OK" is cached and treated as success; anything
                    // else, including JSON with no code, is parsed as BaseModel and sent to
                    // onRejected.
                    if (jo.has("code") && jo.optString("code").equals("OK")) {
                        if (!StringUtils.isBlank(finalbodyString) && owner.cacheEnabled) {
                            LogUtil.e("HttpReponse1", "xyl 123433 isSaveDataToSDCard");
                            // Caching runs asynchronously and a failure is only logged, so it does
                            // not delay or change what the caller receives.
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

                        LogUtil.e("HttpReponse1", "xyl 1234");
                        // Unlike parseResponse, responseType is not consulted; without a class the
                        // decoded text itself is the result.
                        if (responseClass != null) {
                            Gson gson = new Gson();
                            owner.result = gson.fromJson(content, responseClass);
                        } else {
                            owner.result = content;
                        }

                        if (owner.result == null) {
                            ApiClient.dispatchError(owner, "parse obj null");
                        } else {
                            LogUtil.e("HttpReponse1", "xyl 123433 onSuccess");
                            owner.callback.onSuccess(owner.result);
                        }
                    } else {
                        Gson gson = new Gson();
                        owner.result = gson.fromJson(finalbodyString, BaseModel.class);
                        owner.callback.onRejected(owner.result);
                    }
                } catch (final Exception e) {

                    // Invalid JSON or a Gson failure ends here and reaches onError as RESULT_ERROR
                    // carrying the exception message.
                    LogUtil.e("HttpReponse1", "getFormDataOKHttp MyStrCallBack error msg:" + e.getMessage());
                    ApiClient.dispatchError(owner, e.getMessage());
                }
            }
        });

    }


}
