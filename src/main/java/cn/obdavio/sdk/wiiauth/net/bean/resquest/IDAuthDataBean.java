/*
 * Request object carrying identity data for authentication: an API version, a client type, an
 * auth-data block, and authorization, SDK verification and collection info. The nested
 * AuthDataBean gathers the ID card fields (IdInfoEntity), an auth code and mode, a portrait
 * string, idAuthData and hackParam. Callers fill everything through setters before the object is
 * sent. sdkVerifInfo needs SdkContext.context to be set before it is constructed.
 */
package cn.obdavio.sdk.wiiauth.net.bean.resquest;

import cn.obdavio.sdk.wiiauth.net.bean.AuthorizInfoBean;
import cn.obdavio.sdk.wiiauth.net.bean.CollectionInfo;
import cn.obdavio.sdk.wiiauth.net.bean.SdkVerifyInfoBean;

/**
 * Description : 申请对象
 */
public class IDAuthDataBean extends BaseBean {
    public String apiVersion;
    public String clientType;
    public AuthDataBean authData;
    public AuthorizInfoBean authorizInfo;
    public SdkVerifyInfoBean sdkVerifInfo;
    /**
     * Starts null and is filled through setCollectionInfo.
     */
    public CollectionInfo collectionInfo;

    /**
     * Shares its simple name with IDAuthApplBean.AuthDataBean but holds different fields, so
     * references must name the right outer class.
     */
    public static class AuthDataBean {
        /**
         * Holds the ID card fields, and IdInfoEntity can also parcel them on its own.
         */
        public IdInfoEntity idInfo;
        public String authCode;
        /**
         * Plain int, 0 when unset.
         */
        public int authMode;
        public String portrait;
        public String idAuthData;
        public String hackParam;

        public String getHackParam() {
            return hackParam;
        }

        public void setHackParam(String hackParam) {
            this.hackParam = hackParam;
        }

        public String getAuthCode() {
            return authCode;
        }

        public int getAuthMode() {
            return authMode;
        }

        public String getIdAuthData() {
            return idAuthData;
        }

        public IdInfoEntity getIdInfo() {
            return idInfo;
        }

        public String getPortrait() {
            return portrait;
        }

        public void setAuthCode(String authCode) {
            this.authCode = authCode;
        }

        public void setAuthMode(int authMode) {
            this.authMode = authMode;
        }

        public void setIdAuthData(String idAuthData) {
            this.idAuthData = idAuthData;
        }

        public void setIdInfo(IdInfoEntity idInfo) {
            this.idInfo = idInfo;
        }

        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }
    }

    /**
     * authData prints in Object's default class-name-and-hash form because this AuthDataBean does
     * not override toString. As a result, idInfo and the other auth fields never appear in this
     * string.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("IDAuthDataBean{");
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

    public CollectionInfo getCollectionInfo() {
        return collectionInfo;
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

    public void setCollectionInfo(CollectionInfo collectionInfo) {
        this.collectionInfo = collectionInfo;
    }

    public void setSdkVerifInfo(SdkVerifyInfoBean sdkVerifInfo) {
        this.sdkVerifInfo = sdkVerifInfo;
    }
}
