// Stand-in for the WeChat SDK's WXAPIFactory (old libammsdk, not served). A billing stand-in: no
// WeChat app is installed here, so registering fails and no pay request is carried out (nothing
// is paid and no pay result ever comes back).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public boolean sendReq(PayReq req) {
                return false;
            }
        };
    }
}
