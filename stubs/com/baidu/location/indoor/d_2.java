// Stand-in for the obfuscated BLE scan manager of the Baidu location SDK's indoor part (not
// served), under the name app.indoor.locate calls: a(m) the results of the running scan keyed by
// device address, a(m, results) keeps a finished scan, b(m) the Bluetooth adapter, a(on) starts or
// stops the scan. b is the building-info answer.
package com.baidu.location.indoor;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import java.util.HashMap;
import java.util.Map;

public class d_2 {
    public final Map<String, ScanResult> results = new HashMap<>();
    public Map<String, ScanResult> lastScan = new HashMap<>();
    public BluetoothAdapter adapter;
    public ScanCallback callback;

    public interface b {
        void a(boolean success, String buildingId, String buildingName, String floorList);
    }

    public static Map<String, ScanResult> a(d_2 manager) {
        return manager.results;
    }

    public static void a(d_2 manager, Map<String, ScanResult> scan) {
        manager.lastScan = new HashMap<>(scan);
    }

    public static BluetoothAdapter b(d_2 manager) {
        return manager.adapter;
    }

    public void a(boolean on) {
        BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (scanner == null || callback == null) {
            return;
        }
        if (on) {
            scanner.startScan(callback);
        } else {
            scanner.stopScan(callback);
        }
    }
}
