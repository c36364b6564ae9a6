package cn.obdavio.sdk.wiiauth.widget.dialog;

import cn.obdavio.sdk.wiiauth.widget.dialog.callback.DialogCallback;

/**
 * Holds the DialogCallback that WiiAuthService.initSDK installs. get, getDefault and current are
 * the same accessor under the names the screens use.
 */
public final class DialogContextHolder {
    public static DialogCallback callbacks;

    public static void setCallbacks(DialogCallback dialogCallback) {
        callbacks = dialogCallback;
    }

    public static DialogCallback get() {
        return callbacks;
    }

    public static DialogCallback getDefault() {
        return callbacks;
    }

    public static DialogCallback current() {
        return callbacks;
    }
}
