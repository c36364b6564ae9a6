/*
 * Shows messages to the user through ToastManager or system Toasts; showToast is the common path,
 * and shortShow and showCommonErrorToast route into it.
 */
package com.renbevex.czy.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.toast.ToastManager;

/**
 * 提示信息。短提示交给 ToastManager（同一时刻只保留一个，1 秒后收起）；长提示用系统 Toast 的长时长。
 */
public class ToastUtils {

    public static void showToast(Context context, String msg) {
        ToastManager.getInstance(context).show(msg, null);
    }

    public static void shortShow(Context context, String msg) {
        showToast(context, msg);
    }

    /**
     * 服务器返回错误时的提示：有 msg 显示 msg，否则显示 title。
     */
    public static void showCommonErrorToast(Context context, String title, String code, String msg) {
        // code is only logged; it never changes which text is shown.
        LogUtil.e("ToastUtils", "code: " + code + " msg: " + msg);
        showToast(context, StringUtils.isEmptyOrNullStr(msg) ? title : msg);
    }

    public static void longShow(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 显示约 5 秒：长提示结束后再补一次短提示。
     */
    public static void fiveShow(final Context context, final String msg) {
        longShow(context, msg);
        // 3500 ms matches the length of Toast.LENGTH_LONG, so the short toast follows the long
        // one; posting to the main looper keeps the second Toast on the UI thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        }, 3500);
    }
}
