package cn.obdavio.sdk.wiiauth.util.dkble.response;

import cn.obdavio.sdk.wiiauth.util.dkble.command.BleDevice;

/**
 * The reader's card configuration (type 2, sent when a card is on the reader) record.
 */
public class ConfigPacket extends cn.obdavio.sdk.wiiauth.util.dkble.protocol.ConfigPacket {
    public ConfigPacket(BleDevice device, byte[] header, byte[] body) {
        super(device, header, body);
    }
}
