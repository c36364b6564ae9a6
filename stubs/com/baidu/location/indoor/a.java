// Stand-in for an obfuscated locator of the Baidu location SDK's indoor part (not served), under
// the name app.indoor.locate calls: a(locator) is its current fix, a(locator, fix) sets it and
// e() reports it to the started LocationClients.
package com.baidu.location.indoor;

import com.baidu.location.BDLocation;

public class a {
    public BDLocation current;

    public static BDLocation a(a locator) {
        return locator.current;
    }

    public static void a(a locator, BDLocation location) {
        locator.current = location;
    }

    public void e() {
        com.baidu.location.a.a.a().a(new BDLocation(current));
    }
}
