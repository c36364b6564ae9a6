/*
 * Holds the reassembly state of one incoming packet, and its static helpers split an outgoing
 * command into BLE frames. The static largeFrames flag chooses between two formats. Short frames
 * carry 18 or 19 payload bytes in at most 20 bytes. Long frames start with 0xAA and carry 167 or
 * 168 payload bytes in at most 170. In both formats, a first frame holds the continuation count
 * and the command, and each continuation carries its sequence in the low 6 bits with the top two
 * bits set. encode chains buildShortFrame or buildLongFrame and returns all frames back to back,
 * or null when any frame cannot be built.
 */
package cn.obdavio.sdk.wiiauth.util.dkble.command;

public final class Packet {
    /** When set, frames are up to 170 bytes long; otherwise 20-byte BLE frames are used. */
    public static boolean largeFrames;
    public static int maxFrameLength = 170;
    /**
     * Static, so shared by every Packet instance. It holds the last continuation sequence accepted
     * by the reassembler and is reset to 0 on each first frame, completion or discard.
     */
    public static int lastSequence;
    public int index;
    /**
     * Number of continuation frames announced by the first frame (0 to 63). The frame carrying
     * this sequence completes the packet.
     */
    public int frameCount;
    public byte command;
    /**
     * Buffer sized when the first frame arrives. Only the first payloadLength bytes are valid, and
     * null means no packet is in progress.
     */
    public byte[] payload;
    public int payloadLength;
    /**
     * The two status bytes of the first frame; isSuccess looks only at the first of them.
     */
    public final byte[] status = new byte[2];
    public final FrameCallback callback;

    public Packet(FrameCallback callback) {
        this.callback = callback;
    }

    /**
     * Success means status byte 0x90, which is -112 as a signed Java byte.
     */
    public final boolean isSuccess() {
        return status[0] == -112;
    }

    /** Builds one 20-byte style frame: kind 0 is the first frame, any other kind a continuation frame. */
    public static byte[] buildShortFrame(int kind, byte sequence, byte command, byte[] data, byte length) {
        // Sequences travel in the low 6 bits, so any value above 63 cannot be encoded and yields
        // null.
        if (sequence > 63) {
            return null;
        }
        int source = 0;
        int target = 1;
        byte[] frame;
        // A first frame carries at most 18 payload bytes after its count and command. A
        // continuation carries at most 19 after its marked sequence. Both therefore fit in 20
        // bytes.
        if (kind == 0) {
            if (length > 18) {
                return null;
            }
            frame = new byte[length + 2];
            frame[0] = sequence;
            frame[1] = command;
            target = 2;
        } else {
            if (length > 19) {
                return null;
            }
            frame = new byte[length + 1];
            // OR-ing with 0xC0 sets the top two bits that the receiver uses to tell a continuation
            // from a first frame.
            frame[0] = (byte) (sequence | 0xc0);
        }
        while (source < length) {
            frame[target] = data[source];
            source++;
            target++;
        }
        return frame;
    }

