/*
 * Holds the business token and SDK verify info. UploadingIDInfoRequestBean extends it with the
 * card data, so both requests send these two fields.
 */
package cn.obdavio.sdk.wiiauth.net.bean.resquest;

import cn.obdavio.sdk.wiiauth.net.bean.SdkVerifyInfoBean;

/**
 * Description : 读卡模式的 businessToken 校验请求
 */
public class CheckBusTokenRequestBean extends BaseBean {
    public String businessToken;
    public SdkVerifyInfoBean sdkVerifyInfo;

    public void setBusinessToken(String businessToken) {
        this.businessToken = businessToken;
    }

    public void setSdkVerifyInfo(SdkVerifyInfoBean sdkVerifyInfo) {
        this.sdkVerifyInfo = sdkVerifyInfo;
    }
}
