/*
 * Holds the network-ID application response. Unlike IDAuthApplResp it has no idInfo, and its auth
 * data carries only authMode, beside the authorization info.
 */
package cn.obdavio.sdk.wiiauth.net.bean.resp;

import cn.obdavio.sdk.wiiauth.net.bean.AuthorizInfoBean;

/**
 * Description : 网证认证申请响应，作为 JSON 经 "niaAuthAppResp" 传给人像采集页面
 */
public class NiaAuthApplResp extends BaseResp {
    public AuthDataBean authData;
    public AuthorizInfoBean authorizInfo;

    public static class AuthDataBean {
        public int authMode;

        public int getAuthMode() {
            return authMode;
        }

        public void setAuthMode(int authMode) {
            this.authMode = authMode;
        }
    }

    public AuthDataBean getAuthData() {
        return authData;
    }

    public AuthorizInfoBean getAuthorizInfo() {
        return authorizInfo;
    }
}
