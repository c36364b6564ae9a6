package cn.obdavio.sdk.wiiauth.a;

import cn.obdavio.sdk.wiiauth.callback.DataCallback;

/**
 * The liveness engines' result callback: the face image with the liveness string, or an error
 * code. It is DataCallback under the name the liveness code uses.
 */
public interface ResultCallback extends DataCallback {
}
