/*
 * Forwards to ToastUtils under other method names.
 */
package com.renbevex.czy.util;

import android.content.Context;
import android.widget.Toast;

/**
 * ToastUtils 的另一组名字。
 */
public class ToastUtil {

    public static void showShort(Context context, String msg) {
        ToastUtils.shortShow(context, msg);
    }

    public static void showLong(Context context, String msg) {
        ToastUtils.longShow(context, msg);
    }

    public static void show(Context context, String msg, int duration) {
        // Any duration other than Toast.LENGTH_LONG, including LENGTH_SHORT or a custom value,
        // maps to the short toast.
        if (duration == Toast.LENGTH_LONG) {
            ToastUtils.longShow(context, msg);
        } else {
            ToastUtils.shortShow(context, msg);
        }
    }
}
