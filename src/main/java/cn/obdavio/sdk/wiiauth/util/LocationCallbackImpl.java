/*
 * Receives location events from LocationUtils. Fixes and changes both go through
 * transformLocation, which stores the converted coordinates in SdkContext.location, while GPS
 * status changes are only logged.
 */
package cn.obdavio.sdk.wiiauth.util;

import android.location.Location;

public final class LocationCallbackImpl implements LocationUtils.LocationCallback {
    public void onLocationFix(Location location) {
        LocationUtils.transformLocation(location);
    }

    public void onLocationChange(Location location) {
        LocationUtils.transformLocation(location);
    }

    public void onGpsStatusChanged(int statusType) {
        // Codes 0, 1 and 2 each log a fixed message; any other status is ignored.
        switch (statusType) {
            case 0:
                Logger.log("\u5f53\u524dGPS\u72b6\u6001\u4e3a\u670d\u52a1\u533a\u5916\u72b6\u6001");
                return;
            case 1:
                Logger.log("\u5f53\u524dGPS\u72b6\u6001\u4e3a\u6682\u505c\u670d\u52a1\u72b6\u6001");
                return;
            case 2:
                Logger.log("\u5f53\u524dGPS\u72b6\u6001\u4e3a\u53ef\u89c1\u72b6\u6001");
                return;
            default:
                return;
        }
    }
}
