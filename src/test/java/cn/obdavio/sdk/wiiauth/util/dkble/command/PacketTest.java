/*
 * Exercises BLE packet framing in both directions. Outgoing, Packet.encode is checked byte by
 * byte, and its output is cut into 20-byte writes for BleReaderStandIn, which replies only after
 * the last frame. Incoming, replies are fed frame by frame to BleDevice's transport packet
 * listener. The test then observes what BleDevice hands to its byteListener or resultListener, or
 * leaves in infoType and configInfo.
 */
package cn.obdavio.sdk.wiiauth.util.dkble.command;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.obdavio.sdk.wiiauth.util.dkble.BleReaderStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Commands framed by Packet.encode, sent 20 bytes at a time as BleTransport does, and the reader's
 * notification frames reassembled and dispatched by BleDevice.
 */
@RunWith(RobolectricTestRunner.class)
public class PacketTest {

    /** Cuts encode's output into BLE frames and plays them to the reader stand-in. */
    private static List<byte[]> sendToReader(BleReaderStandIn reader, byte[] encoded) {
        // Replies from every write are collected in order, and frames that do not complete a
        // command add nothing. For 44 encoded bytes the writes are 20, 20 and 4 bytes long, the
        // last one cut short by Math.min.
        List<byte[]> replies = new ArrayList<>();
        for (int offset = 0; offset < encoded.length; offset += 20) {
            replies.addAll(reader.onWrite(Arrays.copyOfRange(encoded, offset, Math.min(encoded.length, offset + 20))));
        }
        return replies;
    }

    @Test
    public void longCommandIsSplitIntoCountedFrames() {
        byte[] data = new byte[40];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        byte[] encoded = Packet.encode((byte) 50, data, data.length);
        // first frame: 2 more frames, command, 18 bytes; then 0xC1 + 19 bytes; then 0xC2 + 3 bytes
        assertEquals(20 + 20 + 4, encoded.length);
        // Frame one holds 2 (the frames still to come), command 50, then data[0] and data[1].
        // Those equal 0 and 1 because data[i] is i.
        assertArrayEquals(new byte[]{2, 50, 0, 1}, Arrays.copyOfRange(encoded, 0, 4));
        // The second frame starts with 0xC1 and carries data from index 18 on, since the first
        // frame held 18 data bytes.
        assertEquals((byte) 0xc1, encoded[20]);
        assertEquals(18, encoded[21]);
        // The third frame starts with 0xC2 and holds the last three bytes, 37 to 39, so 18 + 19 +
        // 3 = 40 data bytes in all.
        assertArrayEquals(new byte[]{(byte) 0xc2, 37, 38, 39}, Arrays.copyOfRange(encoded, 40, 44));
        // the reader answers only once the last counted frame has arrived
        BleReaderStandIn reader = new BleReaderStandIn();
        // Frames are written one by one here, rather than through sendToReader, so the empty reply
        // to each partial write can be checked.
        assertTrue(reader.onWrite(Arrays.copyOfRange(encoded, 0, 20)).isEmpty());
        assertTrue(reader.onWrite(Arrays.copyOfRange(encoded, 20, 40)).isEmpty());
        assertEquals(1, reader.onWrite(Arrays.copyOfRange(encoded, 40, 44)).size());
    }

    @Test
    public void firmwareProbeReplyReachesTheByteListener() {
        BleDevice device = new BleDevice(RuntimeEnvironment.getApplication());
        final byte[] received = new byte[1];
        // A one-element array lets the lambda record the byte, since the locals it captures must
        // be effectively final.
        device.byteListener = value -> received[0] = value;
        // Command 113 with null data and length 0 fits in one frame. The reader's replies are
        // replayed into the listener as BLE notifications would arrive.
        for (byte[] reply : sendToReader(new BleReaderStandIn(), Packet.encode((byte) 113, null, 0))) {
            device.transport.packetListener.onPacket(reply);
        }
        assertEquals(BleReaderStandIn.FIRMWARE_VERSION, received[0]);
    }

    @Test
    public void cardRequestWithoutCardReportsNoRecord() {
        BleDevice device = new BleDevice(RuntimeEnvironment.getApplication());
        final List<Object[]> infos = new ArrayList<>();
        device.resultListener = new ReadCallback() {
            @Override
            public void onInfo(boolean success, int type, byte[] header, byte[] body) {
                infos.add(new Object[]{success, type});
            }
        };
        // Command 98 with the single data byte 2. From a reader holding no card, the test expects
        // exactly one onInfo call, with success false and type 0.
        for (byte[] reply : sendToReader(new BleReaderStandIn(), Packet.encode((byte) 98, new byte[]{2}, 1))) {
            device.transport.packetListener.onPacket(reply);
        }
        assertEquals(1, infos.size());
        assertFalse((Boolean) infos.get(0)[0]);
        assertEquals(0, infos.get(0)[1]);
    }

    @Test
    public void multiFrameInfoReplyIsReassembledIntoTheCardRecord() {
        BleDevice device = new BleDevice(RuntimeEnvironment.getApplication());
        byte[] record = new byte[30];
        for (int i = 0; i < record.length; i++) {
            record[i] = (byte) (100 + i);
        }
        // reply to command 98 (command byte 99): type 2 + 30 record bytes in two frames
        byte[] first = new byte[20];
        // first[0] = 1 announces one more frame, first[1] is the command byte, and byte 4 carries
        // type 2. That leaves positions 5 to 19 for the first 15 record bytes.
        first[0] = 1;
        first[1] = 99;
        first[2] = (byte) 0x90;
        first[4] = 2;
        System.arraycopy(record, 0, first, 5, 15);
        byte[] second = new byte[16];
        // The 0xC1 frame brings record bytes 15 to 29, which completes the 30-byte record.
        second[0] = (byte) 0xc1;
        System.arraycopy(record, 15, second, 1, 15);
        device.transport.packetListener.onPacket(first);
        // After only the first frame nothing is stored yet; the record appears once the announced
        // frame has arrived.
        assertEquals(null, device.configInfo);
        device.transport.packetListener.onPacket(second);

        assertEquals(2, device.infoType);
        assertArrayEquals(record, device.configInfo.body);
    }
}
