/*
 * Gives the nonce record its own class while it still passes wherever the shared reader record
 * type is expected.
 */
package cn.obdavio.sdk.wiiauth.util.dkble.response;

import cn.obdavio.sdk.wiiauth.util.dkble.command.BleDevice;

/**
 * The reader's nonce (type 3) record.
 */
public class NoncePacket extends cn.obdavio.sdk.wiiauth.util.dkble.protocol.ConfigPacket {
    /**
     * Only hands the device, header and body to the shared base; nothing is parsed here.
     */
    public NoncePacket(BleDevice device, byte[] header, byte[] body) {
        super(device, header, body);
    }
}