    /** Splits the payload of a command into consecutive frames and returns them concatenated. */
    public static byte[] encode(byte command, byte[] data, int length) {
        if (largeFrames) {
            byte[] chunk = new byte[170];
            int offset = 167;
            byte[] out;
            int extraFrames;
            // out is sized for every frame. Up to 167 bytes fit in one frame of length+3. Beyond
            // that, each full continuation adds 170 bytes and a partial one adds tail+2. For
            // example, 200 bytes gives rest 33 and tail 33, so out is 170+33+2 = 205 bytes and one
            // continuation is sent.
            if (length <= 167) {
                out = new byte[length + 3];
                extraFrames = 0;
            } else {
                int rest = length - 167;
                extraFrames = rest / 168;
                int tail = rest % 168;
                if (tail > 0) {
                    out = new byte[extraFrames * 170 + 170 + tail + 2];
                    extraFrames++;
                } else {
                    out = new byte[extraFrames * 170 + 170];
                }
            }
            int firstLength = 0;
            if (data != null) {
                for (; firstLength < length && firstLength < 167; firstLength++) {
                    chunk[firstLength] = data[firstLength];
                }
            }
            // The first frame's sequence byte carries the continuation count. buildLongFrame
            // rejects counts above 10, so at most 167 + 10*168 = 1847 bytes can be encoded, and
            // larger inputs return null.
            byte[] first = buildLongFrame(0, (byte) extraFrames, command, chunk, firstLength);
            if (first != null && first.length != 0 && first.length <= 170) {
                if (first.length > out.length) {
                    return null;
                }
                int written = first.length;
                System.arraycopy(first, 0, out, 0, first.length);
                if (extraFrames > 0) {
                    int sequence = 0;
                    while (sequence < extraFrames && offset < length) {
                        int size;
                        // Each continuation but the last takes 168 bytes, and the last takes the
                        // remainder (length - 167) % 168. An exact multiple keeps size at 168, so
                        // the modulo is never used when it would be zero.
                        if (offset + 168 > length) {
                            size = (length - 167) % 168;
                        } else {
                            size = 168;
                        }
                        System.arraycopy(data, offset, chunk, 0, size);
                        offset += size;
                        sequence++;
                        // Continuations are numbered from 1 and pass command 0, which
                        // buildLongFrame ignores for that kind.
                        byte[] next = buildLongFrame(1, (byte) sequence, (byte) 0, chunk, size);
                        if (next == null || next.length == 0 || next.length > 170) {
                            return null;
                        }
                        // Stops with null rather than writing past out when the frames would
                        // exceed the size computed above.
                        if (next.length + written > out.length) {
                            return null;
                        }
                        System.arraycopy(next, 0, out, written, next.length);
                        written += next.length;
                    }
                }
                return out;
            }
            return null;
        }
        byte[] chunk = new byte[20];
        int offset = 18;
        byte[] out;
        int extraFrames;
        // Example: 50 bytes gives rest 32, one full continuation and a 13-byte tail. out is then
        // 20+20+13+1 = 54 bytes and extraFrames becomes 2, giving frames of 20, 20 and 14 bytes.
        if (length <= 18) {
            out = new byte[length + 2];
            extraFrames = 0;
        } else {
            int rest = length - 18;
            extraFrames = rest / 19;
            int tail = rest % 19;
            if (tail > 0) {
                out = new byte[extraFrames * 20 + 20 + tail + 1];
                extraFrames++;
            } else {
                out = new byte[extraFrames * 20 + 20];
            }
        }
        int firstLength = 0;
        if (data != null) {
            for (; firstLength < length && firstLength < 18; firstLength++) {
                chunk[firstLength] = data[firstLength];
            }
        }
        // Counts above 63 make buildShortFrame return null, so short frames carry at most 18 +
        // 63*19 = 1215 bytes.
        byte[] first = buildShortFrame(0, (byte) extraFrames, command, chunk, (byte) firstLength);
        if (first != null && first.length != 0 && first.length <= 20) {
            if (first.length > out.length) {
                return null;
            }
            int written = first.length;
            System.arraycopy(first, 0, out, 0, first.length);
            if (extraFrames > 0) {
                int sequence = 0;
                while (sequence < extraFrames && offset < length) {
                    int size;
                    // Middle frames take 19 bytes and the last takes the remainder (length - 18) %
                    // 19. With 50 bytes that is 19 bytes and then 13.
                    if (offset + 19 > length) {
                        size = (length - 18) % 19;
                    } else {
                        size = 19;
                    }
                    System.arraycopy(data, offset, chunk, 0, size);
                    offset += size;
                    sequence++;
                    byte[] next = buildShortFrame(1, (byte) sequence, (byte) 0, chunk, (byte) size);
                    if (next == null || next.length == 0 || next.length > 20) {
                        return null;
                    }
                    if (next.length + written > out.length) {
                        return null;
                    }
                    System.arraycopy(next, 0, out, written, next.length);
                    written += next.length;
                }
            }
            return out;
        }
        return null;
    }

    /** Builds one 170-byte style frame prefixed with 0xAA: kind 0 is the first frame, any other kind a continuation frame. */
    public static byte[] buildLongFrame(int kind, byte sequence, byte command, byte[] data, int length) {
        // The long format allows at most 10 continuation frames, a tighter limit than the 6-bit
        // sequence field would permit.
        if (sequence > 10) {
            return null;
        }
        int source = 0;
        int target = 2;
        byte[] frame;
        if (kind == 0) {
            // A first frame holds the marker, count and command plus up to 167 data bytes. A
            // continuation holds the marker and sequence plus up to 168. Each stays within 170
            // bytes.
            if ((length & 0xff) > 167) {
                return null;
            }
            frame = new byte[length + 3];
            frame[0] = -86;
            frame[1] = sequence;
            frame[2] = command;
            target = 3;
        } else {
            if (length > 168) {
                return null;
            }
            frame = new byte[length + 2];
            frame[0] = -86;
            frame[1] = (byte) (sequence | 0xc0);
        }
        while (source < length) {
            frame[target] = data[source];
            source++;
            target++;
        }
        return frame;
    }
}
