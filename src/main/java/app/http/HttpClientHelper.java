/*
 * Sends form POST requests with OkHttp and delivers results to an HttpCallback on the main thread.
 * postForm builds the form and enqueues the call. A transport error or non-2xx reply becomes a
 * FailureRunnable, while a 2xx body goes through handleResponse, which picks a SuccessRunnable or
 * a FailureRunnable from the JSON fields it finds. The OkHttpClient lives in a static field, so
 * all instances share whichever client was built last.
 */
package app.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClientHelper {
    public static HttpClientHelper instance ;
    /**
     * Static, so constructing another HttpClientHelper rebuilds and replaces the client used by
     * every instance.
     */
    public static OkHttpClient client ;
    public Handler mainHandler;

    public HttpClientHelper() {
        // Connect times out after 60 s; reads and writes each allow 300 s.
        client = new OkHttpClient.Builder()
                .connectTimeout(60000L, TimeUnit.MILLISECONDS)
                .readTimeout(300000L, TimeUnit.MILLISECONDS)
                .writeTimeout(300000L, TimeUnit.MILLISECONDS)
                .build();
        // Bound to the main looper so callbacks reach the UI thread whatever thread OkHttp calls
        // back on.
        mainHandler = new Handler(Looper.getMainLooper());

    }

    public final void postForm(String url, Map<String, String> body, final HttpCallback callback){
        okhttp3.FormBody.Builder builder = new okhttp3.FormBody.Builder();
        // A null map is treated as empty and the POST goes out with an empty form; null values are
        // sent as empty strings rather than dropped.
        if (body==null){
            body = new HashMap<>();
        }
        for(Map.Entry<String,String> entry:body.entrySet()){
            String value = entry.getValue()==null?"":entry.getValue();
            builder.add(entry.getKey(),value);
        }
        okhttp3.FormBody formBody = builder.build();
        final Request request = new Request.Builder().url(url)
                .post(formBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(new FailureRunnable(HttpClientHelper.this,callback,request,e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // isSuccessful covers HTTP 200–299; the whole body is read as a string here, on
                // OkHttp's thread, before any JSON check.
                if (response.isSuccessful()) {
                    String body = response.body().string();
                    handleResponse(request, body, callback);
                }else {
                    // The failure message is the Response's toString; the response is closed
                    // because its body is never read, then the failure is posted and the exception
                    // is also rethrown to OkHttp.
                    IOException exception = new IOException(response + "");
                    response.close();
                    mainHandler.post(new FailureRunnable(HttpClientHelper.this,callback,request,exception));
                    throw exception;
                }
            }
        });
    }

    /**
     * Fields are checked in a fixed order and the first one present decides: code must be in the
     * listed set, words_result_num must be 6 or 10, and log_id, fix_evidence_id, files,
     * certificate_sequence or openid succeed by presence alone. For example
     * {"code":500,"log_id":1} fails on code, while {"log_id":1} succeeds.
     */
    public final void handleResponse(Request request, String body, HttpCallback callback) {
        try {
            JSONObject json = new JSONObject(body);
            // Only the listed result codes count as success
            if (json.has("code")){
                int code = json.getInt("code");
                if (200 == code || 201 == code || 400 == code || 0 == code || 10000 == code || 20000 == code || 30000 == code || 40000 == code ){
                    mainHandler.post(new SuccessRunnable(HttpClientHelper.this,callback,body));
                }else {
                    IOException exception = new IOException(body + "");
                    mainHandler.post(new FailureRunnable(HttpClientHelper.this,callback,request,exception));
                }
            }else if (json.has("words_result_num")){
                int word_num = json.getInt("words_result_num");
                if (6 == word_num || 10 == word_num){
                    mainHandler.post(new SuccessRunnable(HttpClientHelper.this,callback,body));
                }else {
                    IOException exception = new IOException(body + "");
                    mainHandler.post(new FailureRunnable(HttpClientHelper.this,callback,request,exception));
                }
            } else if (json.has("log_id")){
                mainHandler.post(new SuccessRunnable(HttpClientHelper.this,callback,body));
            } else if (json.has("fix_evidence_id")){
                mainHandler.post(new SuccessRunnable(HttpClientHelper.this,callback,body));
            } else if (json.has("files")){
                mainHandler.post(new SuccessRunnable(HttpClientHelper.this,callback,body));
            } else if (json.has("certificate_sequence")){
                mainHandler.post(new SuccessRunnable(HttpClientHelper.this,callback,body));
            }else if (json.has("code")){
                mainHandler.post(new SuccessRunnable(HttpClientHelper.this,callback,body));
            }else if (json.has("openid")){
                mainHandler.post(new SuccessRunnable(HttpClientHelper.this,callback,body));
            }else {
                // A body with none of the known fields fails, with the whole body as the message.
                IOException exception = new IOException(body + "");
                mainHandler.post(new FailureRunnable(HttpClientHelper.this,callback,request,exception));
            }
        } catch (JSONException e) {
            // Non-JSON bodies, or a code or words_result_num that cannot be read as an int, end
            // here as a failure carrying the parser's message.
            IOException exception = new IOException(e.getMessage());
            mainHandler.post(new FailureRunnable(HttpClientHelper.this,callback,request,exception));
            e.printStackTrace();
        }
    }

    /**
     * Per postForm call, at most one of these methods is invoked, always posted through the
     * main-thread handler.
     */
    public interface HttpCallback{
        void onResult(String result);

        void onFailure2(Request request, IOException e);
    }

}
