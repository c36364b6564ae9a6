package com.renbevex.czy.yasea.model;

/**
 * 所有接口回复的外层：code 为 "OK" 表示成功，否则 msg 说明原因。请求被拒时（code 不是 "OK"）回调拿到的就是它。
 */
public class BaseModel {

    public String code;
    public String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
