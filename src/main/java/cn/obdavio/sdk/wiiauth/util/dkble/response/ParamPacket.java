/*
 * Gives the parameter record its own class while it still passes wherever the shared reader record
 * type is expected.
 */
package cn.obdavio.sdk.wiiauth.util.dkble.response;

import cn.obdavio.sdk.wiiauth.util.dkble.command.BleDevice;

/**
 * The reader's parameter (type 4) record.
 */
public class ParamPacket extends cn.obdavio.sdk.wiiauth.util.dkble.protocol.ConfigPacket {
    /**
     * Only hands the device, header and body to the shared base; nothing is parsed here.
     */
    public ParamPacket(BleDevice device, byte[] header, byte[] body) {
        super(device, header, body);
    }
}
