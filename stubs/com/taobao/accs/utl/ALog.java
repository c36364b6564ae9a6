// Stand-in for the ACCS logger of the Aliyun push SDK (not served): a(tag, message, error, args)
// logs an error to Android's log.
package com.taobao.accs.utl;

import android.util.Log;

import java.util.Arrays;

public class ALog {
    public static void a(String tag, String message, Throwable error, Object... args) {
        Log.e(tag, args.length == 0 ? message : message + " " + Arrays.toString(args), error);
    }
}
