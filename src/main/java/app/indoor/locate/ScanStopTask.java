package app.indoor.locate;

/** Ends a BLE scan cycle and clears the collected scan results. */
public class ScanStopTask implements Runnable {
    public final com.baidu.location.indoor.d_2 manager;

    public ScanStopTask(com.baidu.location.indoor.d_2 manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // Hand the collected scan results back to the manager
        try {
            // A failure while handing back the results is ignored so that stopping and clearing
            // below still run.
            com.baidu.location.indoor.d_2.a(manager, com.baidu.location.indoor.d_2.a(manager));
        } catch (Exception exception) {
        }
        // a(false) is called only when b(manager) is non-null and enabled; the results are cleared
        // either way.
        if (com.baidu.location.indoor.d_2.b(manager) != null
                && com.baidu.location.indoor.d_2.b(manager).isEnabled()) {
            manager.a(false);
        }
        // Clear scan results for next cycle
        com.baidu.location.indoor.d_2.a(manager).clear();
    }
}
