/*
 * Inflates one layout holding the logo, menu and retry views, adds it as a single window, and
 * moves that window only by changing wmParams and calling updateLayout. Logo touches run through
 * onTouch: down cancels the timer and undoes any half-hide, move drags the window inside clamped
 * bounds, and up toggles the menu on a tap and animates to the nearer edge. The animator listeners
 * and FloatWindowTimer receive this object and read its public fields, so animating, position and
 * stopped are shared state. show must come before updateLayout has any effect.
 */
package app.miveno;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.norlalin.easy.R;

/**
 * 悬浮窗父类：窗口参数、拖动范围、贴边动画和贴边后半隐藏的倒计时。
 * The logo drags the window; a tap on it opens or closes the menu. On release the window slides
 * to the nearer screen edge, and after the timer the logo is half hidden at that edge.
 */
public class BaseFloatWindow implements View.OnTouchListener {
    public final Context context;
    public final WindowManager windowManager;
    /**
     * The one params object used for adding, dragging and animating; new x or y values reach the
     * screen only through updateLayout.
     */
    public final WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
    /**
     * An Activity context gives an application window; any other context needs the overlay
     * permission.
     */
    public final boolean attachedToActivity;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Counts down 3000 ms with 1000 ms ticks; each tick cancels it once stopped is set.
     */
    public final FloatWindowTimer timer = new FloatWindowTimer(this, 3000, 1000);
    public final View logoView;
    public final View menuView;
    public final View retryView;
    public final int screenWidth;
    public final int minY;
    public final int maxY;
    /**
     * Recomputed on every ACTION_DOWN from the logo's current width, because the width is known
     * only after layout; it is 0 until the first touch.
     */
    public int maxX;
    /**
     * 0: at the left edge, 1: at the right edge.
     */
    public int position;
    public int animValue;
    public boolean animating;
    /**
     * Starts true and stays true until show; hide and dismiss set it again so the timer cancels
     * itself.
     */
    public boolean stopped = true;
    public boolean added;
    public float downX, downY;
    public int startX, startY;
    /**
     * Set once the finger passes the touch slop and kept for the rest of the gesture, which is how
     * release tells a tap from a drag.
     */
    public boolean moved;
    /**
     * Moves the window to the animated x.
     */
    public final Runnable updateRunnable = () -> {
        wmParams.x = animValue;
        updateLayout();
    };

    /**
     * @param navBarHeight 导航栏高度，窗口不会被拖到它下面
     * @param statusHeight 状态栏高度，窗口不会被拖到它上面，也是窗口的初始高度
     */
    public BaseFloatWindow(Context context, int navBarHeight, int statusHeight) {
        this.context = context;
        attachedToActivity = context instanceof Activity;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        minY = statusHeight;
        // For example, a height of 2340 and a nav bar of 130 give 2210, the lowest y the window's
        // bottom edge may reach.
        maxY = metrics.heightPixels - navBarHeight;

        if (attachedToActivity) {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        wmParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key events stay with the app below; not touch modal, so touches
        // outside the window go to other windows.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.x = 0;
        wmParams.y = statusHeight;

        logoView = LayoutInflater.from(context).inflate(R.layout.layout_float_one_key, null);
        menuView = logoView.findViewById(R.id.layout_float_menu);
        retryView = logoView.findViewById(R.id.layout_float_retry);
        logoView.findViewById(R.id.iv_float_logo).setOnTouchListener(this);
    }

    public Context getContext() {
        return context;
    }

    public void updateLayout() {
        if (added) {
            windowManager.updateViewLayout(logoView, wmParams);
        }
    }

    public void show() {
        if (!added) {
            windowManager.addView(logoView, wmParams);
            added = true;
        }
        logoView.setVisibility(View.VISIBLE);
        stopped = false;
        timer.start();
    }

    public void hide() {
        stopped = true;
        timer.cancel();
        logoView.setVisibility(View.GONE);
    }

    public void dismiss() {
        stopped = true;
        timer.cancel();
        if (added) {
            windowManager.removeView(logoView);
            added = false;
        }
    }

    /**
     * The window is kept out of the screenshot while capturing; afterwards it offers the retry
     * choices.
     */
    public void setCapturing(boolean capturing) {
        logoView.setVisibility(capturing ? View.INVISIBLE : View.VISIBLE);
        if (!capturing) {
            menuView.setVisibility(View.GONE);
            retryView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops the countdown and clears the half-hide offset so the whole logo shows
                // while it is touched.
                timer.cancel();
                logoView.setTranslationX(0);
                downX = event.getRawX();
                downY = event.getRawY();
                startX = wmParams.x;
                startY = wmParams.y;
                moved = false;
                maxX = screenWidth - logoView.getWidth();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                int slop = ViewConfiguration.get(context).getScaledTouchSlop();
                // Once moved is set, later moves follow the finger even inside the slop.
                if (moved || Math.abs(dx) > slop || Math.abs(dy) > slop) {
                    moved = true;
                    // E.g. screenWidth 1080 and logo width 120 give maxX 960; startX 900 plus dx
                    // 100 is clamped from 1000 to 960.
                    wmParams.x = Math.max(0, Math.min(maxX, startX + (int) dx));
                    wmParams.y = Math.max(minY, Math.min(maxY - logoView.getHeight(), startY + (int) dy));
                    updateLayout();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    // A tap with either panel open closes both; with both closed it opens the
                    // menu.
                    boolean open = menuView.getVisibility() == View.VISIBLE || retryView.getVisibility() == View.VISIBLE;
                    menuView.setVisibility(open ? View.GONE : View.VISIBLE);
                    retryView.setVisibility(View.GONE);
                }
                // Slides to the nearer edge; FloatAnimListener restarts the timer at the end.
                int target = wmParams.x + logoView.getWidth() / 2 < screenWidth / 2 ? 0 : maxX;
                position = target == 0 ? 0 : 1;
                animating = true;
                ValueAnimator animator = ValueAnimator.ofInt(wmParams.x, target);
                animator.addUpdateListener(new FloatAnimUpdateListener(this));
                animator.addListener(new FloatAnimListener(this));
                animator.setDuration(200);
                animator.start();
                break;
        }
        // Consuming ACTION_DOWN is what keeps MOVE and UP coming to this listener.
        return true;
    }
}
