/*
 * Thin wrappers over android.util.Log that supply default tags.
 */
package com.renbevex.czy.util;

import android.util.Log;

/**
 * 日志输出。d/e 用于调试，put 记录流程信息，putWs 记录 websocket 连接信息。
 */
public class LogUtil {

    public static final String TAG = "czy";
    public static final String TAG_WS = "czy-ws";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into "null", so callers may pass null.
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void put(String msg) {
        put(TAG, msg);
    }

    public static void put(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void putWs(String tag, String msg) {
        // The caller's tag goes into the message text, so all websocket lines share TAG_WS and can
        // be filtered as one.
        Log.i(TAG_WS, tag + ": " + msg);
    }
}
