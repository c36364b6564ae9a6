/*
 * Starts an activity by class, either plainly or for a result. A non-Activity context gets
 * FLAG_ACTIVITY_NEW_TASK, because the platform refuses to start an activity from outside a task
 * without it.
 */
package com.renbevex.czy.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ActivityUtils {

    public static void startActivity(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity, Class<?> cls, int requestCode) {
        activity.startActivityForResult(new Intent(activity, cls), requestCode);
    }
}
