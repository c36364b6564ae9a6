/*
 * Builds the photo-check submission from four parts that are set separately: the auth data holding
 * the ID fields and two images, the SDK verify info, the authorization info and the collection
 * info. Any part left unset stays null in the request.
 */
package cn.obdavio.sdk.wiiauth.net.bean.resquest;

import cn.obdavio.sdk.wiiauth.net.bean.AuthorizInfoBean;
import cn.obdavio.sdk.wiiauth.net.bean.CollectionInfo;
import cn.obdavio.sdk.wiiauth.net.bean.SdkVerifyInfoBean;

/**
 * Description : 拍照人证核验提交对象，portrait 为现场照片，readImg 为读卡得到的证件照（均为 Base64）
 */
public class IDAuthBageDataBean extends BaseBean {
    public AuthData authData;
    /**
     * The field name, not its type, is the JSON key sent, so renaming sdkVerifInfo changes what
     * the server receives.
     */
    public SdkVerifyInfoBean sdkVerifInfo;
    public AuthorizInfoBean authorizInfo;
    public CollectionInfo collectionInfo;

    public static class AuthData {
        public IdInfoEntity idInfo;
        public String portrait;
        public String readImg;

        public void setIdInfo(IdInfoEntity idInfo) {
            this.idInfo = idInfo;
        }

        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }

        public void setReadImg(String readImg) {
            this.readImg = readImg;
        }
    }

    public void setAuthData(AuthData authData) {
        this.authData = authData;
    }

    public void setSdkVerifInfo(SdkVerifyInfoBean sdkVerifInfo) {
        this.sdkVerifInfo = sdkVerifInfo;
    }

    public void setAuthorizInfo(AuthorizInfoBean authorizInfo) {
        this.authorizInfo = authorizInfo;
    }

    public void setCollectionInfo(CollectionInfo collectionInfo) {
        this.collectionInfo = collectionInfo;
    }
}
