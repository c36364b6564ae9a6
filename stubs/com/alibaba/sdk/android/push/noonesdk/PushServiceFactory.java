// Stand-in for the Aliyun push SDK's PushServiceFactory (not served): one CloudPushService per app.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

public class PushServiceFactory {
    public static final CloudPushService service = new CloudPushService();

    /** The real SDK reads its app key here; the stand-in needs none. */
    public static void init(Context appContext) {
    }

    public static CloudPushService getCloudPushService() {
        return service;
    }
}
