package testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import cn.obdavio.sdk.wiiauth.util.dkble.BleNfcDeviceService;
import cn.obdavio.sdk.wiiauth.util.dkble.BleReaderStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowPausedSystemClock;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.UUID;

/**
 * Puts the BLE ID-card reader (BleReaderStandIn, no card on it) within reach of Robolectric's Bluetooth, where the
 * SDK's scanner and transport meet the device: Bluetooth on, the reader advertising by its name to each scan running
 * whenever the (paused) clock moves on, as a device advertises over time, and its GATT service (a write and a notify
 * characteristic) answering each frame the phone writes with the reader's notifications. The phone has the location
 * access a BLE scan needs (granted, and on), and the SDK's BleNfcDeviceService is bound as Android binds it (Robolectric
 * creates no service on a bind).
 */
public final class BleReader {

    public static void nearby() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        Intent bind = new Intent(app, BleNfcDeviceService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
                Robolectric.buildService(BleNfcDeviceService.class).create().get().onBind(bind));
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        adapter.enable();
        BluetoothDevice reader = adapter.getRemoteDevice("A4:C1:38:15:01:01");
        shadowOf(reader).setName("HZ-1501");
        shadowOf(reader).setGattConnectionInterceptor(gatt -> link(gatt, reader.getAddress(), new BleReaderStandIn()));
        ShadowBluetoothLeScanner air = shadowOf(adapter.getBluetoothLeScanner());
        ScanResult advertisement = new ScanResult(reader, null, -40, 0);
        whenTimePasses(() -> {
            for (ScanCallback scan : air.getScanCallbacks()) {
                scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advertisement);
            }
        });
    }

    /** Runs action on the thread that moves Robolectric's clock on, each time it does (its listener, until the test ends). */
    static void whenTimePasses(Runnable action) {
        try {
            Class<?> listener = Class.forName(ShadowPausedSystemClock.class.getName() + "$Listener");
            Method add = ShadowPausedSystemClock.class.getDeclaredMethod("addListener", listener);
            add.setAccessible(true);
            add.invoke(null, Proxy.newProxyInstance(listener.getClassLoader(), new Class<?>[]{listener}, (proxy, method, args) -> {
                if (method.getDeclaringClass() == listener) {
                    action.run();
                }
                return method.getDeclaringClass() == Object.class ? method.invoke(action, args) : null;
            }));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The reader's side of a GATT link the phone opened: it comes up a moment later, as a device's does. */
    static void link(BluetoothGatt gatt, String address, BleReaderStandIn device) {
        ShadowBluetoothGatt link = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        link.addDiscoverableService(service);
        link.allowCharacteristicNotification(notify);
        BluetoothGattCallback phone = link.getGattCallback();
        link.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                phone.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                phone.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                phone.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                List<byte[]> answers = device.onWrite(characteristic.getValue());
                phone.onCharacteristicWrite(g, characteristic, status);
                for (byte[] answer : answers) {
                    notify.setValue(answer);
                    phone.onCharacteristicChanged(g, notify);
                }
            }
        });
        new Handler(Looper.getMainLooper()).post(() -> link.notifyConnection(address));
    }
}
