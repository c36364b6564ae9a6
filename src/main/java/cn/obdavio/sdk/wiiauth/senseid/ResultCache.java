/*
 * Holds one static byte array shared across the SDK; clear() nulls it only when it is non-empty.
 */
package cn.obdavio.sdk.wiiauth.senseid;

public final class ResultCache {
    public static byte[] cachedResult = null;

    public static void clear() {
        if (cachedResult != null) {
            if (cachedResult.length != 0) {
                cachedResult = null;
            }
        }
    }
}
