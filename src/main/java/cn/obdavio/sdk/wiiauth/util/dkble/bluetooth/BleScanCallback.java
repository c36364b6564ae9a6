package cn.obdavio.sdk.wiiauth.util.dkble.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * Told of each advertisement BleScanner sees, with its signal strength and raw scan record.
 */
public class BleScanCallback {
    public void onScanResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
    }
}
