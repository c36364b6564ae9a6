/*
 * Keeps one reusable Toast and shows messages through it, cancelling the toast one second after
 * the latest show. getInstance stores the given Context in a static field on every call and lazily
 * creates the single instance with double-checked locking. show reuses the current Toast by
 * swapping its text and duration, then setTimer schedules the cancel through the handler. Because
 * the cancel also nulls the toast, a show more than a second after the last one builds a new Toast
 * from the most recently stored context.
 */
package app.toast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class ToastManager {
    public static ToastManager instance;
    public static Context context;
    /**
     * The no-argument constructor binds this handler to the looper of the thread that first calls
     * getInstance, so that thread needs a looper.
     */
    public final Handler handler = new Handler();
    public Toast toast;
    public Timer timer;
    public ToastListener listener;

    public ToastManager() {
    }

    public static ToastManager getInstance(Context context) {
        ToastManager.context = context;
        if (instance == null) {
            synchronized (ToastManager.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance.
                if (instance == null) {
                    instance = new ToastManager();
                }
            }
        }
        return instance;
    }

    @SuppressLint("ShowToast")
    public void show(String msg, ToastListener listener) {
        if (toast == null) {
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
            // LENGTH_SHORT is set again so a toast last shown through the duration overload is
            // reset.
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        // A further attach listener is added on every show while the same toast is reused. Text
        // toasts have no view from Android 11 (targetSdk 30) on.
        if (toast.getView() != null) toast.getView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        if (ToastManager.this.listener != null) {
                        }
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        if (ToastManager.this.listener != null) {
                        }
                    }
                }
        );
        toast.show();
        // Each show restarts the one-second countdown, so the toast is cut one second after the
        // last show even if its duration is longer.
        setTimer();
    }


    /**
     * duration applies to a new toast and to a reused one.
     */
    public void show(String msg, ToastListener listener, int duration) {
        if (toast == null) {
            toast = Toast.makeText(context, msg, duration);
        } else {
            toast.setText(msg);
            toast.setDuration(duration);
        }
        if (toast.getView() != null) toast.getView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        if (ToastManager.this.listener != null) {
                        }
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        if (ToastManager.this.listener != null) {
                        }
                    }
                }
        );
        toast.show();
        setTimer();
    }

    // Cancels the current toast one second after it was shown
    public final void setTimer() {
        // Cancelling the previous Timer drops its pending task, so only the countdown of the
        // latest show fires.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        final Timer current = new Timer();
        timer = current;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The task cancels its own Timer so its background thread ends after one run, and
                // posts the toast change to the handler rather than touching it on the Timer
                // thread.
                current.cancel();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (toast != null) {
                            toast.cancel();
                            // Nulling the field makes the next show create a fresh Toast instead
                            // of reusing a cancelled one.
                            toast = null;
                        }
                    }
                });
            }
        }, 1000);
    }


    public interface ToastListener {

    }

}
