/*
 * Decrypts replies from auth-server paths under /enc/apiauth/. The body of a successful response
 * is read as text, Base64-decoded, decrypted by JManager's aesDecrypt, trimmed, and put back as a
 * new body with the same content type.
 */
package cn.obdavio.sdk.wiiauth.net;

import android.util.Base64;

import cn.obdavio.sdk.wiiauth.util.JManager;
import cn.obdavio.sdk.wiiauth.util.Logger;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public final class DecryptResponseInterceptor implements Interceptor {

    @Override
    public final Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        // with its port, so that a stand-in on this machine (easy.authServer) is matched too
        String urlString = url.toString();
        // The request is sent before the URL check; responses for other URLs are returned
        // untouched.
        Response response = chain.proceed(request);
        if (!urlString.contains(System.getProperty("easy.authServer", "https://auth.example") + "/enc/apiauth/")) {
            return response;
        }
        // Only 2xx responses are decrypted; error responses keep their original body.
        if (response.isSuccessful()) {
            ResponseBody responseBody = response.body();
            if(responseBody != null) {
                try {
                    BufferedSource source = responseBody.source();
                    // Buffers the whole body. Reading from a clone leaves the original buffer
                    // unread, so the untouched response can still be returned if decryption fails.
                    source.request(Long.MAX_VALUE);
                    Buffer buffer = source.buffer();
                    Charset charset = StandardCharsets.UTF_8;
                    MediaType contentType = responseBody.contentType();
                    if (contentType != null) {
                        charset = contentType.charset(StandardCharsets.UTF_8);
                    }
                    // Falls back to UTF-8 when there is no content type or it names no charset.
                    if (charset == null)charset = StandardCharsets.UTF_8;
                    String bodyString = buffer.clone().readString(charset);
                    Logger.print("bodyString:" + bodyString);
                    byte[] decData = JManager.getInstance().aesDecrypt(Base64.decode(bodyString, Base64.NO_WRAP));
                    String responseData = new String(decData, StandardCharsets.UTF_8);
                    Logger.print("responseData:" + responseData);
                    ResponseBody newResponseBody = ResponseBody.create(contentType, responseData.trim());
                    response = response.newBuilder().body(newResponseBody).build();
                } catch (Exception e) {
                    // Any decoding or decryption failure is only logged, and the original
                    // encrypted response is returned.
                    Logger.print("解密失败");
                }
            } else {
                Logger.print( "响应体为空");
            }
        }
        return response;
    }
}
