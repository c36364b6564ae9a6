/*
 * Requests the liveness license; the platform, app id and lvdtType are each set through a setter
 * and stay null if skipped.
 */
package cn.obdavio.sdk.wiiauth.net.bean.resquest;

/**
 * Description : 获取活体授权文件，lvdtType 为活体产品名（senseTime 时为空串）
 */
public class LicenseBean extends BaseBean {
    public String platform;
    public String appId;
    public String lvdtType;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setLvdtType(String lvdtType) {
        this.lvdtType = lvdtType;
    }
}
