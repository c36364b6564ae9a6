/*
 * Runs an action that needs overlay permission. If the permission is granted it runs at once.
 * Otherwise it sends the user to the system overlay settings page and uses an application-wide
 * lifecycle callback to wait for the same activity to resume. The callback removes itself on that
 * resume or when the activity is destroyed. So each call runs the action at most once, and not at
 * all if the user returns without granting.
 */
package com.renbevex.czy.util.floatwindow;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.renbevex.czy.util.ToastUtils;

/**
 * 悬浮窗权限：已有权限直接执行；没有则打开系统授权页，回到该页面且已授权时再执行。
 */
public class FloatWindowManager {

    /**
     * Lazily created shared instance; it holds no state.
     */
    public static FloatWindowManager instance;

    public static synchronized FloatWindowManager getInstance() {
        if (instance == null) {
            instance = new FloatWindowManager();
        }
        return instance;
    }

    public void applyOrShowFloatWindow(final Activity activity, final Runnable action) {
        if (Settings.canDrawOverlays(activity)) {
            action.run();
            return;
        }
        ToastUtils.showToast(activity, "当前无权限，请授权");
        // Registered before startActivity so the resume that follows the settings page is seen.
        final Application app = activity.getApplication();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity resumed) {
                if (resumed == activity) {
                    // Removed on the first resume, granted or not, so later resumes do not rerun
                    // the action.
                    app.unregisterActivityLifecycleCallbacks(this);
                    if (Settings.canDrawOverlays(activity)) {
                        action.run();
                    }
                }
            }

            @Override
            public void onActivityDestroyed(Activity destroyed) {
                if (destroyed == activity) {
                    app.unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }
        });
        activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName())));
    }
}
