/*
 * Reports whether the app's own process is in the foreground by looking it up among the processes
 * that ActivityManager lists.
 */
package com.renbevex.czy.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class AndroidUtil {

    /**
     * 本应用是否在前台。
     */
    public static boolean isForergroud(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // Only the process whose name equals the package name counts, so a separate
                // process with a suffixed name is skipped; no match, or a null list, gives false.
                if (info.processName.equals(context.getPackageName())) {
                    return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }
}
