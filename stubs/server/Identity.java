// Stand-in for the identity provider's servers (a sign-in service, not rebuilt): the /enc/apiauth/ API of the identity
// SDK (hosts easy.authServer and easy.authApiServer) and the /v3/api/ API of its GA flow (easy.gaServer), answered in
// their wire form with the keys of JManager's stand-in. An /enc/apiauth/ body that is not JSON is Base64 of AES under
// JManager's key, and the reply goes back in the form the request came in; a /v3/api/ body is the RSA-signed envelope
// (the AES key RSA-wrapped, the data AES-encrypted under it), answered in an envelope signed the same way.
// Rules:
// - a certToken is one the app's backend issued (Accounts.cert), with its certTokenSignature where the SDK sends one,
//   less than 10 minutes old and not yet used by the backend; it is applied for in one mode (idauthappl: 16, 18, 64,
//   66; niaidauthappl: 144, 146, 160, 162, 192, 194) and checked once (idauthdata, niaidauthdata);
// - the check passes when the name and ID number sent (ID modes) are those of the person the certToken names, and, in a
//   mode with a face (18, 66, 146, 162, 194), when the liveness SDK's data or a portrait comes with them;
// - the liveness licence (getlicense, both APIs) is always refused, so modes with a face end with the SDK's own
//   failure before their check; GA's getauthinfo answers mode 66 with nothing more to enter;
// - decode mode: its businessToken is a token the backend issued, valid as above; checkbustoken checks it before the
//   reader is used, and readcard takes once, for a checked token, the card the reader read, passing when its name and
//   ID number are those of the token's person.
// The backend's face-authentication-result and confirmations read the outcome through passedWithFace; only a test's
// own call to passFaceForTest records a passed face check.
// Codes: 0 passed, 4101 certToken invalid or used, 4102 mode not supported, 4103 bad envelope signature, 4108 licence
// refused, 4109 name or ID number not the certToken's person, 4110 no face data.
package server;

import cn.obdavio.sdk.wiiauth.util.JManager;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static server.StubServer.map;

public final class Identity {

    static final List<Integer> ID_MODES = Arrays.asList(16, 18, 64, 66), NIA_MODES = Arrays.asList(144, 146, 160, 162, 192, 194),
            FACE_MODES = Arrays.asList(18, 66, 146, 162, 194);

    /** The check of one certToken: the mode applied for and, once decided, its outcome. */
    static final class Check {
        int mode;
        boolean decided, passed;
    }

    /** A refusal: the code and message the SDK reports. */
    static final class Refused extends RuntimeException {
        final int code;

        Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    final StubServer server;
    final Map<String, Check> checks = new ConcurrentHashMap<>();
    /** Decode mode's businessTokens: false once checked, true once their card was taken. */
    final Map<String, Boolean> busTokens = new ConcurrentHashMap<>();

    Identity(StubServer s) {
        server = s;
        s.route("enc/apiauth/idauthappl", r -> api(r, body -> apply(body, ID_MODES)));
        s.route("enc/apiauth/niaidauthappl", r -> api(r, body -> apply(body, NIA_MODES)));
        s.route("enc/apiauth/idauthdata", r -> api(r, body -> data(body, ID_MODES)));
        s.route("enc/apiauth/niaidauthdata", r -> api(r, body -> data(body, NIA_MODES)));
        s.route("enc/apiauth/getlicense", r -> api(r, body -> refuseLicence()));
        s.route("enc/apiauth/checkbustoken", r -> api(r, this::checkBusToken));
        s.route("enc/apiauth/readcard", r -> api(r, this::readCard));
        s.route("v3/api/getauthinfo", r -> envelope(r, this::authInfo));
        s.route("v3/api/getlicense", r -> envelope(r, body -> refuseLicence()));
    }

    interface Handler {
        Map<String, Object> handle(JsonObject body);
    }

    /** Whether the certToken's check passed in a mode with a face (what the backend's face checks read). */
    public boolean passedWithFace(String certToken) {
        Check c = checks.get(certToken);
        return c != null && c.passed && FACE_MODES.contains(c.mode);
    }

    /** Records a passed face check for the certToken, as the provider would after a live face; only tests call it. */
    public void passFaceForTest(String certToken) {
        Check c = new Check();
        c.mode = 66;
        c.decided = c.passed = true;
        checks.put(certToken, c);
    }

    // ---------------------------------------------------------------- the rules

    /** The backend's record of a valid certToken (signature checked where one is sent). */
    Accounts.Cert cert(JsonObject body) {
        JsonObject info = body.has("authorizInfo") ? body.getAsJsonObject("authorizInfo") : new JsonObject();
        String token = text(info, "certToken"), signature = text(info, "certTokenSignature");
        Accounts.Cert c = issued(token);
        if (info.has("certTokenSignature") && !server.sign(token).equals(signature)) {
            throw new Refused(4101, "认证令牌无效或已使用");
        }
        return c;
    }

    /** The backend's record of a token it issued, less than 10 minutes old and not yet used. */
    Accounts.Cert issued(String token) {
        Accounts.Cert c = token.isEmpty() ? null : server.accounts.certs.get(token);
        if (c == null || c.used || System.currentTimeMillis() - c.issuedAt >= Accounts.CERT_TTL) {
            throw new Refused(4101, "认证令牌无效或已使用");
        }
        return c;
    }

    Map<String, Object> checkBusToken(JsonObject body) {
        Accounts.Cert c = issued(text(body, "businessToken"));
        if (Boolean.TRUE.equals(busTokens.putIfAbsent(c.token, false))) {
            throw new Refused(4101, "认证令牌无效或已使用");
        }
        return map();
    }

