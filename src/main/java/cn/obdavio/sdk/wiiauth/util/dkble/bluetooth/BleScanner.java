/*
 * Relays each low-energy advertisement the platform scanner reports to one BleScanCallback as
 * device, RSSI and raw record bytes, with null bytes when the result carries no record.
 * setScanning is synchronized so start and stop requests never interleave, and it asks the adapter
 * for its LE scanner anew on every call, so an adapter switched off between calls is noticed.
 */
package cn.obdavio.sdk.wiiauth.util.dkble.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

/**
 * Low-energy scan for readers. setScanning(true) starts it and setScanning(false) stops it;
 * scanning stays false when the adapter is off or missing.
 */
@SuppressLint("MissingPermission")
public class BleScanner {
    public final BluetoothAdapter adapter;
    public final BleScanCallback callback;
    public volatile boolean scanning;

    public final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            callback.onScanResult(result.getDevice(), result.getRssi(),
                    result.getScanRecord() != null ? result.getScanRecord().getBytes() : null);
        }
    };

    public BleScanner(BluetoothAdapter adapter, BleScanCallback callback) {
        this.adapter = adapter;
        this.callback = callback;
    }

    public synchronized void setScanning(boolean enable) {
        BluetoothLeScanner leScanner = adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
        // With no scanner, scanning is forced false whatever was asked; when the request matches
        // the current state nothing is called, so a second setScanning(true) never registers
        // scanCallback twice.
        if (leScanner == null || enable == scanning) {
            scanning = enable && leScanner != null;
            return;
        }
        if (enable) {
            leScanner.startScan(scanCallback);
        } else {
            leScanner.stopScan(scanCallback);
        }
        // Set only after the platform call, so scanning reflects a start or stop that was actually
        // issued.
        scanning = enable;
    }
}
