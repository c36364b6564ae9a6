/*
 * Abstract two-way result handler: onError takes an exception, and onSuccess takes a T result, a
 * message and an int code.
 */
package cn.obdavio.sdk.wiiauth.net.callback;

public abstract class ResultCallback<T> {
    public abstract void onError(Exception ex);

    public abstract void onSuccess(T t, String message, int code);
}
