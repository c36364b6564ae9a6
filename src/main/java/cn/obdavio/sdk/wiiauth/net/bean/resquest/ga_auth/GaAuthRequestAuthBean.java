package cn.obdavio.sdk.wiiauth.net.bean.resquest.ga_auth;

import cn.obdavio.sdk.wiiauth.net.bean.CollectionInfo;

/**
 * The GA auth submission (sdkauth): the collected auth data plus what the check request sends.
 */
public class GaAuthRequestAuthBean extends GaAuthCheckCertTokenBean {
    public GaAuthDataBean authData;
    public CollectionInfo collectionInfo;

    public void setAuthData(GaAuthDataBean authData) {
        this.authData = authData;
    }

    public void setCollectionInfo(CollectionInfo collectionInfo) {
        this.collectionInfo = collectionInfo;
    }
}
