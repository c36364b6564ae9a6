package app.indoor.locate;

import com.baidu.location.BDLocation;
import com.baidu.location.indoor.r;

/**
 * Forwards locations reported through r.a to the indoor locator.
 */
public class LocationForwarder implements r.a {
    public final com.baidu.location.indoor.g_2 owner;

    public LocationForwarder(com.baidu.location.indoor.g_2 owner) {
        this.owner = owner;
    }

    /** Passes the location on with type 29 */
    @Override
    public void a(BDLocation location) {
        // Every location arriving here is passed on with type 29, one of the types the position
        // updater also uses.
        com.baidu.location.indoor.g_2.a(owner, location, 29);
    }
}
