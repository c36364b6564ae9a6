/*
 * Carries byte frames between the app and the reader over one GATT client. send cuts outgoing data
 * into a queue, writeNext writes one frame, and each write callback writes the next, while
 * notifications flow straight to packetListener. The queue and the writing flag are touched only
 * under the pendingFrames lock, because send runs on the caller's thread while GATT callbacks
 * arrive on another. state goes from IDLE to CONNECTING when the link comes up, to CONNECTED once
 * notifications are on, and back to IDLE in close, which also drops queued frames.
 */
package cn.obdavio.sdk.wiiauth.util.dkble.transport;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import cn.obdavio.sdk.wiiauth.util.dkble.command.Packet;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.UUID;

/**
 * GATT link to the reader. After connectGatt with gattCallback it discovers the services, takes
 * the first service that has both a writable and a notifying characteristic, turns the
 * notifications on and only then reports the link up (state 2). Frames are written one at a time;
 * every notification goes to packetListener as one frame.
 */
@SuppressLint("MissingPermission")
public class BleTransport {
    public static final int STATE_IDLE = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;
    /**
     * The standard client characteristic configuration descriptor, which a client writes to switch
     * a characteristic's notifications on.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final Context context;
    public final BluetoothAdapter adapter;
    /**
     * volatile because the GATT callbacks write it on their thread while send reads it on the
     * caller's thread.
     */
    public volatile int state = STATE_IDLE;
    public BluetoothGatt gatt;
    public BluetoothGattCharacteristic writeCharacteristic;
    public ConnectionListener connectionListener;
    public PacketListener packetListener;
    public DisconnectListener disconnectListener;
    public final ArrayDeque<byte[]> pendingFrames = new ArrayDeque<>();
    /**
     * True from the moment a frame is handed to the platform until onCharacteristicWrite, so at
     * most one write is in flight at a time.
     */
    public boolean writing;

    public interface ConnectionListener {
        void onConnectionChanged(boolean connected);
    }

    public interface PacketListener {
        void onPacket(byte[] data);
    }

    public interface DisconnectListener {
        void onDisconnected();
    }

    public BleTransport(Context context) {
        this.context = context;
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // adapter stays null when the system offers no BluetoothManager.
        adapter = manager != null ? manager.getAdapter() : null;
    }

    public final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // CONNECTING rather than CONNECTED: send drops data until services are found and
                // notifications are enabled.
                state = STATE_CONNECTING;
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Read before close(), because close resets state to IDLE and the difference would
                // be lost.
                boolean wasUp = state == STATE_CONNECTED;
                close();
                // Exactly one listener fires: a link that never came up reports
                // onConnectionChanged(false), while a drop after linkUp reports onDisconnected.
                if (connectionListener != null && !wasUp) {
                    connectionListener.onConnectionChanged(false);
                }
                if (disconnectListener != null && wasUp) {
                    disconnectListener.onDisconnected();
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            BluetoothGattCharacteristic notify = null;
            for (BluetoothGattService service : g.getServices()) {
                BluetoothGattCharacteristic write = null;
                // Reset for each service so the notify characteristic used below belongs to the
                // same service as the chosen write characteristic.
                notify = null;
                for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                    int properties = c.getProperties();
                    if (write == null && (properties & (BluetoothGattCharacteristic.PROPERTY_WRITE
                            | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                        write = c;
                    }
                    if (notify == null && (properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        notify = c;
                    }
                }
                // The first service holding both kinds wins; a service with only one of them is
                // skipped.
                if (write != null && notify != null) {
                    writeCharacteristic = write;
                    break;
                }
            }
            BluetoothGattDescriptor descriptor = notify != null ? notify.getDescriptor(CLIENT_CONFIG) : null;
            // With no usable pair, or when notifications cannot be enabled locally, the link is
            // dropped; the disconnection callback then reports onConnectionChanged(false) because
            // the link never came up.
            if (writeCharacteristic == null || !g.setCharacteristicNotification(notify, true)) {
                g.disconnect();
            } else if (descriptor == null) {
                linkUp();
            } else {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                // linkUp waits for onDescriptorWrite, so no frame is sent before the reader will
                // notify.
                g.writeDescriptor(descriptor);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                g.disconnect();
                return;
            }
            linkUp();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            synchronized (pendingFrames) {
                // Cleared whatever the write status was, so a failed write does not stall the
                // queue; the next frame goes out regardless.
                writing = false;
            }
            writeNext();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            if (packetListener != null) {
                // Each notification is passed on as one frame as received; no reassembly happens
                // here.
                packetListener.onPacket(characteristic.getValue());
            }
        }
    };

    private void linkUp() {
        state = STATE_CONNECTED;
        if (connectionListener != null) {
            connectionListener.onConnectionChanged(true);
        }
    }

    /**
     * Queues data, the concatenated frames Packet.encode builds, cut back into frames of 20 bytes
     * (170 with Packet.largeFrames). Nothing is sent while the link is not up.
     */
    public void send(byte[] data) {
        // Data sent before the link is up is dropped, not queued for later.
        if (data == null || state != STATE_CONNECTED) {
            return;
        }
        int frameLength = Packet.largeFrames ? Packet.maxFrameLength : 20;
        synchronized (pendingFrames) {
            // For example, 45 bytes with 20-byte frames queue three frames of 20, 20 and 5 bytes.
            for (int offset = 0; offset < data.length; offset += frameLength) {
                pendingFrames.add(Arrays.copyOfRange(data, offset, Math.min(data.length, offset + frameLength)));
            }
        }
        // Starts writing only when nothing is in flight; otherwise the pending write callback
        // continues the queue.
        writeNext();
    }

    private void writeNext() {
        byte[] frame;
        BluetoothGatt g;
        BluetoothGattCharacteristic c;
        // gatt and the characteristic are taken under the lock, but the platform write runs
        // outside it so callbacks can take the lock meanwhile.
        synchronized (pendingFrames) {
            g = gatt;
            c = writeCharacteristic;
            if (writing || pendingFrames.isEmpty() || g == null || c == null) {
                return;
            }
            frame = pendingFrames.poll();
            writing = true;
        }
        c.setValue(frame);
        // When the platform refuses the write, the rest of the queue is discarded, because later
        // frames would arrive without the one before them.
        if (!g.writeCharacteristic(c)) {
            synchronized (pendingFrames) {
                writing = false;
                pendingFrames.clear();
            }
        }
    }

    public void disconnect() {
        if (gatt != null) {
            // Only asks the link to drop; cleanup and listener calls happen in
            // onConnectionStateChange through close.
            gatt.disconnect();
        }
    }

    /**
     * Frees the GATT client; the next link needs a new connectGatt.
     */
    public void close() {
        // Set first, so a send racing with close drops its data instead of queuing it.
        state = STATE_IDLE;
        synchronized (pendingFrames) {
            pendingFrames.clear();
            writing = false;
        }
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
        writeCharacteristic = null;
    }
}
