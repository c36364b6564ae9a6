// Stand-in for okhttputils' StringCallback as the identity SDK carries it (cn.obdavio.http.okhttp.callback, served
// by no registry): the hooks AuthApiClient overrides. RequestCall.execute calls them on the main thread; id is the
// request's id (0: no caller sets one).
package cn.obdavio.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;

public abstract class StringCallback {

    public void onBefore(Request request, int id) {
    }

    public void onAfter(int id) {
    }

    /** No answer, or a non-2xx answer. */
    public abstract void onError(Call call, Exception e, int id);

    /** A 2xx answer: response is its body as a String. */
    public abstract void onResponse(Object response, int id);
}
