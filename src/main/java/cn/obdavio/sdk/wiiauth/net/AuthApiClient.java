/*
 * Builds and posts JSON requests for two identity-authentication flows and delivers the results
 * through ResultCallback. postNiaAuth and postIdAuth copy the cert token and its signature from an
 * earlier application response into a request bean and hand it to postBean. postBean serializes
 * the bean with Gson and sends it through postString, and BaseRespCallback parses the reply into
 * the requested BaseResp subtype. postGaAuth takes a separate path: it wraps the bean in an
 * envelope encrypted with a fresh AES key and RSA-signed, then posts it through postGaString.
 * GaAuthCallback verifies the reply's signature and decrypts its data with that same key.
 */
package cn.obdavio.sdk.wiiauth.net;

import android.text.TextUtils;
import android.util.Base64;

import cn.obdavio.http.okhttp.OkHttpUtils;
import cn.obdavio.http.okhttp.callback.StringCallback;
import cn.obdavio.sdk.wiiauth.WiiAuthSettings;
import cn.obdavio.sdk.wiiauth.net.bean.AuthorizInfoBean;
import cn.obdavio.sdk.wiiauth.net.bean.SdkVerifyInfoBean;
import cn.obdavio.sdk.wiiauth.net.bean.resp.BaseResp;
import cn.obdavio.sdk.wiiauth.net.bean.resp.IDAuthApplResp;
import cn.obdavio.sdk.wiiauth.net.bean.resp.IDAuthDataResp;
import cn.obdavio.sdk.wiiauth.net.bean.resp.NiaAuthApplResp;
import cn.obdavio.sdk.wiiauth.net.bean.resp.NiaAuthDataResp;
import cn.obdavio.sdk.wiiauth.net.bean.resp.ga_auth.BaseGaAuthData;
import cn.obdavio.sdk.wiiauth.net.bean.resp.ga_auth.BaseGaAuthResp;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.BaseBean;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.IDAuthDataBean;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.IdInfoEntity;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.NiaIdAuthDataBean;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.ga_auth.BaseGaAuthBean;
import cn.obdavio.sdk.wiiauth.net.callback.ResultCallback;
import cn.obdavio.sdk.wiiauth.util.AesUtil;
import cn.obdavio.sdk.wiiauth.util.JManager;
import cn.obdavio.sdk.wiiauth.util.Logger;
import cn.obdavio.sdk.wiiauth.util.ResultReporter;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

public final class AuthApiClient {

    /**
     * Sends either the portrait or, for one product name, the hack parameter, together with the
     * cert token copied from niaAuthApplResp. niaAuthApplResp and its authorizInfo must be
     * non-null, or the getters throw before anything is sent.
     */
    public static void postNiaAuth(Object tag, NiaAuthApplResp niaAuthApplResp, byte[] imgBytes, String hackParam, ResultCallback<NiaAuthDataResp> callback) {
        NiaIdAuthDataBean bean = new NiaIdAuthDataBean();
        NiaIdAuthDataBean.AuthDataEntity authData = new NiaIdAuthDataBean.AuthDataEntity();
        AuthorizInfoBean authorizInfo = new AuthorizInfoBean();

        authorizInfo.setCertToken(niaAuthApplResp.getAuthorizInfo().getCertToken());
        authorizInfo.setCertTokenSignature(niaAuthApplResp.getAuthorizInfo().getCertTokenSignature());

        // The product name decides which single field of authData is filled; unlike postIdAuth,
        // neither branch here checks for an empty value before setting it.
        if ("lansaTec".equals(WiiAuthSettings.getProductName())) {
            authData.setHackParam(hackParam);
        } else {
            authData.setPortrait(Base64.encodeToString(imgBytes, Base64.NO_WRAP));
        }

        bean.setClientType("sdk");
        bean.setApiVersion("3.2.0");
        bean.setAuthorizInfo(authorizInfo);
        bean.setAuthData(authData);
        bean.setSdkVerifInfo(new SdkVerifyInfoBean());

        // The path is under /enc/apiauth/, the prefix that EncryptRequestInterceptor and
        // DecryptResponseInterceptor match, so the body is encrypted and the reply decrypted when
        // those interceptors sit on the client that OkHttpUtils uses.
        postBean(tag, System.getProperty("easy.authServer", "https://auth.example") + "/enc/apiauth/niaidauthdata", bean, NiaAuthDataResp.class, callback);
    }

