package cn.obdavio.sdk.wiiauth.net.bean.resp;

/**
 * Description : businessToken 校验及读卡信息上传的响应，只有返回码和信息
 */
public class IDInfoCheckResp extends BaseResp {
}
