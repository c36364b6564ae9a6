package cn.obdavio.sdk.wiiauth.net.bean.resp.ga_auth;

import cn.obdavio.sdk.wiiauth.net.bean.resp.LicenseResp;

/**
 * Payload of the GA getlicense reply; the license has the same form as in LicenseResp.
 */
public class GaLicenseResp extends BaseGaAuthData {
    public LicenseResp.LicenseBean license;

    public LicenseResp.LicenseBean getLicense() {
        return license;
    }
}
