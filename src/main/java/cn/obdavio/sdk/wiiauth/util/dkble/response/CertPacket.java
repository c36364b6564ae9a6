/*
 * Gives the certificate record its own class while it still passes wherever the shared reader
 * record type is expected.
 */
package cn.obdavio.sdk.wiiauth.util.dkble.response;

import cn.obdavio.sdk.wiiauth.util.dkble.command.BleDevice;

/**
 * The reader's certificate (type 6) record.
 */
public class CertPacket extends cn.obdavio.sdk.wiiauth.util.dkble.protocol.ConfigPacket {
    /**
     * Only hands the device, header and body to the shared base; nothing is parsed here.
     */
    public CertPacket(BleDevice device, byte[] header, byte[] body) {
        super(device, header, body);
    }
}