    /**
     * Has the same shape as postNiaAuth, but also copies the full name, ID number, ID validity
     * dates and auth mode from idAuthApplResp, and attaches ResultReporter's collection info.
     */
    public static void postIdAuth(Object tag, IDAuthApplResp idAuthApplResp, byte[] imgBytes, String hackParam, ResultCallback<IDAuthDataResp> callback) {
        IDAuthDataBean bean = new IDAuthDataBean();
        IDAuthDataBean.AuthDataBean authData = new IDAuthDataBean.AuthDataBean();
        IdInfoEntity idInfo = new IdInfoEntity();
        AuthorizInfoBean authorizInfo = new AuthorizInfoBean();
        idInfo.setFullName(idAuthApplResp.getIdInfo().getFullName());
        idInfo.setIdNum(idAuthApplResp.getIdInfo().getIdNum());
        idInfo.setIdStartDate(idAuthApplResp.getIdInfo().getIdStartDate());
        idInfo.setIdEndDate(idAuthApplResp.getIdInfo().getIdEndDate());

        authData.setAuthMode(idAuthApplResp.getAuthData().getMode());
        authData.setIdInfo(idInfo);

        // Here an empty hackParam, or a null or zero-length image, leaves the field unset instead
        // of sending an empty value.
        if ("lansaTec".equals(WiiAuthSettings.getProductName())){
            if (!TextUtils.isEmpty(hackParam)) {
                authData.setHackParam(hackParam);
            }
        }else {
            if (imgBytes != null && imgBytes.length > 0) {
                authData.setPortrait(Base64.encodeToString(imgBytes, Base64.NO_WRAP));
            }
        }

        authorizInfo.setCertToken(idAuthApplResp.getAuthorizInfo().getCertToken());
        authorizInfo.setCertTokenSignature(idAuthApplResp.getAuthorizInfo().getCertTokenSignature());

        bean.setClientType("sdk");
        bean.setApiVersion("3.2.0");
        bean.setAuthorizInfo(authorizInfo);
        bean.setAuthData(authData);
        bean.setCollectionInfo(ResultReporter.getCollectionInfo());
        bean.setSdkVerifInfo(new SdkVerifyInfoBean());

        postBean(tag, System.getProperty("easy.authServer", "https://auth.example") + "/enc/apiauth/idauthdata", bean, IDAuthDataResp.class, callback);
    }

