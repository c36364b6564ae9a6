package cn.obdavio.sdk.wiiauth.callback;

/**
 * Receives the value a page produced, e.g. the confirmed auth code of InputRzmPage.
 */
public interface ResultCallback<T> {
    void onResult(T result);
}
