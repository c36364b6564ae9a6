package app.indoor.locate;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

/** BLE scan callback that collects scan results keyed by device address. */
public class BleScanCallback extends ScanCallback {
    public final com.baidu.location.indoor.d_2 manager;

    public BleScanCallback(com.baidu.location.indoor.d_2 manager) {
        this.manager = manager;
    }

    /** Store discovered BLE devices in scan results cache */
    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        // Results that arrive while the map is null are dropped.
        if (com.baidu.location.indoor.d_2.a(manager) != null) {
            // Keyed by address, so a repeated sighting of a device replaces its earlier result.
            com.baidu.location.indoor.d_2.a(manager).put(result.getDevice().getAddress(), result);
        }
    }
}
