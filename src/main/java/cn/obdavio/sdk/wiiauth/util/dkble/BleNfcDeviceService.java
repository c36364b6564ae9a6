/*
 * onCreate builds the probe first, then the scanner on the probe's transport adapter. Both sets of
 * reader events go through forwarders that check readCallback or scanCallback on every event, so a
 * screen can bind, set them or leave them null without events failing. Binding hands out the
 * LocalBinder, whose getService gives callers in the same process this instance. onDestroy shuts
 * things down in turn: scanning off, then disconnect, then close.
 */
package cn.obdavio.sdk.wiiauth.util.dkble;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import cn.obdavio.sdk.wiiauth.util.dkble.bluetooth.BleScanCallback;
import cn.obdavio.sdk.wiiauth.util.dkble.bluetooth.BleScanner;
import cn.obdavio.sdk.wiiauth.util.dkble.command.DeviceProbe;
import cn.obdavio.sdk.wiiauth.util.dkble.command.ReadCallback;

/**
 * Keeps the reader's device, scanner and GATT link alive while screens come and go. The screen
 * that binds puts its callbacks into readCallback and scanCallback; the service forwards the
 * reader's events to whatever they hold at that moment, turning each information record into
 * onCardRead (record type as the card type).
 */
public class BleNfcDeviceService extends Service {
    /**
     * These are created in onCreate and used until onDestroy; they are public so a bound screen
     * can reach the probe and scanner directly through getService.
     */
    public DeviceProbe deviceProbe;
    public BleScanner scanner;
    public ReadCallback readCallback;
    public BleScanCallback scanCallback;
    public final LocalBinder binder = new LocalBinder();

    public final class LocalBinder extends Binder {
        public BleNfcDeviceService getService() {
            return BleNfcDeviceService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        deviceProbe = new DeviceProbe(this);
        deviceProbe.resultListener = new ReadCallback() {
            @Override
            public void onConnectionChanged(boolean connected) {
                if (readCallback != null) {
                    readCallback.onConnectionChanged(connected);
                }
            }

            @Override
            public void onDisconnected(boolean fromDevice) {
                if (readCallback != null) {
                    readCallback.onDisconnected(fromDevice);
                }
            }

            @Override
            public void onInfo(boolean success, int type, byte[] header, byte[] body) {
                if (readCallback != null) {
                    // The record body is passed before its header, the reverse of onInfo's order,
                    // and a failed read is forwarded as well, with success false.
                    readCallback.onCardRead(success, type, body, header);
                }
            }

            @Override
            public void onData(byte[] data) {
                if (readCallback != null) {
                    readCallback.onData(data);
                }
            }
        };
        // deviceProbe must already exist here, since the scanner takes its Bluetooth adapter from
        // the probe's transport.
        scanner = new BleScanner(deviceProbe.transport.adapter, new BleScanCallback() {
            @Override
            public void onScanResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
                if (scanCallback != null) {
                    scanCallback.onScanResult(device, rssi, scanRecord);
                }
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        scanner.setScanning(false);
        deviceProbe.transport.disconnect();
        deviceProbe.transport.close();
        super.onDestroy();
    }
}
