/*
 * Shows and hides the soft keyboard through InputMethodManager. The instance methods cast the
 * stored Context to Activity to find the focused view, so they need an Activity. The static
 * methods take the activity directly. The delayed show methods use a one-shot Timer whose task
 * cancels its own timer and runs on the timer's background thread.
 */
package com.renbevex.czy.util;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.Timer;
import java.util.TimerTask;

public class SoftKeyboardUtil {
    public Context mContext;

    public SoftKeyboardUtil(Context context) {
        mContext = context;
    }

    /**
     * 隐藏输入键盘
     */
    public void hideSoftKeyboard() {
        InputMethodManager inputmgr = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // If no view has focus, there is no window token and nothing is hidden.
        if(inputmgr != null && ((Activity)mContext).getCurrentFocus() != null) {
            inputmgr.hideSoftInputFromWindow(((Activity)mContext).getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * 切换输入框
     *
     * @param context
     */
    public void showIMEInThread(final Context context) {
        // Waits 200 ms. Cancelling inside run stops the timer thread after this single run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                timer.cancel();
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the current state, so it hides a keyboard that is already
                // showing.
                imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
            }
        }, 200);

    }

    /**
     * 弹出键盘
     * @param type
     */
    public void showSoftKeyboard(int type){
        // Type 0 waits 500 ms before showing; any other value shows the keyboard at once.
        if (type == 0){
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    InputMethodManager inputmgr = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputmgr.showSoftInput(((Activity)mContext).getCurrentFocus(), 0);
                }
            }, 500);
        }else {
            InputMethodManager inputmgr = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmgr.showSoftInput(((Activity)mContext).getCurrentFocus(), 0);
        }

    }

    /**
     * The method used to close the keyboard
     */
    public static void closeKeyboard(Activity activity) {
        // HIDE_NOT_ALWAYS leaves a keyboard shown with SHOW_FORCED on screen, so this does not
        // close one opened by showIMEInThread.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive() && activity.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Works like closeKeyboard but also requires a non-null window token, and it does not check
     * whether the InputMethodManager is null.
     */
    public static void closeKeybord(Activity activity){
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()&&activity.getCurrentFocus()!=null){
            if (activity.getCurrentFocus().getWindowToken()!=null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

    }
}
