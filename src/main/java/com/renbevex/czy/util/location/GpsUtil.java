/*
 * Tells whether location is on: true if either the GPS or the network provider is enabled, false
 * only when both are off.
 */
package com.renbevex.czy.util.location;

import android.content.Context;
import android.location.LocationManager;

public class GpsUtil {

    /**
     * 定位服务是否打开（GPS 或网络定位任一可用）。
     */
    public static boolean isOpen(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
