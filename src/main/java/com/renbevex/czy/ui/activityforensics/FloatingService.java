/*
 * Shows a small overlay window above other apps for as long as the service runs. onCreate builds
 * one set of window layout parameters. Each onStartCommand with overlay permission inflates a new
 * layout, adds it with those parameters and records it in addedViews. onDestroy removes every
 * recorded view.
 */
package com.renbevex.czy.ui.activityforensics;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import androidx.annotation.Nullable;

import com.renbevex.czy.util.LogUtil;
import com.norlalin.easy.R;

/**
 * Description 显示悬浮窗
 */
public class FloatingService extends Service {

    //创建浮动窗口设置布局参数的对象
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;

    /**
     * Views added to the window manager, kept so that onDestroy can remove each one.
     */
    private final List<View> addedViews = new ArrayList<>();


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is used only through start commands.
        return null;
    }


    /**
     * Stays -1 until onStartCommand finds the status_bar_height dimension.
     */
    public int statusBarHeight = -1;//状态栏高度


    @Override
    public void onCreate() {
        super.onCreate();

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        layoutParams = new WindowManager.LayoutParams();

        // From Android 8.0, overlay windows must use TYPE_APPLICATION_OVERLAY; older versions use
        // TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//安卓8.0及以上
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        //实现透明背景
        layoutParams.format = PixelFormat.RGBA_8888;
        //悬浮窗位于左上角
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Touches outside the overlay pass to the windows behind it, and the overlay never takes
        // key focus.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // Size and offset are in pixels; with top-left gravity, x and y are measured from the
        // screen's top-left corner.
        layoutParams.width = 500;
        layoutParams.height = 100;

        layoutParams.x = 300;
        layoutParams.y = 300;
    }

    @Override
    public void onDestroy() {
        for (View view : addedViews) {
            windowManager.removeView(view);
        }
        addedViews.clear();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without overlay permission nothing is added, and the start still returns the default
        // result.
        if (Settings.canDrawOverlays(this)) {
            FrameLayout toucherlayout = (FrameLayout) LayoutInflater.from(getApplication()).inflate(R.layout.layout_screen_float, null);

            windowManager.addView(toucherlayout, layoutParams);
            addedViews.add(toucherlayout);

            LogUtil.d("toucherlayout-->left:" + toucherlayout.getLeft());
            LogUtil.d( "toucherlayout-->right:" + toucherlayout.getRight());
            LogUtil.d( "toucherlayout-->top:" + toucherlayout.getTop());
            LogUtil.d( "toucherlayout-->bottom:" + toucherlayout.getBottom());

            //主动计算出当前View的宽高信息
            toucherlayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            //用于获取状态栏的高度。
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            // getIdentifier returns 0 when the resource is missing, which leaves statusBarHeight
            // at -1.
            if (resourceId > 0) {
                //根据资源ID获取响应的尺寸值
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
            LogUtil.d( "状态栏高度为:" + statusBarHeight);
        }

        return super.onStartCommand(intent, flags, startId);
    }
}
