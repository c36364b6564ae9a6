// Stand-in for okhttputils' PostStringBuilder (cn.obdavio.http.okhttp.builder, served by no registry): a POST
// of one string body, as AuthApiClient builds it.
package cn.obdavio.http.okhttp.builder;

import cn.obdavio.http.okhttp.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Unlike okhttputils' builder, this stub has no header or id setters, so each request carries only
 * its url, tag and body.
 */
public class PostStringBuilder {

    private String url;
    private Object tag;
    private String content;
    private MediaType mediaType = MediaType.parse("text/plain;charset=utf-8");

    public PostStringBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostStringBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public PostStringBuilder mediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public RequestCall build() {
        return new RequestCall(new Request.Builder().url(url).tag(tag).post(RequestBody.create(mediaType, content)).build());
    }
}
