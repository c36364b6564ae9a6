package cn.obdavio.sdk.wiiauth.util.dkble.util;

/**
 * Byte helpers of the card relay's socket framing.
 */
public final class ByteUtils {
    /**
     * a followed by the first lenOfB bytes of b.
     */
    public static byte[] concat(byte[] a, byte[] b, int lenOfB) {
        byte[] result = new byte[a.length + lenOfB];
        System.arraycopy(a, 0, result, 0, a.length);
        System.arraycopy(b, 0, result, a.length, lenOfB);
        return result;
    }

    /**
     * Little-endian, the order SocketClient reads frame lengths in: 0x0102 gives {0x02, 0x01}.
     */
    public static byte[] shortToBytes(short value) {
        return new byte[]{(byte) (value & 0xff), (byte) ((value >> 8) & 0xff)};
    }

    /**
     * "0A1b" gives {0x0a, 0x1b}; the text must have an even number of hex digits.
     */
    public static byte[] hexToBytes(String hex) {
        byte[] result = new byte[hex.length() / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return result;
    }
}
