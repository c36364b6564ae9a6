/*
 * A Runnable that calls the welcome activity's openNextPage when run; the thread or handler that
 * executes it decides when the move happens.
 */
package app.welcome;

import com.renbevex.czy.ui.activitylogin.WelcomeActivity;

/**
 * 欢迎页跳转任务
 */
public class WelcomeTask implements Runnable {

    public final WelcomeActivity activity;
    
    public WelcomeTask(WelcomeActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        activity.openNextPage();
    }
}
