/*
 * Adds one field, resStr, to the inherited code and message.
 */
package cn.obdavio.sdk.wiiauth.net.bean.resp;

/**
 * Description : 读卡或拍照人证核验响应，resStr 为各核验项的结果串
 */
public class IDAuthBadgeResp extends BaseResp {
    public String resStr;

    public String getResStr() {
        return resStr;
    }
}
