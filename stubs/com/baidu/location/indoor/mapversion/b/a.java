// Stand-in for the obfuscated map-version check of the Baidu location SDK (not served), under the
// name app.indoor.locate uses: c_2 is its answer.
package com.baidu.location.indoor.mapversion.b;

public class a {
    public interface c_2 {
        void a(boolean success, String message);
    }
}