    /**
     * Encrypts baseBean's JSON with a new random AES key on each call, sends that key
     * RSA-encrypted alongside the data, and signs the envelope. The plain key goes on to
     * postGaString so that GaAuthCallback can decrypt the reply.
     */
    public static <T extends BaseGaAuthData> void postGaAuth(Object tag, String url, BaseBean baseBean, final Class<T> clazz, final ResultCallback<T> callback) {
        StringBuilder signSb = new StringBuilder();
        if(signSb.length() > 0) {
            signSb.delete(0, signSb.length());
        }
        String Json = new Gson().toJson(baseBean);
        Logger.printJson(new Gson().toJson(baseBean));

        // Sixteen random characters serve as the AES key; it exists only in this call and in its
        // callback, so each request has its own key.
        String ga_AESKey = ResultReporter.randomString(16);
        BaseGaAuthBean baseGaAuthBean = new BaseGaAuthBean();
        try {
            baseGaAuthBean.setClientId("YOUR_CLIENT_ID");
            baseGaAuthBean.setRequestId(ResultReporter.randomString(32));
            baseGaAuthBean.setTimestamp(System.currentTimeMillis());
            baseGaAuthBean.setAesKey(Base64.encodeToString(JManager.getInstance().rsaEncrypt(ga_AESKey.getBytes()), Base64.NO_WRAP));
            baseGaAuthBean.setData(AesUtil.encrypt(ga_AESKey, Json));


            // The signed string lists the fields as key=value pairs in alphabetical key order
            // joined by '&', e.g. aesKey=K&clientId=C&data=D&requestId=R&timestamp=T.
            signSb.append("aesKey").append("=").append(baseGaAuthBean.getAesKey()).append("&");
            signSb.append("clientId").append("=").append(baseGaAuthBean.getClientId()).append("&");
            signSb.append("data").append("=").append(baseGaAuthBean.getData()).append("&");
            signSb.append("requestId").append("=").append(baseGaAuthBean.getRequestId()).append("&");
            signSb.append("timestamp").append("=").append(baseGaAuthBean.getTimestamp()).append("&");
            // Removes the trailing '&' left by the last append.
            if (signSb.length() > 0) {
                signSb.deleteCharAt(signSb.length() - 1);
            }
            byte[] bytes = JManager.getInstance().rsaSign(signSb.toString().getBytes());
            String sign = Base64.encodeToString(bytes, Base64.NO_WRAP);
            baseGaAuthBean.setSign(sign);
        } catch (Exception e) {
            // If encryption or signing throws, the error is only printed, and the envelope is
            // still posted with whatever fields were set before the failure.
            e.printStackTrace();
        }
        String Json2 = new Gson().toJson(baseGaAuthBean);
        postGaString(tag, url, Json2, ga_AESKey, clazz, callback);
    }

    /**
     * Posts the serialized envelope as JSON with 20-second connect, read and write timeouts, and
     * routes the reply to a GaAuthCallback that holds the request's AES key.
     */
    public static <T extends BaseGaAuthData> void postGaString(Object tag, String url, String content, String aesKey, final Class<T> clazz, final ResultCallback<T> callback) {
        OkHttpUtils
                .postString()
                .url(url).tag(tag)
                .content(content)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .connTimeOut(20 * 1000)
                .readTimeOut(20 * 1000)
                .writeTimeOut(20 * 1000)
                .execute(new GaAuthCallback<T>(aesKey,clazz,callback));//回调
    }
    /**
     * Holds the request's AES key and target class so that a signed, encrypted reply can be
     * checked, decrypted and parsed into clazz.
     */
    public final static class GaAuthCallback<T> extends StringCallback {
        public final ResultCallback<T> callback;
        public final String aesKey;
        public final Class<T> clazz;

        public GaAuthCallback(String aesKey, Class<T> clazz, ResultCallback<T> callback) {
            this.callback = callback;
            this.aesKey = aesKey;
            this.clazz = clazz;
        }

        @Override
        public final void onBefore(Request request, int id) {
            super.onBefore(request, id);
        }

        @Override
        public final void onAfter(int id) {
            super.onAfter(id);
        }

        @Override
        public final void onError(Call call, Exception e, int id) {
            // Network and HTTP failures go straight to the caller's onError, with no code.
            callback.onError(e);
        }

