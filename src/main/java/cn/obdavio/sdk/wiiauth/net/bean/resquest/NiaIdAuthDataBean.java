/*
 * Request object whose auth data holds only a portrait string and hackParam, sent with an API
 * version, a client type, authorization info and SDK verification info. Callers fill each part
 * through setters before sending. sdkVerifInfo, being a SdkVerifyInfoBean, can only be built once
 * SdkContext.context is set.
 */
package cn.obdavio.sdk.wiiauth.net.bean.resquest;

import cn.obdavio.sdk.wiiauth.net.bean.AuthorizInfoBean;
import cn.obdavio.sdk.wiiauth.net.bean.SdkVerifyInfoBean;

/**
 * Description : 申请对象
 */
public class NiaIdAuthDataBean extends BaseBean {
    public String apiVersion;
    public String clientType;
    public AuthDataEntity authData;
    public AuthorizInfoBean authorizInfo;
    public SdkVerifyInfoBean sdkVerifInfo;

    /**
     * Unlike the AuthDataBean classes of the other request objects, it has no auth mode, code or
     * ID info, only these two strings.
     */
    public static class AuthDataEntity {
        public String portrait;
        public String hackParam;

        public String getPortrait() {
            return portrait;
        }

        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }

        public String getHackParam() {
            return hackParam;
        }

        public void setHackParam(String hackParam) {
            this.hackParam = hackParam;
        }
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public AuthDataEntity getAuthData() {
        return authData;
    }

    public AuthorizInfoBean getAuthorizInfo() {
        return authorizInfo;
    }

    public String getClientType() {
        return clientType;
    }

    public SdkVerifyInfoBean getSdkVerifInfo() {
        return sdkVerifInfo;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public void setAuthData(AuthDataEntity authData) {
        this.authData = authData;
    }

    public void setAuthorizInfo(AuthorizInfoBean authorizInfo) {
        this.authorizInfo = authorizInfo;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setSdkVerifInfo(SdkVerifyInfoBean sdkVerifInfo) {
        this.sdkVerifInfo = sdkVerifInfo;
    }
}
