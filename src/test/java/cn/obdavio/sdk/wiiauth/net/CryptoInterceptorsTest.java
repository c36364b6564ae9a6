/*
 * Checks the wiiauth network layer in two ways. Request beans are serialised with Gson and their
 * JSON field names read back, including both spellings of the verify-info field. The other tests
 * post through an OkHttpClient built from EncryptRequestInterceptor, DecryptResponseInterceptor
 * and a last interceptor playing the server, which records the body as it arrives in wireBody.
 * Under /enc/apiauth/ that server expects Base64 of JManager's AES output and answers the same
 * way; elsewhere it echoes the body unchanged.
 */
package cn.obdavio.sdk.wiiauth.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.util.Base64;

import cn.obdavio.sdk.wiiauth.SdkContext;
import cn.obdavio.sdk.wiiauth.net.bean.AuthorizInfoBean;
import cn.obdavio.sdk.wiiauth.net.bean.SdkVerifyInfoBean;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.CheckBusTokenRequestBean;
import cn.obdavio.sdk.wiiauth.net.bean.resquest.IDAuthApplBean;
import cn.obdavio.sdk.wiiauth.util.JManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * The request beans as AuthApiClient.postBean serialises them, and the two interceptors of
 * WiiAuthService's client around a server that speaks JManager's AES.
 */
@RunWith(RobolectricTestRunner.class)
public class CryptoInterceptorsTest {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /** What the server last received, as it arrived on the wire. */
    private String wireBody;

    @Before
    public void setUp() {
        // Points the SDK at the Robolectric application before each test; the appId expected below
        // is that application's package name.
        SdkContext.context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void applyBeanSerialisesToTheFieldsTheServerReads() {
        IDAuthApplBean bean = new IDAuthApplBean();
        IDAuthApplBean.AuthDataBean authData = new IDAuthApplBean.AuthDataBean();
        authData.setAuthMode(66);
        authData.setReaderCtrlVersion("2030");
        bean.setApiVersion("3.2.0");
        bean.setAuthData(authData);
        bean.setAuthorizInfo(new AuthorizInfoBean("token-1"));
        bean.setSdkVerifInfo(new SdkVerifyInfoBean());

        // Parsed back into a tree so that the checks are on the field names sent, not on bean
        // getters.
        JsonObject json = JsonParser.parseString(new Gson().toJson(bean)).getAsJsonObject();
        assertEquals("3.2.0", json.get("apiVersion").getAsString());
        assertEquals(66, json.getAsJsonObject("authData").get("authMode").getAsInt());
        assertEquals("2030", json.getAsJsonObject("authData").get("readerCtrlVersion").getAsString());
        assertEquals("token-1", json.getAsJsonObject("authorizInfo").get("certToken").getAsString());
        JsonObject verify = json.getAsJsonObject("sdkVerifInfo");
        // A freshly constructed SdkVerifyInfoBean already carries platform and appId.
        assertEquals("android", verify.get("platform").getAsString());
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), verify.get("appId").getAsString());

        // the card-reading beans use the other spelling, sdkVerifyInfo
        CheckBusTokenRequestBean check = new CheckBusTokenRequestBean();
        check.setBusinessToken("biz");
        check.setSdkVerifyInfo(new SdkVerifyInfoBean());
        JsonObject checkJson = JsonParser.parseString(new Gson().toJson(check)).getAsJsonObject();
        assertEquals("android", checkJson.getAsJsonObject("sdkVerifyInfo").get("platform").getAsString());
    }

    @Test
    public void encryptedApiBodyRoundTripsThroughJManager() throws Exception {
        String requestJson = "{\"apiVersion\":\"3.2.0\",\"authData\":{\"authMode\":146}}";
        // The easy.authServer property can change the host; only the path matters, since the last
        // interceptor answers without any network.
        String reply = call(System.getProperty("easy.authServer", "https://auth.example") + "/enc/apiauth/niaidauthdata", requestJson);

        // the wire carried Base64 AES, which JManager's key opens to the JSON that was posted
        assertNotEquals(requestJson, wireBody);
        // Decrypting with JManager's instance gives back the exact JSON that was posted.
        assertEquals(requestJson, new String(JManager.getInstance().aesDecrypt(
                Base64.decode(wireBody, Base64.NO_WRAP)), StandardCharsets.UTF_8));
        // and the client read the server's encrypted reply as plain JSON
        assertEquals("{\"retCode\":0,\"echo\":" + requestJson + "}", reply);
    }

    @Test
    public void otherUrlsPassInTheClear() throws Exception {
        String requestJson = "{\"a\":1}";
        // A path outside /enc/apiauth/ passes both interceptors untouched, so the wire body and
        // the reply equal the posted JSON.
        String reply = call("https://app.example/api/face/", requestJson);
        assertEquals(requestJson, wireBody);
        assertEquals(requestJson, reply);
    }

    /**
     * Posts body through the SDK's interceptors to a server interceptor: on /enc/apiauth/ it opens
     * the body with JManager and answers {"retCode":0,"echo":<body>} encrypted the same way;
     * elsewhere it echoes the body as it came.
     */
    private String call(String url, String body) throws Exception {
        // Interceptors run in the order added: encrypt, then decrypt, then the server lambda,
        // which returns without calling proceed, so no connection is opened; the response passes
        // back through decrypt and then encrypt.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new EncryptRequestInterceptor())
                .addInterceptor(new DecryptResponseInterceptor())
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    Buffer buffer = new Buffer();
                    // Copied into a Buffer to read the body as it left the encrypt interceptor.
                    request.body().writeTo(buffer);
                    wireBody = buffer.readUtf8();
                    String answer = wireBody;
                    // The server chooses encryption by path prefix, matching the split the two
                    // tests check.
                    if (request.url().encodedPath().startsWith("/enc/apiauth/")) {
                        String plain = new String(JManager.getInstance().aesDecrypt(
                                Base64.decode(wireBody, Base64.NO_WRAP)), StandardCharsets.UTF_8);
                        // The reply wraps the decrypted request under echo, so one assertion
                        // covers both directions.
                        answer = Base64.encodeToString(JManager.getInstance().aesEncrypt(
                                ("{\"retCode\":0,\"echo\":" + plain + "}").getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
                    }
                    // A hand-built Response needs request, protocol, code and message, or build()
                    // throws.
                    return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1)
                            .code(200).message("OK").body(ResponseBody.create(JSON, answer)).build();
                })
                .build();
        try (Response response = client.newCall(new Request.Builder().url(url)
                .post(RequestBody.create(JSON, body)).build()).execute()) {
            // The string read here is the decrypt interceptor's output; try-with-resources closes
            // the response.
            return response.body().string();
        }
    }
}
