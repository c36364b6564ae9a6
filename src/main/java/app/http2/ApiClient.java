/*
 * Sends form GET and POST requests through OkHttpUtils and turns the response text into a model
 * object delivered to a ResultCallback. One static cookie jar keeps every received cookie under
 * the configured base URL, and the CSRF token and session id kept in the DATA_LOGIN preferences
 * also go out as headers on each request. parseResponse is the shared end point: post and get feed
 * it, and the two OkHttp callback classes use it to replay a cached body. On server codes 999 or
 * 500 it uses an application-wide semaphore so only one automatic re-login through loginThen runs
 * at a time.
 */
package app.http2;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import cn.finalteam.toolsfinal.StringUtils;

import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.GetRequest;
import com.lzy.okhttputils.request.PostRequest;
import com.renbevex.czy.util.LogUtil;
import com.renbevex.czy.util.sharepres.SharePreferHelper;
import com.renbevex.czy.yasea.http.RequestOption;
import com.renbevex.czy.yasea.http.ResultModule;
import com.renbevex.czy.yasea.model.LoginBackModel;
import com.renbevex.czy.yasea.system.CzyApp;

import app.api.AppConfig;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class ApiClient {

    //保存cookies
    public static final HashMap<String, List<Cookie>> cookieStore = new HashMap<>();

    /**
     * Both methods are synchronized on this jar object, so a save and a load never interleave; a
     * JsonPostCallback given this client's OkHttpClient saves through the same jar.
     */
    public static CookieJar cookieJar = new CookieJar() {
        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {

            System.out.println("response url.host() :" + url.host());

            if (cookies == null) {
                System.out.println("response 没加载到cookie:");
            } else {
                System.out.println("response 加载到cookie");
            }
            // Received cookies replace stored ones of the same name and all others are kept:
            // stored [csrftoken=a, sessionid=b] plus received [sessionid=c] gives [csrftoken=a,
            // sessionid=c]. The result is filed under the base URL whatever host sent it.
            List<Cookie> merged = new ArrayList<>();
            List<Cookie> old = cookieStore.get(AppConfig.baseUrl);
            if (old != null) {
                for (Cookie o : old) {
                    boolean replaced = false;
                    for (Cookie n : cookies) {
                        if (n.name().equals(o.name())) {
                            replaced = true;
                        }
                    }
                    if (!replaced) {
                        merged.add(o);
                    }
                }
            }
            merged.addAll(cookies);
            cookieStore.put(AppConfig.baseUrl, merged);
            for (Cookie cookie : cookies) {
                System.out.println("cookie Name:" + cookie.name());
                System.out.println("cookie Path:" + cookie.path());
                System.out.println("cookie value:" + cookie.value());
            }

            for (Map.Entry<String, List<Cookie>> entry : cookieStore.entrySet()) {
                System.out.println("cookie getValue:" + entry.getValue());
                System.out.println("cookie getKey:" + entry.getKey());
            }


        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            System.out.println("HttpUrl." + url.host());
            // When the base URL parses, a request to any other host gets an empty cookie list, so
            // the stored session goes only to the base host.
            HttpUrl base = HttpUrl.parse(AppConfig.baseUrl);
            if (base != null && !base.host().equals(url.host())) {
                return new ArrayList<Cookie>();
            }
            System.out.println("cookieStore." + cookieStore.size());

            for (Map.Entry<String, List<Cookie>> entry : cookieStore.entrySet()) {
                System.out.println("loadForRequest cookie getValue:" + entry.getValue());
                System.out.println("loadForRequest cookie getKey:" + entry.getKey());
            }

            List<Cookie> cookie = cookieStore.get(AppConfig.baseUrl);
            if (cookie == null) {
                System.out.println("request没加载到cookie");
                // 本进程还没存下cookie时，用回调存进 DATA_LOGIN 的登录会话（csrToken、sessionid）
                cookie = new ArrayList<>();
                SharedPreferences login = CzyApp.instance.getSharedPreferences("DATA_LOGIN", Context.MODE_MULTI_PROCESS);
                // Each non-empty saved value becomes a cookie scoped to the request's host; this
                // list is returned but not put into cookieStore, so it is rebuilt from preferences
                // on each load until a response saves cookies.
                String[][] saved = {{"csrftoken", login.getString("csrToken", "")}, {"sessionid", login.getString("sessionid", "")}};
                for (String[] c : saved) {
                    if (!c[1].isEmpty()) {
                        cookie.add(new Cookie.Builder().domain(url.host()).name(c[0]).value(c[1]).build());
                    }
                }
            } else {
                System.out.println("request加载到cookie");
                for (Cookie c : cookie) {
                    System.out.println("request cookie Name:" + c.name());
                    System.out.println("request cookie Path:" + c.path());
                    System.out.println("request cookie value:" + c.value());

                }
            }

            return cookie != null ? cookie : new ArrayList<Cookie>();
        }
    };


    /**
     * Receives every outcome; sendError, sendMessage and parseResponse call it without a null
     * check, so it must be set before a request is sent.
     */
    public ResultCallback callback = null;
    public Context context;

    /**
     * Holds the last parsed response; FormDataCallback and JsonPostCallback write here too, so it
     * reflects whichever response was handled last.
     */
    public Object result;
    public String url;
    /**
     * Sent as form fields; insertion order is kept and also fixes the order of pairs in
     * buildParamString.
     */
    public LinkedHashMap<String, String> params;
    /**
     * parseResponse tries responseClass first, then responseType, and keeps the raw string when
     * both are null.
     */
    public Type responseType;
    public Class responseClass;

    /**
     * Built lazily by getClient and then reused; the timeout fields below are read only when it is
     * first built.
     */
    public OkHttpClient client;
    public boolean cacheEnabled = true;
    public String csrfToken;
    public String csrfHeader = "X-CSRFToken";
    public String sessionCookieName = "sessionid";

    /**
     * All three are milliseconds: 30 s to connect, 5 s to write, 15 s to read.
     */
    public long connectTimeout = 30 * 1000;
    public long writeTimeout = 5 * 1000;
    public long readTimeout = 15 * 1000;
    /**
     * 判断类型为错误
     */
    public static final int RESULT_ERROR = -3;
    public SharedPreferences prefs;

    /**
     * With a null context the constructor returns early and context, prefs and csrfToken stay
     * null; post, get and loginThen read prefs, so they need a client built with a non-null
     * context.
     */
    public ApiClient(Context c) {
        if (c == null) {
            return;
        }
        this.context = c;
        this.prefs = this.context.getSharedPreferences("DATA_LOGIN", Context.MODE_MULTI_PROCESS);
        // Only a starting value; post and get read csrToken again before each send, because the
        // response callbacks store newer tokens in the preferences.
        this.csrfToken = prefs.getString("csrToken", "");
    }

    /**
     * Reports a failure with code RESULT_ERROR; sendMessage below builds the same ResultModule but
     * never sets code, so a receiver can tell the two apart by code.
     */
    public final void sendError(final String log) {
        ResultModule error = new ResultModule();
        error.code = RESULT_ERROR;
        error.msg = log;
        this.callback.onError(error);
    }

    public final void sendMessage(final String log) {
        ResultModule error = new ResultModule();
        error.msg = log;
        this.callback.onError(error);
    }

    /**
     * Builds the key=value&... string that the callbacks pair with the request key as the cache
     * key. Skipping time, sign, token, Authorization and app_version makes calls that differ only
     * in those share a cache entry. Values are not URL-encoded. Example: {a=1, time=9, b=2} gives
     * "a=1&b=2"; null params give "".
     */
    public String buildParamString() {
        if (this.params == null) return "";
        StringBuilder parmString = new StringBuilder();
        for (Map.Entry<String, String> entry : this.params.entrySet()) {
            if (entry.getKey().equals("time") || entry.getKey().equals("sign") || entry.getKey().equals("token") || entry.getKey().equals("Authorization") || entry.getKey().equals("app_version")) {
                continue;
            }
            if (parmString.length() > 0) {
                parmString.append("&");
            }
            parmString.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return parmString.toString();
    }

    /**
     * Returns the cached client if there is one; otherwise builds one with the shared cookie jar,
     * retry on connection failure, the three timeouts and LoggingInterceptor, and stores it. The
     * hostname verifier hands each check to the platform default verifier.
     */
    public OkHttpClient getClient() {
        if (this.client != null) return this.client;
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .cookieJar(this.cookieJar)
                .retryOnConnectionFailure(true)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                .addInterceptor(new LoggingInterceptor())
                .hostnameVerifier(new HostnameVerifier() {

                    @Override
                    public boolean verify(String s, SSLSession sslSession) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
                    }
                });
        return this.client = builder.build();
    }

    /**
     * Sends params as a form POST, passing the body to parseResponse on success or the exception
     * message to sendError on failure. A blank url returns without sending and without any
     * callback.
     */
    public void post() {
        if (StringUtils.isBlank(this.url)) {
            return;
        }
        this.csrfToken = prefs.getString("csrToken", "");
        String token = SharePreferHelper.getString("BaiduToken");
        // For this host prefix the token read above is appended to url as the access_token query
        // parameter.
        if (url.startsWith("https://aip.baidubce.com")) {
            url = url + "?access_token=" + token;
        }


        // The CSRF token and the session id from preferences are sent as headers named by
        // csrfHeader and sessionCookieName.
        PostRequest postRequest = (PostRequest) OkHttpUtils.post(this.url)
                .params(this.params)
                .headers(this.csrfHeader, this.csrfToken)
                .headers(this.sessionCookieName, prefs.getString("sessionid", ""))
                .headers("referer", "https://portal.example/.")
                .connTimeOut(connectTimeout);
        postRequest.readTimeOut(readTimeout)
                .writeTimeOut(writeTimeout).execute(new StringCallback() {
            @Override
            public void onAfter(@Nullable String s, @Nullable Exception e) {
                super.onAfter(s, e);
            }

            @Override
            public void onSuccess(String responsebody, Call call, Response response) {
                System.out.println(responsebody);
                // A blank body becomes "", which fails JSON parsing in parseResponse and so
                // reaches the callback as RESULT_ERROR with msg "parse obj null".
                parseResponse(StringUtils.isBlank(responsebody) ? "" : responsebody);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                dispatchError(ApiClient.this, e.getMessage());

            }
        });
    }

    /**
     * Same flow as post but as a GET, and the token from SharePreferHelper is also sent as a TOKEN
     * header.
     */
    public void get() {
        if (StringUtils.isBlank(this.url)) {
            return;
        }
        this.csrfToken = prefs.getString("csrToken", "");
        String token = SharePreferHelper.getString("BaiduToken");

        if (url.startsWith("https://aip.baidubce.com")) {
            url = url + "?access_token=" + token;
        }

        LogUtil.d("HttpReponse1", "handleGetData: ");
        Cookie.Builder cookieBuilder = new Cookie.Builder();
        GetRequest getRequest = (GetRequest) OkHttpUtils.get(this.url)
                .params(this.params)
                .headers(this.csrfHeader, this.csrfToken)
                .headers("TOKEN", token)
                .headers(this.sessionCookieName, prefs.getString("sessionid", ""))
                .headers("referer", "https://portal.example/.")
                .connTimeOut(connectTimeout);
        getRequest
                .readTimeOut(readTimeout)
                .writeTimeOut(writeTimeout)
                .execute(new StringCallback() {
                    @Override
                    public void onAfter(@Nullable String s, @Nullable Exception e) {
                        super.onAfter(s, e);

                    }

                    @Override
                    public void onSuccess(String responsebody, Call call, Response response) {
                        System.out.println(responsebody);
                        parseResponse(StringUtils.isBlank(responsebody) ? "" : responsebody);

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        dispatchError(ApiClient.this, e.getMessage());
                    }
                });
    }

    /**
     * Used by the OkHttp callback classes to report through a client's sendError; the parameter is
     * the client, not a ResultCallback.
     */
    public static void dispatchError(ApiClient callback, String errorMsg) {
        callback.sendError(errorMsg);
    }

    /**
     * Logs each request's URL, connection and headers before sending, then the response URL, body,
     * elapsed time and headers.
     */
    private static class LoggingInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();

            long t1 = System.nanoTime();
            LogUtil.d(String.format("发送请求 %s on %s%n%s",
                    request.url(), chain.connection(), request.headers()));

            Response response = chain.proceed(request);

            long t2 = System.nanoTime();

            // peekBody copies at most 1 MiB without consuming the body, so the caller can still
            // read the whole response; a longer body is logged cut short.
            ResponseBody responseBody = response.peekBody(1024 * 1024);

            // Elapsed nanoseconds are divided by 1e6, so 25,000,000 ns logs as 25.0ms.
            LogUtil.d(String.format("接收响应: [%s] %n返回json:【%s】 %.1fms%n%s",
                    response.request().url(), responseBody.string(), (t2 - t1) / 1e6d, response.headers()));

            return response;
        }
    }

    /**
     * Logs in again with credentials saved as "userId,password" under USERID_NAME_PASKEY, and runs
     * next only when the login returns non-null data. The caller is expected to hold a permit of
     * CzyApp's permitSemaphore: each login callback releases it, as does the branch with no saved
     * credentials.
     */
    public void loginThen(final Runnable next) {
        String ret = prefs.getString("USERID_NAME_PASKEY", "");
        if (ret.contains(",")) {
            // Only the first two comma-separated parts are used: a saved "u1,a,b" gives password
            // "a".
            String userid = ret.split(",")[0];
            String pas = ret.split(",")[1];
            try {
                RequestOption model = new RequestOption();
                model.showLoading = true;
                model.shouldCache = false;

                model.url = AppConfig.passwordLoginPath;
                model.responseClass = LoginBackModel.class;

                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                params.put("userId", userid);
                params.put("password", pas);
                params.put("type", "1");

                model.params = params;

                new HttpRequestDispatcher(this.context).send(model, new ResultCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        LoginBackModel result = (LoginBackModel) data;
                        if (result != null && result.getData() != null) {
                            if (next != null) {
                                next.run();
                            }
                        }
                        CzyApp.instance.permitSemaphore.release();
                    }

                    @Override
                    public void onRejected(Object data) {
                        CzyApp.instance.permitSemaphore.release();
                    }

                    @Override
                    public void onError(ResultModule error) {
                        CzyApp.instance.permitSemaphore.release();
                    }
                });
            } catch (Exception e) {
            }
        } else if (CzyApp.instance.permitSemaphore != null) {
            // With no saved credentials the permit is released at once, so a later 999 or 500
            // response can try again.
            CzyApp.instance.permitSemaphore.release();
        }
    }

    /**
     * Turns a response body into one callback outcome. A body with a msg field and a code other
     * than "OK" goes to onError with that msg; a body without msg counts as success whatever its
     * code and is parsed into responseClass or responseType, or kept as text. Any failure, such as
     * non-JSON text or msg without code, ends in onError with RESULT_ERROR and "parse obj null".
     */
    public void parseResponse(String conten) {

        try {
            Gson gson = new Gson();

            JSONObject jo = new JSONObject(conten);
            if (jo.has("msg") && !jo.getString("code").equals("OK")) {
                if (jo.getString("code").equals("999") || jo.getString("code").equals("500")) {
                    // The semaphore is created on first need with one permit; tryAcquire lets only
                    // the first of overlapping 999/500 responses start loginThen, and the rest
                    // just report their error.
                    if (CzyApp.instance.permitSemaphore == null) {
                        CzyApp.instance.permitSemaphore = new Semaphore(1);
                    }
                    if (CzyApp.instance.permitSemaphore.tryAcquire()) {
                        loginThen(null);
                    }
                }
                // The error is reported even when a re-login starts; loginThen gets null, so the
                // failed request is not sent again.
                ResultModule error = new ResultModule();
                error.msg = jo.getString("msg");
                this.callback.onError(error);
                return;
            }
            if (this.responseClass != null) {
                this.result = gson.fromJson(conten, this.responseClass);
            } else if (this.responseType != null) {
                this.result = gson.fromJson(conten, this.responseType);
            } else {
                this.result = conten;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("HttpReponse1", "conten:error" + conten);
            this.result = null;
        }

        // Reached after a parse failure, since the catch block leaves result null.
        if (this.result == null) {
            ResultModule error = new ResultModule();
            error.code = RESULT_ERROR;
            error.msg = "parse obj null";
            this.callback.onError(error);
        } else {
            this.callback.onSuccess(this.result);
        }
    }
}
