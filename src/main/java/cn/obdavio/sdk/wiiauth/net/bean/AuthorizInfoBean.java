/*
 * Pairs a cert token with its signature and is nested as authorizInfo in request and response
 * beans. The one-argument constructor leaves certTokenSignature null until setCertTokenSignature
 * is called.
 */
package cn.obdavio.sdk.wiiauth.net.bean;

/**
 * Description : 授权信息，certToken 及其签名均来自接入方服务端
 */
public class AuthorizInfoBean {
    public String certToken;
    public String certTokenSignature;

    public AuthorizInfoBean() {
    }

    public AuthorizInfoBean(String certToken) {
        this.certToken = certToken;
    }

    public String getCertToken() {
        return certToken;
    }

    public String getCertTokenSignature() {
        return certTokenSignature;
    }

    public void setCertToken(String certToken) {
        this.certToken = certToken;
    }

    public void setCertTokenSignature(String certTokenSignature) {
        this.certTokenSignature = certTokenSignature;
    }
}
