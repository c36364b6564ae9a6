// Stand-in for the obfuscated indoor-map matcher of the Baidu location SDK (not served), under the
// name app.indoor.locate calls: a(path) loads a map file, a(floor, step, direction) the matched
// position. The map format is the SDK's own and no map data ships here, so no step is matched
// (null) and the callers fall back on dead reckoning.
package com.baidu.location.indoor.mapversion.a;

import java.io.File;

public class a {
    public static String mapPath;

    public static boolean a(String path) {
        boolean found = path != null && new File(path).isFile();
        if (found) {
            mapPath = path;
        }
        return found;
    }

    public static double[] a(String floor, double stepLength, double direction) {
        return null;
    }
}
