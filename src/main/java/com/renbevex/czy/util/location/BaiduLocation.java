/*
 * Gets one location fix per getLocation call from a single shared LocationClient and passes the
 * coordinates and address parts to the static listener. The listener is read when the fix arrives,
 * so the last one set receives it.
 */
package com.renbevex.czy.util.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * 百度定位：每次 getLocation 定位一次，结果（经纬度、省、市、区、详细地址）交给 setMyLocationListener 设的监听。
 */
public class BaiduLocation {

    public interface MyLocationListener {
        void onLocation(double latitude, double longitude, String province, String city, String district, String address);
    }

    public static MyLocationListener listener;
    public static LocationClient client;

    public static void setMyLocationListener(MyLocationListener myLocationListener) {
        listener = myLocationListener;
    }

    public static void getLocation(Context context) {
        if (client == null) {
            // Created once on the application context and reused, so later calls only restart it.
            client = new LocationClient(context.getApplicationContext());
            client.registerLocationListener(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    // Stopping on each result keeps it to one fix per start; a null result or a
                    // missing listener is dropped.
                    client.stop();
                    if (location != null && listener != null) {
                        listener.onLocation(location.getLatitude(), location.getLongitude(), location.getProvince(),
                                location.getCity(), location.getDistrict(), location.getAddrStr());
                    }
                }
            });
        }
        client.start();
    }
}
