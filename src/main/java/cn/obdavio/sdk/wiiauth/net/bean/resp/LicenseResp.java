/*
 * Wraps the license string in a nested LicenseBean, the shape GaLicenseResp reuses for its
 * payload.
 */
package cn.obdavio.sdk.wiiauth.net.bean.resp;

/**
 * Description : 活体授权文件响应
 */
public class LicenseResp extends BaseResp {
    public LicenseBean license;

    public static class LicenseBean {
        public String licenseStr;

        public String getLicenseStr() {
            return licenseStr;
        }
    }

    public LicenseBean getLicense() {
        return license;
    }
}
