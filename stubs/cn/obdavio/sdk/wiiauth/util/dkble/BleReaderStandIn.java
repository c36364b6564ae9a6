// Stand-in for the BLE ID-card reader device (HZ-1501, hardware that can't be had here): the
// reader's side of the frame protocol. onWrite takes each frame the phone writes (as BleTransport
// cuts Packet.encode output) and, once a command is complete (its payload does not
// change the answer), returns the notification frames the
// reader sends back: first frame = frame count, command + 1, two status bytes (90 00 for success),
// payload. It answers as a reader with no card present: the firmware probe (113) gives version
// 0x34, the liveness probe (110) is acknowledged, the card request (98) and card commands (50)
// fail with 6A 82 (no card), and any other command with 6D 00 (not supported).
package cn.obdavio.sdk.wiiauth.util.dkble;

import java.util.Collections;
import java.util.List;

public class BleReaderStandIn {
    public static final byte FIRMWARE_VERSION = 0x34;
    private static final byte[] OK = {(byte) 0x90, 0x00};
    private static final byte[] NO_CARD = {0x6a, (byte) 0x82};
    private static final byte[] NOT_SUPPORTED = {0x6d, 0x00};

    private int command = -1;
    private int framesLeft;

    public List<byte[]> onWrite(byte[] frame) {
        if (frame == null || frame.length == 0) {
            return Collections.emptyList();
        }
        if ((frame[0] & 0xc0) == 0) {
            if (frame.length < 2) {
                return Collections.emptyList();
            }
            command = frame[1] & 0xff;
            framesLeft = frame[0] & 0x3f;
        } else if (command >= 0 && framesLeft > 0) {
            framesLeft--;
        } else {
            return Collections.emptyList();
        }
        if (framesLeft > 0) {
            return Collections.emptyList();
        }
        int done = command;
        command = -1;
        return Collections.singletonList(answer(done));
    }

    private static byte[] answer(int command) {
        switch (command) {
            case 113:
                return reply(command, OK, FIRMWARE_VERSION);
            case 110:
                return reply(command, OK);
            case 98:
            case 50:
                return reply(command, NO_CARD);
            default:
                return reply(command, NOT_SUPPORTED);
        }
    }

    private static byte[] reply(int command, byte[] status, byte... data) {
        byte[] frame = new byte[4 + data.length];
        frame[1] = (byte) (command + 1);
        frame[2] = status[0];
        frame[3] = status[1];
        System.arraycopy(data, 0, frame, 4, data.length);
        return frame;
    }
}
