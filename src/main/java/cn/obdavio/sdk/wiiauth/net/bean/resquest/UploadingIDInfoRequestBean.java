/*
 * Adds the card fields to the business-token check request, sent under the authData key.
 */
package cn.obdavio.sdk.wiiauth.net.bean.resquest;

/**
 * Description : 上传读卡得到的证件信息
 */
public class UploadingIDInfoRequestBean extends CheckBusTokenRequestBean {
    public IdInfoEntity authData;

    public void setAuthData(IdInfoEntity authData) {
        this.authData = authData;
    }
}
