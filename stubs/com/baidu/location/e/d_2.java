// Stand-in for an obfuscated part of the Baidu location SDK (not served), under the name the
// app.indoor.locate files call: a() is the one network-state holder, j() whether Wi-Fi is usable
// for locating. No Wi-Fi scan is run here, so it stays off unless set.
package com.baidu.location.e;

public class d_2 {
    public static final d_2 instance = new d_2();
    public boolean wifiUsable;

    public static d_2 a() {
        return instance;
    }

    public boolean j() {
        return wifiUsable;
    }
}
