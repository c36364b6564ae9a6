/*
 * Handles each step callback arriving through o.a with a step length and direction. It sets two
 * flags on owner and computes a new position, from map data when that is enabled and gives a
 * result, otherwise from g_2's own calculation. If the position passes two range checks, it is
 * turned into a BDLocation and its coordinates are stored back on owner. In the g_2.p mode the
 * step is also logged, and on every third count a copy marked dr2 may be sent on. The method is
 * synchronized, so steps on one instance are handled one at a time, and any exception in the try
 * block ends the update silently.
 */
package app.indoor.locate;

import com.baidu.location.BDLocation;
import com.baidu.location.indoor.n;
import com.baidu.location.indoor.o;

import java.util.Date;
import java.util.List;

public class IndoorPositionUpdater implements o.a {
    public final com.baidu.location.indoor.g_2 owner;

    public IndoorPositionUpdater(com.baidu.location.indoor.g_2 owner) {
        this.owner = owner;
    }

    @Override
    public synchronized void a(double stepLength, double direction) {
        boolean hasMapResult;
        double[] position = null;
        owner.a_4 = true;
        owner.b_3 = true;
        com.baidu.location.indoor.g_2.a(owner, 0.4d);
        // Past the flags and the g_2.a call with 0.4, nothing happens unless g_2.e or g_2.f
        // exceeds 0.1; with both still at 0, the step changes no position.
        if (com.baidu.location.indoor.g_2.e(owner) > 0.1d || com.baidu.location.indoor.g_2.f(owner) > 0.1d) {
            if (!com.baidu.location.indoor.g_2.g(owner) || !com.baidu.location.indoor.g_2.h(owner)) {
                hasMapResult = false;
            } else {
                // Map data is consulted only when g_2.g and g_2.h are both true; a null result
                // leaves hasMapResult false and leads to the fallback below.
                double[] mapPosition =
                        com.baidu.location.indoor.mapversion.a.a.a(
                                com.baidu.location.indoor.g_2.i(owner), stepLength, direction);
                if (mapPosition == null) {
                    hasMapResult = false;
                } else {
                    position = mapPosition;
                    hasMapResult = true;
                }
            }
            // Fall back to the locator's own computation when the map gives no result
            if (!com.baidu.location.indoor.g_2.g(owner)
                    || !com.baidu.location.indoor.g_2.h(owner)
                    || !hasMapResult) {
                // g_2.f is passed before g_2.e, the same pairing used below, where f is the
                // reference latitude and e the longitude.
                position =
                        com.baidu.location.indoor.g_2.a(
                                owner,
                                com.baidu.location.indoor.g_2.f(owner),
                                com.baidu.location.indoor.g_2.e(owner),
                                stepLength,
                                direction);
            }
            // The direction is recorded in the g_2.j list and passed to g_2.b before the range
            // checks, so it is kept even when the position is later rejected.
            com.baidu.location.indoor.g_2.j(owner).add(Float.valueOf((float) direction));
            com.baidu.location.indoor.g_2.b(owner, direction);
            // If position is still null here, reading position[0] throws, and the catch below ends
            // the update with no report.
            try {
                double refLatitude = com.baidu.location.indoor.g_2.f(owner);
                double refLongitude = com.baidu.location.indoor.g_2.e(owner);
                // A location stored in g_2.a, when present, replaces the g_2.f and g_2.e pair as
                // the reference point.
                if (com.baidu.location.indoor.g_2.a(owner) != null) {
                    refLatitude = com.baidu.location.indoor.g_2.a(owner).getLatitude();
                    refLongitude = com.baidu.location.indoor.g_2.a(owner).getLongitude();
                }
                // A component below 1.0, as in (0.5, 116.3), ends the update, and so does an n.a
                // result above 10000 for the new position and the reference point.
                if (position[0] < 1.0d || position[1] < 1.0d) {
                    return;
                }
                double distance = n.a(position[0], position[1], refLatitude, refLongitude);
                if (distance > 10000.0d) {
                    return;
                }
                BDLocation location = new BDLocation();
                location.setLocType(161);
                location.setLatitude(position[0]);
                location.setLongitude(position[1]);
                // The radius is 15 unless g_2.k is true, which lowers it to 8 and also makes ble
                // rather than wf the default network type below.
                location.setRadius(15.0f);
                if (com.baidu.location.indoor.g_2.k(owner)) {
                    location.setRadius(8.0f);
                }
                location.setDirection((float) direction);
                Date date = new Date();
                location.setTime(owner.d.format(date));
                // The new coordinates are saved through g_2.c and g_2.d before the optional fields
                // are set, so the next step starts from them.
                com.baidu.location.indoor.g_2.c(owner, position[0]);
                com.baidu.location.indoor.g_2.d(owner, position[1]);
                if (com.baidu.location.indoor.g_2.i(owner) != null) {
                    location.setFloor(com.baidu.location.indoor.g_2.i(owner));
                }
                if (com.baidu.location.indoor.g_2.l(owner) != null) {
                    location.setBuildingID(com.baidu.location.indoor.g_2.l(owner));
                }
                if (com.baidu.location.indoor.g_2.m(owner) != null) {
                    location.setBuildingName(com.baidu.location.indoor.g_2.m(owner));
                }
                location.setParkAvailable(com.baidu.location.indoor.g_2.n(owner));
                // A type given by g_2.o wins; otherwise the type is ble when g_2.k is true, else
                // wf.
                location.setNetworkLocationType(
                        com.baidu.location.indoor.g_2.o(owner) != null
                                ? com.baidu.location.indoor.g_2.o(owner)
                                : com.baidu.location.indoor.g_2.k(owner) ? "ble" : "wf");
                // This method passes the location on only in the g_2.p mode; otherwise it only
                // builds it.
                if (com.baidu.location.indoor.g_2.p(owner)) {
                    location.setIndoorLocMode(true);
                    com.baidu.location.indoor.g_2.q(owner);
                    // The list is cleared once it holds more than 50 entries, so after the add
                    // below it holds at most 51.
                    if (com.baidu.location.indoor.g_2.r(owner).size() > 50) {
                        com.baidu.location.indoor.g_2.r(owner).clear();
                    }
                    List r =
                            com.baidu.location.indoor.g_2.r(owner);
                    com.baidu.location.indoor.g_2 g2 = owner;
                    r.add(
                            g2.new g_3(
                                    com.baidu.location.indoor.g_2.b(owner).d(),
                                    stepLength,
                                    direction));
                    // A copy goes out only while g_2.s is below 60 and the count from d() is a
                    // multiple of 3, such as 0, 3 or 6; g_2.t is called first.
                    if (com.baidu.location.indoor.g_2.s(owner) < 60
                            && com.baidu.location.indoor.g_2.b(owner).d() % 3 == 0) {
                        com.baidu.location.indoor.g_2.t(owner);
                        location.setNetworkLocationType("dr");
                        // The copy is made after the type is set to dr and is then retyped dr2, so
                        // the original keeps dr.
                        BDLocation drLocation = new BDLocation(location);
                        drLocation.setNetworkLocationType("dr2");
                        // When g_2.u exists and its c() is true, the copy goes to g_2.u if g_2.v
                        // exceeds 2 and to g_2.a with 29 otherwise; when it doesn't, g_2.a gets
                        // the copy with 21.
                        if (com.baidu.location.indoor.g_2.u(owner) != null
                                && com.baidu.location.indoor.g_2.u(owner).c()) {
                            if (com.baidu.location.indoor.g_2.v(owner) > 2) {
                                com.baidu.location.indoor.g_2
                                        .u(owner)
                                        .a(drLocation);
                            } else {
                                com.baidu.location.indoor.g_2.a(owner, drLocation, 29);
                            }
                        } else {
                            com.baidu.location.indoor.g_2.a(owner, drLocation, 21);
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }
}
