// Stand-in for lzy OkHttpUtils' StringCallback (com.lzy.okhttputils.callback, served by no registry): the
// hooks ApiClient overrides. BaseRequest.execute calls them on the main thread.
package com.lzy.okhttputils.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class StringCallback {

    /** A 2xx answer: its body as text. */
    public abstract void onSuccess(String s, Call call, Response response);

    /** No answer (response null) or a non-2xx answer. */
    public void onError(Call call, Response response, Exception e) {
    }

    /** Last, after onSuccess (s set) or onError (e set). */
    public void onAfter(String s, Exception e) {
    }
}
