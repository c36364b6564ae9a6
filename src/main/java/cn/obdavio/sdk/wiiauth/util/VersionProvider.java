package cn.obdavio.sdk.wiiauth.util;

/**
 * Versions the SDK reports to the server with each auth application.
 */
public final class VersionProvider {
    /**
     * The liveness control ships inside the SDK, so its version is the SDK's.
     */
    public static String getLvdtCtrlVersion() {
        return WaUtils.getWaSdkVersion();
    }
}
