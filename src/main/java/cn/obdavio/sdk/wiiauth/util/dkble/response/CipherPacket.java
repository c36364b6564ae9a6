/*
 * Gives the cipher record its own class while it still passes wherever the shared reader record
 * type is expected.
 */
package cn.obdavio.sdk.wiiauth.util.dkble.response;

import cn.obdavio.sdk.wiiauth.util.dkble.command.BleDevice;

/**
 * The reader's cipher (type 6) record.
 */
public class CipherPacket extends cn.obdavio.sdk.wiiauth.util.dkble.protocol.ConfigPacket {
    /**
     * Only hands the device, header and body to the shared base; nothing is parsed here.
     */
    public CipherPacket(BleDevice device, byte[] header, byte[] body) {
        super(device, header, body);
    }
}
