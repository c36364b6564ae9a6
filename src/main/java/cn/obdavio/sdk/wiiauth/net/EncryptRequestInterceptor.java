/*
 * Encrypts outgoing request bodies for paths under /enc/apiauth/, as the counterpart of
 * DecryptResponseInterceptor. The body text is trimmed, encrypted by JManager's aesEncrypt, and
 * sent Base64-encoded with the original content type.
 */
package cn.obdavio.sdk.wiiauth.net;

import android.util.Base64;

import cn.obdavio.sdk.wiiauth.util.JManager;
import cn.obdavio.sdk.wiiauth.util.Logger;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public final class EncryptRequestInterceptor implements Interceptor {

    @Override
    public final Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Charset charset = StandardCharsets.UTF_8;
        String method = request.method().toLowerCase().trim();
        HttpUrl url = request.url();
        // with its port, so that a stand-in on this machine (easy.authServer) is matched too
        String urlString = url.toString();
        // Other URLs, GET and DELETE requests, requests without a body, and multipart bodies are
        // all forwarded unchanged.
        if (!urlString.contains(System.getProperty("easy.authServer", "https://auth.example") + "/enc/apiauth/")) {
            return chain.proceed(request);
        }
        if (method.equals("get") || method.equals("delete")) {
            return chain.proceed(request);
        }
        RequestBody oldRequestBody = request.body();
        if (oldRequestBody == null) {
            return chain.proceed(request);
        }
        MediaType contentType = oldRequestBody.contentType();
        if (contentType != null) {
            // Uses the content type's charset when it names one; otherwise the UTF-8 default set
            // above stays.
            charset = contentType.charset(charset);
            final String type = contentType.type().toLowerCase();
            if (type.equals("multipart")) {
                return chain.proceed(request);
            }
        }
        try {
            Buffer buffer = new Buffer();
            oldRequestBody.writeTo(buffer);
            String body = buffer.readString(charset == null ? StandardCharsets.UTF_8 : charset);
            body = body.trim();
            body = URLEncoder.encode(body, "utf-8");
            body = URLDecoder.decode(body, "utf-8");
            // getBytes() here uses the platform default charset, not the charset used to read the
            // body.
            byte[] encData = JManager.getInstance().aesEncrypt(body.getBytes());
            byte[] base64EncData = Base64.encode(encData, Base64.NO_WRAP);
            // A null or empty encryption result sends the original plaintext request.
            if (encData == null || encData.length == 0) {
                return chain.proceed(request);
            }
            RequestBody newRequestBody = RequestBody.create(contentType, base64EncData);
            Request.Builder builder = request.newBuilder();
            // Only POST and PUT get the encrypted body; a request with any other method is rebuilt
            // with its original body.
            if("post".equals(method)) {
                builder.post(newRequestBody);
            } else if ("put".equals(method)) {
                builder.put(newRequestBody);
            }
            request = builder.build();
        } catch (Exception e) {
            // Any failure is logged, and the request is sent as it was.
            Logger.print("", e);
        }
        return chain.proceed(request);
    }
}
