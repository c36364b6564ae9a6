// Stand-in for the WeChat SDK's IWXAPI (old libammsdk, not served).
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    /** True when the request was handed to WeChat. */
    boolean sendReq(PayReq req);
}
