/*
 * Holds the code and message every response bean inherits, so callers can check retCode before
 * reading a subclass's payload.
 */
package cn.obdavio.sdk.wiiauth.net.bean.resp;

/**
 * Description : 响应基类，retCode 为 0 表示成功
 */
public class BaseResp {
    public int retCode;
    public String retMessage;

    public int getRetCode() {
        return retCode;
    }

    public String getRetMessage() {
        return retMessage;
    }
}
