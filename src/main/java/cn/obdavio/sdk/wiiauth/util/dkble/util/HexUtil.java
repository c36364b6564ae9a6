package cn.obdavio.sdk.wiiauth.util.dkble.util;

/**
 * Lower-case hex text of bytes, two digits each; null gives "".
 */
public final class HexUtil {
    public static String toHex(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
