// Stand-in for the Baidu location SDK's LocationClient (not served; a device service). start()
// reports one fix to the registered listeners on the main thread, as the real client does; the
// SDK's indoor parts reach started clients through com.baidu.location.a.a. The fix is taken from
// Java system properties, with a plain default (Beijing):
//   location.latitude, location.longitude, location.province, location.city, location.district,
//   location.address
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    public final Context context;
    public final List<BDLocationListener> listeners = new ArrayList<>();
    public boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        started = true;
        com.baidu.location.a.a.a().add(this);
        final BDLocation fix = readFix();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (started) {
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(fix);
                }
            }
        });
    }

    public void stop() {
        started = false;
        com.baidu.location.a.a.a().remove(this);
    }

    public static BDLocation readFix() {
        BDLocation fix = new BDLocation();
        fix.setLocType(BDLocation.TypeNetWorkLocation);
        fix.setLatitude(Double.parseDouble(System.getProperty("location.latitude", "39.9087")));
        fix.setLongitude(Double.parseDouble(System.getProperty("location.longitude", "116.3975")));
        fix.setAddr(new Address(System.getProperty("location.province", "北京市"),
                System.getProperty("location.city", "北京市"),
                System.getProperty("location.district", "东城区")));
        fix.setAddrStr(System.getProperty("location.address", "北京市东城区东长安街"));
        fix.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        return fix;
    }
}
