package cn.obdavio.sdk.wiiauth.util.dkble.protocol;

import cn.obdavio.sdk.wiiauth.util.dkble.command.BleDevice;

/**
 * An information record the reader sent: the device it came from, the record's fixed header and
 * its body.
 */
public abstract class PacketBase {
    public final BleDevice device;
    public final byte[] header;
    public final byte[] body;

    public PacketBase(BleDevice device, byte[] header, byte[] body) {
        this.device = device;
        this.header = header;
        this.body = body;
    }
}
