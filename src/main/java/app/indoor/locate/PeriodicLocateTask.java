package app.indoor.locate;

import com.baidu.location.indoor.o;

import java.util.TimerTask;

/**
 * Timer task that runs the locator's periodic step and prints any failure.
 */
public class PeriodicLocateTask extends TimerTask {
    public final o locator;

    public PeriodicLocateTask(o locator) {
        this.locator = locator;
    }

    @Override
    public void run() {
        try {
            // Catching here keeps an exception from escaping run(), which would stop the Timer and
            // cancel all its later runs.
            o.n(this.locator);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
