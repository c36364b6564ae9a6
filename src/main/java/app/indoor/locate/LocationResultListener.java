/*
 * For each received location, fills a missing address, POI list or description from the location
 * stored in g_2.a. The location is then passed to com.baidu.location.a.a when g_2.b(owner).c()
 * equals 1 and either e.d_2's j() is false or g_2.d is true. Locations whose network type is ml
 * are also posted as message 801 to owner.c.
 */
package app.indoor.locate;

import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/** Completes received locations from the stored one and passes them on. */
public class LocationResultListener implements BDLocationListener {
    public final com.baidu.location.indoor.g_2 owner;

    public LocationResultListener(com.baidu.location.indoor.g_2 owner) {
        this.owner = owner;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // Fill in address, POI list and description from the stored location when missing
        if (location != null && com.baidu.location.indoor.g_2.a(owner) != null) {
            // The address is copied only when the received string address is null and the stored
            // one is not, and getAddress and getAddrStr are copied as a pair.
            if (location.getAddrStr() == null && com.baidu.location.indoor.g_2.a(owner).getAddrStr() != null) {
                location.setAddr(com.baidu.location.indoor.g_2.a(owner).getAddress());
                location.setAddrStr(com.baidu.location.indoor.g_2.a(owner).getAddrStr());
            }
            if (location.getPoiList() == null && com.baidu.location.indoor.g_2.a(owner).getPoiList() != null) {
                location.setPoiList(com.baidu.location.indoor.g_2.a(owner).getPoiList());
            }
            if (location.getLocationDescribe() == null
                    && com.baidu.location.indoor.g_2.a(owner).getLocationDescribe() != null) {
                location.setLocationDescribe(com.baidu.location.indoor.g_2.a(owner).getLocationDescribe());
            }
        }
        // Mark the location as indoor and pass it on
        if (com.baidu.location.indoor.g_2.b(owner).c() == 1
                && ((location != null && !com.baidu.location.e.d_2.a().j())
                        || (location != null
                                && com.baidu.location.e.d_2.a().j()
                                && com.baidu.location.indoor.g_2.d(owner)))) {
            // Every branch of the condition requires location to be non-null, so this line is only
            // reached with a location.
            location.setUserIndoorState(1);
            location.setIndoorNetworkState(com.baidu.location.indoor.g_2.c(owner));
            com.baidu.location.a.a.a().a(location);
        }
        // This check does not depend on the indoor branch above, so an ml location can be both
        // passed on and posted.
        if (location != null && location.getNetworkLocationType().equals("ml")) {
            Message obtainMessage = owner.c.obtainMessage(801);
            obtainMessage.obj = location;
            obtainMessage.sendToTarget();
        }
    }
}