    Map<String, Object> readCard(JsonObject body) {
        Accounts.Cert c = issued(text(body, "businessToken"));
        if (!busTokens.replace(c.token, false, true)) {
            throw new Refused(4101, "认证令牌无效或已使用");
        }
        JsonObject card = body.has("authData") ? body.getAsJsonObject("authData") : new JsonObject();
        if (!text(card, "fullName").equals(c.realName) || !text(card, "idNum").equalsIgnoreCase(c.idNumber)) {
            throw new Refused(4109, "姓名与证件号码不匹配");
        }
        return map();
    }

    Map<String, Object> apply(JsonObject body, List<Integer> modes) {
        Accounts.Cert c = cert(body);
        int mode = body.getAsJsonObject("authData").get("authMode").getAsInt();
        if (!modes.contains(mode)) {
            throw new Refused(4102, "不支持的认证模式");
        }
        Check check = checks.computeIfAbsent(c.token, k -> new Check());
        if (check.decided) {
            throw new Refused(4101, "认证令牌无效或已使用");
        }
        check.mode = mode;
        Map<String, Object> authorizInfo = map("certToken", c.token, "certTokenSignature", server.sign(c.token));
        return modes == ID_MODES ? map("authData", map("mode", mode), "authorizInfo", authorizInfo)
                : map("authData", map("authMode", mode), "authorizInfo", authorizInfo);
    }

    Map<String, Object> data(JsonObject body, List<Integer> modes) {
        Accounts.Cert c = cert(body);
        Check check = checks.get(c.token);
        if (check == null || check.decided || !modes.contains(check.mode)) {
            throw new Refused(4101, "认证令牌无效或已使用");
        }
        JsonObject authData = body.getAsJsonObject("authData");
        check.decided = true;
        if (modes == ID_MODES) {
            JsonObject id = authData.has("idInfo") ? authData.getAsJsonObject("idInfo") : new JsonObject();
            if (!text(id, "fullName").equals(c.realName) || !text(id, "idNum").equalsIgnoreCase(c.idNumber)) {
                throw new Refused(4109, "姓名与证件号码不匹配");
            }
        }
        if (FACE_MODES.contains(check.mode) && text(authData, "hackParam").isEmpty() && text(authData, "portrait").isEmpty()) {
            throw new Refused(4110, "未采集到人像");
        }
        check.passed = true;
        return map("apiVersion", "3.2.0", "resStr", "认证通过");
    }

    Map<String, Object> authInfo(JsonObject body) {
        Accounts.Cert c = cert(body);
        return map("certToken", c.token, "mode", 66, "needInfo", new String[0]);
    }

    Map<String, Object> refuseLicence() {
        throw new Refused(4108, "活体检测授权未获批准");
    }

    static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    // ---------------------------------------------------------------- the wire

    /** An /enc/apiauth/ call: {retCode, retMessage, ...} in the form the request came in. */
    Object api(StubServer.Req r, Handler handler) {
        String text = new String(r.body, StandardCharsets.UTF_8).trim();
        boolean encrypted = !text.startsWith("{");
        if (encrypted) {
            text = new String(JManager.getInstance().aesDecrypt(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        }
        Map<String, Object> reply;
        try {
            reply = handler.handle(server.gson.fromJson(text, JsonObject.class));
            reply.put("retCode", 0);
            reply.put("retMessage", "成功");
        } catch (Refused e) {
            reply = map("retCode", e.code, "retMessage", e.getMessage());
        }
        byte[] out = server.gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        if (encrypted) {
            out = Base64.getEncoder().encode(JManager.getInstance().aesEncrypt(out));
        }
        return StubServer.bytes(out, "application/json; charset=utf-8");
    }

    /** A /v3/api/ call: the signed envelope opened, handled and answered in an envelope signed by the provider's key. */
    Object envelope(StubServer.Req r, Handler handler) throws Exception {
        JsonObject in = server.gson.fromJson(new String(r.body, StandardCharsets.UTF_8), JsonObject.class);
        String signed = "aesKey=" + text(in, "aesKey") + "&clientId=" + text(in, "clientId") + "&data=" + text(in, "data")
                + "&requestId=" + text(in, "requestId") + "&timestamp=" + text(in, "timestamp");
        JManager keys = JManager.getInstance();
        int code = 0;
        String msg = "成功", data = null;
        SecretKeySpec aes = null;
        try {
            if (keys.rsaVerify(signed.getBytes(StandardCharsets.UTF_8), Base64.getDecoder().decode(text(in, "sign"))) != 1) {
                throw new Refused(4103, "签名校验失败");
            }
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, keys.privateKey);
            aes = new SecretKeySpec(rsa.doFinal(Base64.getDecoder().decode(text(in, "aesKey"))), "AES");
            String json = new String(aes(Cipher.DECRYPT_MODE, aes, Base64.getDecoder().decode(text(in, "data"))), StandardCharsets.UTF_8);
            data = Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, aes,
                    server.gson.toJson(handler.handle(server.gson.fromJson(json, JsonObject.class))).getBytes(StandardCharsets.UTF_8)));
        } catch (Refused e) {
            code = e.code;
            msg = e.getMessage();
        }
        long timestamp = System.currentTimeMillis();
        String sign = Base64.getEncoder().encodeToString(keys.rsaSign(("code=" + code + "&data=" + data + "&msg=" + msg
                + "&requestId=" + text(in, "requestId") + "&timestamp=" + timestamp).getBytes(StandardCharsets.UTF_8)));
        return StubServer.bytes(server.gson.toJson(map("code", code, "msg", msg, "data", data, "requestId", text(in, "requestId"),
                "timestamp", timestamp, "sign", sign)).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    static byte[] aes(int mode, SecretKeySpec key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, key);
        return cipher.doFinal(data);
    }
}
