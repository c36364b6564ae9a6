package cn.obdavio.sdk.wiiauth.util.dkble.protocol;

import cn.obdavio.sdk.wiiauth.util.dkble.command.BleDevice;

/**
 * The record type all reader records share; BleBadgeDecoder takes whichever record the last reply
 * carried as this type and starts the card relay from it. The response package names each kind.
 */
public class ConfigPacket extends PacketBase {
    public ConfigPacket(BleDevice device, byte[] header, byte[] body) {
        super(device, header, body);
    }
}
