/*
 * Gives the device information record its own class while it still passes wherever the shared
 * reader record type is expected.
 */
package cn.obdavio.sdk.wiiauth.util.dkble.response;

import cn.obdavio.sdk.wiiauth.util.dkble.command.BleDevice;

/**
 * The reader's device information (type 1) record.
 */
public class DeviceInfoPacket extends cn.obdavio.sdk.wiiauth.util.dkble.protocol.ConfigPacket {
    /**
     * Only hands the device, header and body to the shared base; nothing is parsed here.
     */
    public DeviceInfoPacket(BleDevice device, byte[] header, byte[] body) {
        super(device, header, body);
    }
}
