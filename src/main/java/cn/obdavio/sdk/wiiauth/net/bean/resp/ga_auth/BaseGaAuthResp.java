package cn.obdavio.sdk.wiiauth.net.bean.resp.ga_auth;

/**
 * The signed envelope of every GA reply. sign is the RSA signature over
 * "code=…&data=…&msg=…&requestId=…&timestamp=…"; data is the Base64 AES ciphertext of the payload.
 */
public class BaseGaAuthResp {
    public int code;
    public String msg;
    public String data;
    public String requestId;
    public long timestamp;
    public String sign;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }

    public String getRequestId() {
        return requestId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
