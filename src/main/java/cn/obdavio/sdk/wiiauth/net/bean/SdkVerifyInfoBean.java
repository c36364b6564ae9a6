/*
 * Carries the platform, app identity, signature and verification fields sent for SDK
 * authentication. The constructor fills appId and appSignature from the shared SdkContext.context
 * through ResultReporter.getSignature. platform and additionalVerif start with fixed defaults,
 * while deviceId and pcVerif stay null until their setters run.
 */
package cn.obdavio.sdk.wiiauth.net.bean;

import cn.obdavio.sdk.wiiauth.SdkContext;
import cn.obdavio.sdk.wiiauth.util.ResultReporter;

/**
 * Description : SDK鉴权信息
 */
public class SdkVerifyInfoBean {
    public String platform = "android";
    /**
     * Not set by the constructor, so it stays null unless setDeviceId is called.
     */
    public String deviceId;
    public String appId;
    public String appSignature;
    /**
     * Typed as Object, so any value can be stored here; it starts null.
     */
    public Object pcVerif;
    /**
     * Starts as a fixed string that setAdditionalVerif can replace for each instance.
     */
    public String additionalVerif = "https://auth.example/enc/apiauth/";

    /**
     * Reads SdkContext.context, so that context must be set before any instance is built. If it
     * is null, construction throws a NullPointerException.
     */
    public SdkVerifyInfoBean() {
        appId = SdkContext.context.getPackageName();
        appSignature = ResultReporter.getSignature(SdkContext.context);
    }

    public String getAdditionalVerif() {
        return additionalVerif;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSignature() {
        return appSignature;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public Object getPcVerif() {
        return pcVerif;
    }

    public String getPlatform() {
        return platform;
    }

    public void setAdditionalVerif(String additionalVerif) {
        this.additionalVerif = additionalVerif;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppSignature(String appSignature) {
        this.appSignature = appSignature;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPcVerif(Object pcVerif) {
        this.pcVerif = pcVerif;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