        @Override
        public final void onResponse(Object response, int id) {
            final String rst = (String) response;
            Logger.print("GaAuth", " GAresponse:" + rst);
            BaseGaAuthResp gaResp = null;
            String decodeData = null;
            StringBuilder signSb = new StringBuilder();

            try {
                gaResp = new Gson().fromJson(rst, BaseGaAuthResp.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            // Only a reply with code 0 is verified and decrypted; any other code is passed on
            // unchanged with null data.
            if (gaResp != null && gaResp.getCode() == 0) {
                //验签
                signSb.append("code").append("=").append(gaResp.getCode()).append("&");
                signSb.append("data").append("=").append(gaResp.getData()).append("&");
                signSb.append("msg").append("=").append(gaResp.getMsg()).append("&");
                signSb.append("requestId").append("=").append(gaResp.getRequestId()).append("&");
                signSb.append("timestamp").append("=").append(gaResp.getTimestamp()).append("&");

                if (signSb.length() > 0) {
                    signSb.deleteCharAt(signSb.length() - 1);
                }

                // The reply counts as valid only when rsaVerify returns exactly 1 for the
                // alphabetical key=value string built from code, data, msg, requestId and
                // timestamp. Any other result sets code 10003.
                boolean verify  = JManager.getInstance().rsaVerify(signSb.toString().getBytes(), Base64.decode(gaResp.getSign(),Base64.NO_WRAP)) ==1 ;
                if (verify){
                    try {
                        String data = gaResp.getData();
                        if (data != null) {
                            // Decrypts with the key made in postGaAuth, using AES in ECB mode with
                            // PKCS5 padding, so the server must encrypt with that key and those
                            // settings. A decryption failure also sets code 10003.
                            SecretKeySpec keySpec = new SecretKeySpec(aesKey.getBytes(), "AES");
                            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                            cipher.init(Cipher.DECRYPT_MODE, keySpec);
                            decodeData = new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), StandardCharsets.UTF_8);
                        }
                        Logger.print("GaAuth", " GaDecodeData:" + decodeData);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.print("GaAuth", "解析data失败");
                        gaResp.setCode(10003);
                    }
                }else {
                    Logger.print("GaAuth", " 验签不通过，返回值无效");
                    gaResp.setCode(10003);
                }

            }
            // onSuccess gets a parsed object only when data decrypted to non-empty text, plus the
            // raw response and a code. The code is 10003 when the body wasn't parseable JSON;
            // otherwise it is the server's code or the 10003 set above.
            callback.onSuccess(TextUtils.isEmpty(decodeData) ? null : new Gson().fromJson(decodeData, clazz), rst, gaResp != null ? gaResp.getCode() : 10003);
            if (signSb.length() > 0) {
                signSb.delete(0, signSb.length());
            }
        }
    }

    /**
     * Serializes param with Gson, logs a second serialization, and posts the first one through
     * postString.
     */
    public static <T extends BaseResp> void postBean(Object tag, String url, BaseBean param, Class<T> coverClass, ResultCallback<T> callback) {
        final String Json = new Gson().toJson(param);
        Logger.printJson(new Gson().toJson(param));
        postString(tag, url, Json, coverClass, callback);
    }

    /**
     * @param url      请求地址
     * @param content  Json
     * @param callback 回调
     */
    public static <T extends BaseResp> void postString(Object tag, String url, String content, final Class<T> clazz, final ResultCallback<T> callback) {
        new StringBuilder("basePost: ").append(tag.getClass());
        // Uses 120-second connect, read and write timeouts, six times those of postGaString.
        OkHttpUtils
                .postString()
                .url(url).tag(tag)
                .content(content)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .connTimeOut(120 * 1000)
                .readTimeOut(120 * 1000)
                .writeTimeOut(120 * 1000)
                .execute(new BaseRespCallback<T>(callback, clazz));
    }

    /**
     * Parses the reply body straight into clazz, with none of the signature or decryption steps of
     * GaAuthCallback.
     */
    public final static class BaseRespCallback<T extends BaseResp> extends StringCallback {
        public final ResultCallback<T> callback;
        public final Class<T> clazz;

        public BaseRespCallback(ResultCallback<T> callback, Class<T> clazz) {
            this.callback = callback;
            this.clazz = clazz;
        }

        @Override
        public final void onBefore(Request request, int id) {
            super.onBefore(request, id);
        }

        @Override
        public final void onAfter(int id) {
            super.onAfter(id);
        }

        @Override
        public final void onError(Call call, Exception e, int id) {
            callback.onError(e);
        }

        @Override
        public final void onResponse(Object response, int id) {
            final String tag = (String) response;
            T baseResp = null;
            try {
                // A body that isn't valid JSON for clazz goes to onError and stops there. Gson
                // returns null for an empty body, which reaches onSuccess with code -1.
                baseResp = new Gson().fromJson(tag, clazz);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                callback.onError(e);
                return;
            }
            callback.onSuccess(baseResp, tag, baseResp != null ? baseResp.getRetCode() : -1);
        }
    }
}
