// Stand-in for an obfuscated part of the Baidu location SDK's indoor locator (not served), under
// the name app.indoor.locate calls: a(lat1, lng1, lat2, lng2) is the distance in metres.
package com.baidu.location.indoor;

public class n {
    public static double a(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371000.0d * Math.asin(Math.sqrt(h));
    }
}
