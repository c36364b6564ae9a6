/*
 * Holds process-wide settings in static fields that start at fixed defaults; SDK code reads them,
 * and WiiAuthService.WiiAuthBinder.setWiiAuthConfig writes them from the client's config. Each
 * setter stores its argument and returns it unchanged. Nothing saves the values, so they last only
 * until the process ends or a setter is called again.
 */
package cn.obdavio.sdk.wiiauth;

public final class WiiAuthSettings {

    /**
     * Default live type 8, kept until setLiveType is called.
     */
    public static int liveType = 8;
    /**
     * Default 2; WiiAuthBinder overwrites it only with 2, 3 or 4.
     */
    public static int lvdtCount = 2;
    public static boolean liteMode = true;
    /**
     * Only getProductName and setProductName use this; setWiiAuthConfig leaves it unchanged.
     */
    public static String productName = "lansaTec";
    public static boolean playSound = false;
    public static boolean cameraFront = true;
    public static boolean debugMode = false;
    public static boolean notSafetyCheck = false;


    /**
     * Empty type whose single shared instance is returned by getWaToken.
     */
    public static final class ConfigToken {
        public ConfigToken() {
        }
    }

    /**
     * Created once when the class is initialised, so getWaToken always returns the same object.
     */
    public static final ConfigToken token = new ConfigToken();

    public static ConfigToken getWaToken() {
        return token;
    }

    public static int getLiveType() {
        return liveType;
    }

    /**
     * Stores any int without a range check.
     */
    public static int setLiveType(int liveType) {
        WiiAuthSettings.liveType = liveType;
        return liveType;
    }

    public static int getLvdtCount() {
        return lvdtCount;
    }

    /**
     * No range check here; the 2 to 4 limit is enforced only by the caller in WiiAuthBinder.
     */
    public static int setLvdtCount(int lvdtCount) {
        WiiAuthSettings.lvdtCount = lvdtCount;
        return lvdtCount;
    }


    public static boolean isLiteMode() {
        return liteMode;
    }

    public static boolean setLiteMode(boolean liteMode) {
        WiiAuthSettings.liteMode = liteMode;
        return liteMode;
    }


    public static String getProductName() {
        return productName;
    }

    public static String setProductName(String productName) {
        WiiAuthSettings.productName = productName;
        return productName;
    }


    public static boolean isCameraFront() {
        return cameraFront;
    }

    public static boolean setCameraFront(boolean cameraFront) {
        WiiAuthSettings.cameraFront = cameraFront;
        return cameraFront;
    }

    public static boolean isPlaySound() {
        return playSound;
    }

    public static boolean setPlaySound(boolean playSound) {
        WiiAuthSettings.playSound = playSound;
        return playSound;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static boolean setDebugMode(boolean debugMode) {
        WiiAuthSettings.debugMode = debugMode;
        return debugMode;
    }

    public static boolean isNotSafetyCheck() {
        return notSafetyCheck;
    }

    public static boolean setNotSafetyCheck(boolean notSafetyCheck) {
        WiiAuthSettings.notSafetyCheck = notSafetyCheck;
        return notSafetyCheck;
    }

    /**
     * Read by WiiAuthBinder.initSDK when the binder is created, and written by setWiiAuthConfig,
     * which also reapplies it to Logger.
     */
    public static boolean sdkLogFileMode = false;

    public static boolean isSdkLogFileMode() {
        return sdkLogFileMode;
    }

    public static boolean setSdkLogFileMode(boolean sdkLogFileMode) {
        WiiAuthSettings.sdkLogFileMode = sdkLogFileMode;
        return sdkLogFileMode;
    }

    /**
     * Written by setWiiAuthConfig; this class only stores it.
     */
    public static boolean lvdtLogFileMode = false;

    public static boolean isLvdtLogFileMode() {
        return lvdtLogFileMode;
    }

    public static boolean setLvdtLogFileMode(boolean lvdtLogFileMode) {
        WiiAuthSettings.lvdtLogFileMode = lvdtLogFileMode;
        return lvdtLogFileMode;
    }
}
