package cn.obdavio.sdk.wiiauth.net.bean.resp.ga_auth;

/**
 * Payload of the sdkauth reply: authRes is the server's verdict code, resStr the per-item results.
 */
public class GaAuthRequestAuthResp extends BaseGaAuthData {
    public int authRes;
    public String resStr;

    public int getAuthRes() {
        return authRes;
    }

    public String getResStr() {
        return resStr;
    }
}
