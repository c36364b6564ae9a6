package cn.obdavio.sdk.wiiauth;

import android.content.Context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Process-wide SDK state, filled by WiiAuthService.initSDK when a client binds. context is the
 * application context, so holding it statically keeps no activity alive.
 */
public final class SdkContext {
    public static Context context;
    public static LocalBroadcastManager localBroadcastManager;
    /**
     * Last fix as "longitude,latitude", written by LocationUtils; null until a fix arrives.
     */
    public static String location;
}
