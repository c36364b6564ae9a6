/*
 * Reports whether the device has an available active network, using the connectivity system
 * service.
 */
package com.artifex.mupdf.viewer.xyl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetUtil {

    //检查网络是否可用
    public static boolean isNetworkConnected(Context context) {
        // A null context, or no active network info, gives false rather than an exception.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }
}
