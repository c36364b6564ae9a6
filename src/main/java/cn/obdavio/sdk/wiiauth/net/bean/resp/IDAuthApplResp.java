/*
 * Holds the real-name application response. On top of the inherited code and message it nests the
 * auth data with mode and scene, the authorization info, and the ID info. Any of the three stays
 * null if the response leaves it unset.
 */
package cn.obdavio.sdk.wiiauth.net.bean.resp;

import cn.obdavio.sdk.wiiauth.net.bean.AuthorizInfoBean;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.IdInfoEntity;

/**
 * Description : 实名认证申请响应，作为 JSON 经 "idAuthAppResp" 传给人像采集页面
 */
public class IDAuthApplResp extends BaseResp {
    public AuthDataBean authData;
    public AuthorizInfoBean authorizInfo;
    public IdInfoEntity idInfo;

    /**
     * Static so it can be built and filled without an outer response instance.
     */
    public static class AuthDataBean {
        public int mode;
        public String authScene;

        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public String getAuthScene() {
            return authScene;
        }

        public void setAuthScene(String authScene) {
            this.authScene = authScene;
        }
    }

    public AuthDataBean getAuthData() {
        return authData;
    }

    public void setAuthData(AuthDataBean authData) {
        this.authData = authData;
    }

    public AuthorizInfoBean getAuthorizInfo() {
        return authorizInfo;
    }

    public IdInfoEntity getIdInfo() {
        return idInfo;
    }

    public void setIdInfo(IdInfoEntity idInfo) {
        this.idInfo = idInfo;
    }
}
