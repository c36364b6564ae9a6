/*
 * Static device queries: a case-insensitive vendor check on the manufacturer name, the ANDROID_ID
 * read through the SDK's shared context, and an OS version label.
 */
package cn.obdavio.sdk.wiiauth.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.provider.Settings;

import cn.obdavio.sdk.wiiauth.SdkContext;

/**
 * get device id.
 */
public final class DeviceUtils {
    /**
     * Whether the device maker is vivo, OPPO or Meizu.
     */
    public static boolean isRestrictedVendor() {
        // Lower-casing lets "OPPO" or "Meizu" match; containment also matches longer names holding
        // these words.
        String vendor = Build.MANUFACTURER.toLowerCase();

        if (vendor.contains("vivo") || vendor.contains("oppo") || vendor.contains("meizu")) {
            return true;
        }

        return false;
    }
    /**
     * get android_id.
     */
    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        // Needs SdkContext.context to be set before the first call.
        return Settings.Secure.getString(
                SdkContext.context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static String getOsVersion() {
        return "Android "+android.os.Build.VERSION.RELEASE;
    }

}
