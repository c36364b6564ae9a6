package app.indoor.locate;

/**
 * Re-applies the locator's current value to it and then calls its e() method.
 */
public class LocationUpdateTask implements Runnable {
    public final com.baidu.location.indoor.a locator;

    public LocationUpdateTask(com.baidu.location.indoor.a locator) {
        this.locator = locator;
    }

    @Override
    public void run() {
        // Nothing is re-applied and e() is not called when the current value is null.
        if (com.baidu.location.indoor.a.a(locator) != null) {
            com.baidu.location.indoor.a.a(locator, com.baidu.location.indoor.a.a(locator));
            locator.e();
        }
    }
}
