// Stand-in for the obfuscated indoor locator of the Baidu location SDK (not served), with the
// fields and statics the app.indoor.locate files call on it: the current position (f latitude,
// e longitude) moved step by step by dead reckoning, the building, floor and map state, the step
// detector (b), the smoother (u), and a(locator, fix, type), which keeps a fix and reports it to
// the started LocationClients.
package com.baidu.location.indoor;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class g_2 {
    /** Set when a step came in and when it moved the position. */
    public boolean a_4;
    public boolean b_3;
    public final Handler c = new Handler(Looper.getMainLooper());
    public final SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    public final o stepDetector;
    public final r smoother;
    public double latitude;
    public double longitude;
    public double heading;
    public double stepWeight;
    public BDLocation last;
    public int lastSourceType;
    public int fixCount;
    public String query = "";
    public boolean mapVersionOk;
    public boolean mapLoaded;
    public String floor;
    public String buildingId;
    public String buildingName;
    public int parkAvailable;
    public String networkType;
    public boolean ble;
    public boolean indoorMode;
    public boolean wifiIndoor;
    public int indoorNetworkState;
    public int indoorSteps;
    public int drCount;
    public final List<Float> directions = new ArrayList<>();
    public final List<g_3> trail = new ArrayList<>();

    public g_2(o stepDetector, r smoother) {
        this.stepDetector = stepDetector;
        this.smoother = smoother;
    }

    /** One step of the trail. */
    public class g_3 {
        public final int step;
        public final double length;
        public final double direction;

        public g_3(int step, double length, double direction) {
            this.step = step;
            this.length = length;
            this.direction = direction;
        }
    }

    /** Holds its locator for the building-info answer. */
    public static class h_2 {
        public final g_2 this$0;

        public h_2(g_2 locator) {
            this$0 = locator;
        }
    }

    /** Adds the building parameters to the locate request. */
    public static void a(g_2 locator, String params) {
        locator.query += params;
    }

    public static void a(g_2 locator, double weight) {
        locator.stepWeight = weight;
    }

    public static double e(g_2 locator) {
        return locator.longitude;
    }

    public static double f(g_2 locator) {
        return locator.latitude;
    }

    public static boolean g(g_2 locator) {
        return locator.mapVersionOk;
    }

    public static boolean h(g_2 locator) {
        return locator.mapLoaded;
    }

    public static String i(g_2 locator) {
        return locator.floor;
    }

    /** The position one step of the given length (m) and direction (degrees) away. */
    public static double[] a(g_2 locator, double latitude, double longitude, double stepLength, double direction) {
        double angle = Math.toRadians(direction);
        double metresPerDegree = 111320.0d;
        return new double[]{
                latitude + stepLength * Math.cos(angle) / metresPerDegree,
                longitude + stepLength * Math.sin(angle) / (metresPerDegree * Math.cos(Math.toRadians(latitude)))};
    }

    public static List<Float> j(g_2 locator) {
        return locator.directions;
    }

    public static void b(g_2 locator, double direction) {
        locator.heading = direction;
    }

    public static BDLocation a(g_2 locator) {
        return locator.last;
    }

    public static boolean k(g_2 locator) {
        return locator.ble;
    }

    public static void c(g_2 locator, double latitude) {
        locator.latitude = latitude;
    }

    public static void d(g_2 locator, double longitude) {
        locator.longitude = longitude;
    }

    public static String l(g_2 locator) {
        return locator.buildingId;
    }

    public static String m(g_2 locator) {
        return locator.buildingName;
    }

    public static int n(g_2 locator) {
        return locator.parkAvailable;
    }

    public static String o(g_2 locator) {
        return locator.networkType;
    }

    public static boolean p(g_2 locator) {
        return locator.indoorMode;
    }

    public static int q(g_2 locator) {
        return ++locator.indoorSteps;
    }

    public static List<g_3> r(g_2 locator) {
        return locator.trail;
    }

    public static o b(g_2 locator) {
        return locator.stepDetector;
    }

    public static int s(g_2 locator) {
        return locator.drCount;
    }

    public static int t(g_2 locator) {
        return ++locator.drCount;
    }

    public static r u(g_2 locator) {
        return locator.smoother;
    }

    public static int v(g_2 locator) {
        return locator.fixCount;
    }

    /** Keeps the fix, notes where it came from, and reports it. */
    public static void a(g_2 locator, BDLocation location, int sourceType) {
        locator.last = location;
        locator.lastSourceType = sourceType;
        locator.fixCount++;
        com.baidu.location.a.a.a().a(location);
    }

    public static void a(g_2 locator, boolean versionOk) {
        locator.mapVersionOk = versionOk;
    }

    public static void b(g_2 locator, boolean loaded) {
        locator.mapLoaded = loaded;
    }

    public static int c(g_2 locator) {
        return locator.indoorNetworkState;
    }

    public static boolean d(g_2 locator) {
        return locator.wifiIndoor;
    }
}
