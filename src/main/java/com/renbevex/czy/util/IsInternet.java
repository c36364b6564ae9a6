/*
 * Tells whether the active network is a connected mobile-data link.
 */
package com.renbevex.czy.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class IsInternet {

    /**
     * 当前是否在用移动网络（非 WiFi）。
     */
    public static boolean isMobileConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives null and so false; WiFi, Ethernet or a network that is still
        // connecting also give false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
