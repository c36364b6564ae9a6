package cn.obdavio.sdk.wiiauth.net.bean.resquest.ga_auth;

/**
 * The envelope every GA request is sent in: data is the AES-encrypted JSON of the request bean,
 * aesKey that key RSA-encrypted, sign the RSA signature over the other fields.
 */
public class BaseGaAuthBean {
    public String clientId;
    public String requestId;
    public long timestamp;
    public String aesKey;
    public String data;
    public String sign;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getAesKey() {
        return aesKey;
    }

    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
