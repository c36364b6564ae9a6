package cn.obdavio.sdk.wiiauth.a;

/**
 * callback.ResultCallback under the name the GA screens use; its onResult receives the entered
 * code as an Object.
 */
@SuppressWarnings("rawtypes")
public interface ResultCallback2 extends cn.obdavio.sdk.wiiauth.callback.ResultCallback {
}
