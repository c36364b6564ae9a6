/*
 * Adds two blocking request-reply probes on top of BleDevice. Each installs a listener, sends a
 * command with no payload through the transport, and waits up to 500 ms on a semaphore that the
 * listener releases from the dispatch path. A timeout is not an error: it shows up as a null code
 * or as an unresponsive result.
 */
package cn.obdavio.sdk.wiiauth.util.dkble.command;

import android.content.Context;

import java.lang.reflect.Array;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import cn.obdavio.sdk.wiiauth.util.dkble.exception.BleException;

public final class DeviceProbe extends BleDevice {
    public DeviceProbe(Context context) {
        super(context);
    }

    /**
     * Sends command 113 and returns the single reply byte as two upper-case hex digits,
     * or null when no reply arrives within 500 ms.
     */
    public final String readHexCode() throws BleException {
        final String[] result = new String[1];
        final Semaphore semaphore = new Semaphore(0);
        // Replaces any existing byteListener and stays installed after the call returns. It fires
        // on replies with command byte 114, which the dispatcher handles as case 113. For example,
        // byte -5 gives "fb" and then "FB", and byte 10 gives "a", padded to "0A".
        this.byteListener = new BleDevice.ByteListener() {
            @Override
            public final void onByte(byte value) {
                String hexString = Integer.toHexString(value & 255);
                StringBuilder sb = new StringBuilder();
                if (hexString.length() == 1) {
                    hexString = "0".concat(hexString);
                }
                result[0] = sb.append(hexString.toUpperCase()).toString();
                semaphore.release();
            }
        };
        this.transport.send(Packet.encode((byte) 113, null, 0));
        try {
            // The boolean from tryAcquire is ignored. On timeout result[0] is still null, and null
            // is what gets returned.
            semaphore.tryAcquire(500, TimeUnit.MILLISECONDS);
            return result[0];
        } catch (InterruptedException e) {
            e.printStackTrace();
            throw new BleException("");
        }
    }

    /**
     * Sends command 110 and returns true when the device did not answer within 500 ms.
     */
    public final boolean isUnresponsive() throws BleException {
        int[] dimensions = {1, 1};
        byte[][] unusedBuffer = (byte[][]) Array.newInstance(byte.class, dimensions);
        final boolean[] answered = {false};
        final Semaphore semaphore = new Semaphore(0);
        unusedBuffer[0] = null;
        // Replaces any existing doneListener and stays installed after the call returns.
        this.doneListener = new BleDevice.DoneListener() {
            @Override
            public final void onDone() {
                answered[0] = true;
                semaphore.release();
            }
        };
        // With no payload, encode yields one frame, {0, 110}, or {0xAA, 0, 110} when largeFrames
        // is set. A reply with command byte 111 triggers onDone.
        this.transport.send(Packet.encode((byte) 110, null, 0));
        try {
            semaphore.tryAcquire(500, TimeUnit.MILLISECONDS);
            return !answered[0];
        } catch (InterruptedException e) {
            e.printStackTrace();
            throw new BleException("设备无响应");
        }
    }
}
