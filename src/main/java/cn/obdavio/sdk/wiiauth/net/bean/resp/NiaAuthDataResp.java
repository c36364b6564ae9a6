/*
 * Same shape as IDAuthBadgeResp: the inherited code and message plus the per-item resStr.
 */
package cn.obdavio.sdk.wiiauth.net.bean.resp;

/**
 * Description : 网证认证数据提交响应，resStr 为各核验项的结果串
 */
public class NiaAuthDataResp extends BaseResp {
    public String resStr;

    public String getResStr() {
        return resStr;
    }
}
