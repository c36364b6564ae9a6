package cn.obdavio.sdk.wiiauth.net.bean.resp.ga_auth;

/**
 * Base of the payloads carried, AES-encrypted, in the data field of a BaseGaAuthResp envelope.
 */
public class BaseGaAuthData {
}
