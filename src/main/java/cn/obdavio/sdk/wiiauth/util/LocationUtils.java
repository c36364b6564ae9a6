/*
 * Converts device locations into a coordinate string shared through SdkContext.location. Android
 * location updates reach LocationListenerAdapter, which forwards changes and status codes to the
 * static callback when one is set. That callback calls transformLocation, which applies the GCJ-02
 * offset only to points inside a fixed longitude and latitude box.
 */
package cn.obdavio.sdk.wiiauth.util;

import android.annotation.SuppressLint;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import cn.obdavio.sdk.wiiauth.SdkContext;

@SuppressLint("MissingPermission")
public final class LocationUtils {
    /**
     * Static state shared by every caller; callback may be null, and the adapter checks it before
     * each forward.
     */
    public static LocationManager locationManager;
    public static LocationCallback callback;
    public static LocationListenerAdapter listener;

    /**
     * location must be non-null; the result is written as "longitude,latitude", so longitude 10.0
     * and latitude 50.0 lie outside the box and are stored as "10.0,50.0".
     */
    public static void transformLocation(Location location) {
        boolean flag = false;
        double longitude = location.getLongitude();
        double latitude = location.getLatitude();
        // Coordinates outside this box are kept unconverted
        if (longitude < 72.004 || longitude > 137.8347 || latitude < 0.8293 || latitude > 55.8271) {
            flag = true;
        }
        double[] coordinates = flag ? new double[]{longitude, latitude} : LocationUtils.transform(longitude, latitude);
        SdkContext.location = coordinates[0] + "," + coordinates[1];
    }

    public final static class LocationListenerAdapter implements LocationListener {
        public final void onLocationChanged(Location location) {
            if (callback != null) {
                callback.onLocationChange(location);
            }
        }

        /**
         * Provider enable and disable events are not forwarded.
         */
        public final void onProviderDisabled(String provider) {
        }

        public final void onProviderEnabled(String provider) {

        }

        public final void onStatusChanged(String provider, int status, Bundle extras) {
            if (callback != null) {
                callback.onGpsStatusChanged(status);
            }
        }
    }

    public interface LocationCallback {
        void onLocationFix(Location location);

        void onLocationChange(Location location);

        void onGpsStatusChanged(int status);
    }

    /**
     * Offset polynomial plus sine terms in x and y, measured from 105°E, 35°N; at that point every
     * sine vanishes, so transformLat gives -100 and transformLon gives 300.
     */
    private static double transformLat(double x, double y) {
        double result;
        double ret = (((x * 2.0 + (-100.0)) + y * 3.0) + y * 0.2 * y) + x * 0.1 * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (Math.sin(6.0 * x * 3.141592653589793) * 20.0 + Math.sin(2.0 * x * 3.141592653589793) * 20.0) * 2.0 / 3.0;
        result = (Math.sin(y * 3.141592653589793) * 20.0 + Math.sin(y / 3.0 * 3.141592653589793) * 40.0) * 2.0 / 3.0 + ret;
        return (Math.sin(y / 12.0 * 3.141592653589793) * 160.0 + Math.sin(y / 30.0 * 3.141592653589793) * 320.0) * 2.0 / 3.0 + result;
    }

    private static double transformLon(double x, double y) {
        double result;
        double ret = ((x + 300.0) + y * 2.0) + x * 0.1 * x + x * 0.1 * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (Math.sin(6.0 * x * 3.141592653589793) * 20.0 + Math.sin(2.0 * x * 3.141592653589793) * 20.0) * 2.0 / 3.0;
        result = (Math.sin(x * 3.141592653589793) * 20.0 + Math.sin(x / 3.0 * 3.141592653589793) * 40.0) * 2.0 / 3.0 + ret;
        return (Math.sin(x / 12.0 * 3.141592653589793) * 150.0 + Math.sin(x / 30.0 * 3.141592653589793) * 300.0) * 2.0 / 3.0 + result;
    }

    // Applies the GCJ-02 offset to the given coordinates
    private static double[] transform(double longitude, double latitude) {
        double[] result = new double[2];
        // a is the ellipsoid's semi-major axis in metres and ee its squared eccentricity;
        // 6335552.717000426 equals a times (1 - ee), the meridian radius numerator.
        double a = 6378245.0;
        double ee = 0.006693421622965943;
        double deltaLon = LocationUtils.transformLon(longitude - 105.0, latitude - 35.0);
        double deltaLat = LocationUtils.transformLat(longitude - 105.0, latitude - 35.0);
        double radLat = latitude / 180.0 * 3.141592653589793;
        double magic = Math.sin(radLat);
        magic = 1.0 - ee * magic * magic;
        // The offsets are treated as metres and turned into degrees by dividing by the parallel
        // radius a·cos(lat)/sqrt(magic) and by the meridian radius; at 105°E, 35°N this adds about
        // 0.0033° of longitude and subtracts about 0.0009° of latitude.
        longitude += deltaLon * 180.0 / (a / Math.sqrt(magic) * Math.cos(radLat) * 3.141592653589793);
        latitude += deltaLat * 180.0 / (6335552.717000426 / (magic * Math.sqrt(magic)) * 3.141592653589793);
        result[0] = longitude;
        result[1] = latitude;
        return result;
    }
}
