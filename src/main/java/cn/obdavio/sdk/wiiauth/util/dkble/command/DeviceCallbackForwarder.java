/*
 * Passes each BleTransport connection change to the device's resultListener, read at the moment of
 * the call, and drops the change while none is set.
 */
package cn.obdavio.sdk.wiiauth.util.dkble.command;

import cn.obdavio.sdk.wiiauth.util.dkble.transport.BleTransport;

public final class DeviceCallbackForwarder implements BleTransport.ConnectionListener {

    public final BleDevice device;

    public DeviceCallbackForwarder(BleDevice device) {
        this.device = device;
    }

    @Override
    public final void onConnectionChanged(boolean connected) {
        ReadCallback readCallback = device.resultListener;
        if (readCallback != null) {
            readCallback.onConnectionChanged(connected);
        }
    }
}
