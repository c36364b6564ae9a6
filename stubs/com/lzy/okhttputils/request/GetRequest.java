// Stand-in for lzy OkHttpUtils' GetRequest (com.lzy.okhttputils.request, served by no registry): params go into
// the query string.
package com.lzy.okhttputils.request;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetRequest extends BaseRequest {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected Request.Builder newRequest() {
        HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            query.addQueryParameter(param.getKey(), param.getValue());
        }
        return new Request.Builder().url(query.build()).get();
    }
}
