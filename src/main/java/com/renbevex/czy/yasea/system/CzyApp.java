/*
 * Application subclass that sets up process-wide services once per process and holds state that
 * activities share. onCreate stores the singleton and finds the current process name by matching
 * its pid in the running-process list. Crash reporting starts only when that name equals the
 * package name. onCreate then installs fragment navigation, registers lifecycle tracking, sets the
 * crash handler, configures two HTTP client singletons and starts the push channel. The lifecycle
 * callbacks keep activityStack and resumedCount in step with activities as they are created,
 * destroyed, resumed and paused, and the projection fields are plain holders written by setters
 * and read by getters.
 */
package com.renbevex.czy.yasea.system;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.multidex.MultiDex;

import cn.finalteam.okhttpfinal.OkHttpFinal;
import cn.finalteam.okhttpfinal.OkHttpFinalConfiguration;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.androidnetworking.interceptors.HttpLoggingInterceptor;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cookie.store.MemoryCookieStore;
import com.renbevex.czy.util.LogUtil;
import com.tencent.bugly.crashreport.CrashReport;

import app.crash.CrashHandler;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Semaphore;

import me.yokeyword.fragmentation.Fragmentation;

public class CzyApp extends Application {

    /**
     * Holds every activity created in this process and not yet destroyed, in creation order. Only
     * the tracker in registerActivityTracker fills and empties it, and as a plain ArrayList it
     * relies on lifecycle callbacks arriving on the main thread.
     */
    public static final List<Activity> activityStack = new ArrayList<>();
    public static CzyApp instance;
    public static Context appContext;
    public static int launchCount = 0;
    /**
     * resultCode, projectionIntent and projectionManager are set only through their setters and
     * read back through the matching getters, so any component can reach them via CzyApp.instance.
     */
    public int resultCode;
    public Intent projectionIntent;
    public MediaProjectionManager projectionManager;
    public Semaphore permitSemaphore;
    /**
     * Number of activities currently between onResume and onPause; 0 means none is in the
     * foreground.
     */
    public int resumedCount;

    /**
     * 主线程Handler
     */
    public Handler mainHandler = new Handler();

    public CzyApp() {
        new LinkedList<>();
    }

    public Intent getProjectionIntent() {
        return projectionIntent;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run here, before onCreate, so that classes in secondary dex
        // files can be loaded by anything onCreate touches.
        MultiDex.install(this);
    }

    public MediaProjectionManager getProjectionManager() {
        return projectionManager;
    }

    public int getResultCode() {
        return resultCode;
    }

    /**
     * 初始化Bugly.
     */
    public final void initCrashReport() {
        appContext = this;
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        float density = metrics.density;
        // 初始化异常捕获.
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
    }

    /**
     * 注册Activity追踪器.
     */
    public final void registerActivityTracker() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                CzyApp.activityStack.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                LogUtil.e("CzyApp","syq is starting in the:  " + activity.getClass().getName());
                resumedCount++;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // The outgoing activity pauses before the incoming one resumes, so the count
                // passes through 0 during an ordinary switch between activities and the background
                // branch runs then too.
                resumedCount--;
                if (resumedCount == 0){
                    //可见的Activity个数为0，说明App切到后台
                    LogUtil.d("CzyApp", "syq is runing in the background");
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                CzyApp.activityStack.remove(activity);
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // currentProcName stays empty when no running-process entry has this pid, and crash
        // reporting is then skipped.
        int pid = android.os.Process.myPid();
        String currentProcName = "";
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infos = manager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : infos) {
            if (info.pid == pid) {
                currentProcName = info.processName;
                break;
            }
        }
        // 只在主进程中初始化
        if (TextUtils.equals(currentProcName, getPackageName())) {
            //初始化bugly
            initCrashReport();
        }
        Fragmentation.builder()
                .stackViewMode(0)
                .debug(false)
                .install();
        // 注册Activity追踪器.
        registerActivityTracker();

        CrashHandler.getInstance().init(this);

        getApplicationContext();

        // init has to come before getInstance below so the singleton is configured with the
        // application context.
        OkHttpUtils.init(this);
        initCloudChannel(this);
        // The logger body is empty, so the BODY-level output this interceptor produces is
        // discarded.
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
            }
        });

         /* 设置拦截器日志打印级别*/
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpUtils.getInstance()
                // 添加拦截器
                .addInterceptor(interceptor).debug("OkHttpUtils", true)
                .setConnectTimeout(1000 * 60)
                .setReadTimeOut(1000 * 60)
                .setWriteTimeOut(1000 * 60)
                .setCookieStore(new MemoryCookieStore());

        OkHttpFinalConfiguration.Builder okHttpFinalConfigurationBuilder = new OkHttpFinalConfiguration.Builder();
        // OkHttpFinal gets a configuration built from a builder left at its defaults.
        OkHttpFinal.getInstance().init(okHttpFinalConfigurationBuilder.build());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public void setResultCode(int i) {
        this.resultCode = i;
    }

    public void setProjectionIntent(Intent data) {
        this.projectionIntent = data;
    }

    public void setProjectionManager(MediaProjectionManager projectionManager) {
        this.projectionManager = projectionManager;
    }

    /**
     * Notification channels exist only from API 26, so older versions skip straight to push
     * registration.
     */
    public final void initCloudChannel(Context applicationContext) {
        // 创建notificication channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel("1",
                    "notification channel",
                    NotificationManager.IMPORTANCE_HIGH
            );
            channel.setDescription("notification description");
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            // The pattern alternates off and on durations in milliseconds, starting with a 100 ms
            // delay before the first vibration.
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            // Creating a channel whose id already exists only updates its name and description, so
            // this can run on every start.
            notificationManager.createNotificationChannel(channel);
        }
        // init takes the context and comes before getCloudPushService, which returns the object used
        // below.
        PushServiceFactory.init(applicationContext);
        CloudPushService cloud = PushServiceFactory.getCloudPushService();
        CommonCallback listener = new CommonCallback() {
            @Override
            public void onSuccess(String successMsg) {
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                String toastMsg = "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage;
            }
        };
        // Registration completes asynchronously and its outcome goes only to the listener above,
        // whose callbacks take no further action.
        cloud.register(applicationContext, listener);
    }
}
