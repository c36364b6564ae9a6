/*
 * Request object for an authentication application, holding an API version, a client type, an
 * auth-data block, authorization info and SDK verification info. Callers fill it through setters.
 * toString builds a readable one-line form that nests the toString of each child object. The
 * nested AuthDataBean holds the auth mode and two control-version strings.
 */
package cn.obdavio.sdk.wiiauth.net.bean.resquest;

import cn.obdavio.sdk.wiiauth.net.bean.AuthorizInfoBean;
import cn.obdavio.sdk.wiiauth.net.bean.SdkVerifyInfoBean;

/**
 * Description : 申请对象
 */
public class IDAuthApplBean extends BaseBean {
    public String apiVersion;
    public String clientType;
    public AuthDataBean authData;
    public AuthorizInfoBean authorizInfo;
    /**
     * Building a SdkVerifyInfoBean reads SdkContext.context, so create it only after that
     * context is set.
     */
    public SdkVerifyInfoBean sdkVerifInfo;

    /**
     * Differs from the AuthDataBean nested in IDAuthDataBean despite the same simple name, so
     * imports must pick the right outer class.
     */
    public static class AuthDataBean {
        public int authMode;
        public String readerCtrlVersion;
        public String lvdtCtrlVersion;

        /**
         * Wraps both version strings in single quotes and leaves authMode bare, and a null string
         * prints as 'null'. For example, authMode 2, readerCtrlVersion "1.0" and lvdtCtrlVersion
         * null give {authMode:2, readerCtrlVersion:'1.0', lvdtCtrlVersion:'null'}.
         */
        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("{");
            sb.append("authMode:").append(authMode);
            sb.append(", readerCtrlVersion:'").append(readerCtrlVersion).append('\'');
            sb.append(", lvdtCtrlVersion:'").append(lvdtCtrlVersion).append('\'');
            sb.append('}');
            return sb.toString();
        }

        public int getAuthMode() {
            return authMode;
        }

        public String getLvdtCtrlVersion() {
            return lvdtCtrlVersion;
        }

        public String getReaderCtrlVersion() {
            return readerCtrlVersion;
        }

        public void setAuthMode(int authMode) {
            this.authMode = authMode;
        }

        public void setLvdtCtrlVersion(String lvdtCtrlVersion) {
            this.lvdtCtrlVersion = lvdtCtrlVersion;
        }

        public void setReaderCtrlVersion(String readerCtrlVersion) {
            this.readerCtrlVersion = readerCtrlVersion;
        }


    }

    /**
     * Prints authData last, after sdkVerifInfo, even though it is declared earlier. Any null child
     * prints as null. Non-null children use their own toString, so their fields show here only if
     * those classes override it.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("IDAuthApplBean{");
        sb.append("apiVersion:'").append(apiVersion).append('\'');
        sb.append(", clientType:'").append(clientType).append('\'');
        sb.append(", authorizInfo:").append(authorizInfo);
        sb.append(", sdkVerifInfo:").append(sdkVerifInfo);
        sb.append(", authData:").append(authData);
        sb.append('}');
        return sb.toString();
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public AuthDataBean getAuthData() {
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

    public void setAuthData(AuthDataBean authData) {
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
