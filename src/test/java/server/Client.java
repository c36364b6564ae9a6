package server;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.api.AppConfig;
import app.http2.ApiClient;

import cn.obdavio.sdk.wiiauth.util.ResultReporter;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.robolectric.shadows.ShadowLooper;

/** A user of the stub server (for the screens' tests too) that sends its session the way the app's loopj calls do (cookie and X-CSRFToken headers). */
public final class Client {

    static final OkHttpClient HTTP = new OkHttpClient();
    static final AtomicInteger SERIAL = new AtomicInteger(1000);

    final StubServer server;
    public String csrf = "", session = "", uid, idNumber, phone, cert;

    Client() throws Exception {
        server = StubServer.local();
        AppConfig.baseUrl = System.getProperty("easy.baseUrl"); // other tests may have moved it
        AppConfig.rebuildPaths();
    }

    /** A new registered user, signed in. */
    public static Client user() throws Exception {
        Client c = new Client();
        int n = SERIAL.incrementAndGet();
        c.phone = "1390000" + n;
        for (char check : "0123456789X".toCharArray()) { // the check digit the SDK's ResultReporter accepts
            c.idNumber = ResultReporter.isValidIdNum("1101011990010" + n + check) ? "1101011990010" + n + check : c.idNumber;
        }
        c.get(AppConfig.sendCodePath + "?phone_number=" + c.phone);
        c.post(AppConfig.registerPath, "real_name", "用户" + n, "password", "Abc123", "check_password", "Abc123", "id_type", "1",
                "idcard_number", c.idNumber, "phone_number", c.phone, "verify_code", c.server.accounts.codeFor(c.phone));
        c.uid = c.post(AppConfig.passwordLoginPath, "number", c.phone, "password", "Abc123").getAsJsonObject("data")
                .get("uid").getAsString();
        return c;
    }

    /** The backend's reply to a password login (LoginActivity's request) with number and password. */
    public static JsonObject login(String number, String password) throws Exception {
        return new Client().post(AppConfig.passwordLoginPath, "number", number, "password", password);
    }

    /** A passed face check (begun behind the licence check): its face_verify_token (real-name certified from then on). */
    public String face() throws Exception {
        cert = get(AppConfig.faceAuthTokenPath).getAsJsonObject("data").get("certToken").getAsString();
        server.identity.passFaceForTest(cert);
        return get(AppConfig.faceAuthResultPath + "?certToken=" + cert).getAsJsonObject("data").get("face_verify_token").getAsString();
    }

    /**
     * Runs the main looper task by task until the identity SDK has applied for the check, then records the user's face
     * as passed, as only a test may (no camera here); the SDK's licence is refused all the same.
     */
    public static void passFaceOnceApplied(String certToken) throws Exception {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (long end = System.currentTimeMillis() + 10000; !StubServer.local().identity.checks.containsKey(certToken); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            if (main.isIdle()) {
                Thread.sleep(5);
            } else {
                main.runOneTask();
            }
        }
        StubServer.local().identity.passFaceForTest(certToken);
    }

    /** Evidence filed as ForensicsActivity files it, under a passed face check's token. */
    public JsonObject addEvidence(String face, String name, byte[] file, String hash) throws Exception {
        return multipart(AppConfig.forensicsAddPath, "file_type", "1", "location", "深圳市福田区", "time", "2024-05-06 07:08:09",
                "device", "02:00:00:00:00:00", "office_uuid", "office-sz-1", "face_verify_token", face, "file_name", name,
                "file_hash", hash, "file_size", "0.00", "file", file);
    }

    /** This user's application (a free matter) naming the other as its second party, filed after a face check: its uuid. */
    public String applyWith(Client other) throws Exception {
        return post(AppConfig.applyAddPath, "face_verify_token", face(), "sydCode", "156", "gzsxCode", "0104", "gzsxName",
                "保全证据", "dsrsJson", "[{\"dsrName\":\"甲\",\"dsrZjhm\":\"" + idNumber + "\"},{\"dsrName\":\"乙\",\"dsrZjhm\":\""
                + other.idNumber + "\"}]").getAsJsonObject("data").get("uuid").getAsString();
    }

    /** A contract for this user to sign as the notary flow makes it: applyWith the other party, paid, whose video room the
     *  other party joined. */
    public void contractToSignWith(Client other) throws Exception {
        String apply = applyWith(other);
        String confirm = other.get(AppConfig.applyConfirmPath + apply + "/").getAsJsonObject("data").get("certToken").getAsString();
        server.identity.passFaceForTest(confirm);
        other.post(AppConfig.applyConfirmPath + apply + "/", "certToken", confirm);
        String order = post(AppConfig.applySubmitPath, "apply_uuid", apply).getAsJsonObject("data").getAsJsonObject("order")
                .get("order_number").getAsString();
        get(AppConfig.alipayResultPath + order + "/");
        other.get(AppConfig.rtcSignaturePath + apply);
    }

    /** This user's evidence record as the backend holds it: office_uuid, file_name, file_hash, file_key (OSS) and file. */
    public Map<String, Object> evidence() throws IOException {
        for (Evidence.Fix f : server.evidence.fixes.values()) {
            if (f.uid.equals(uid)) {
                return StubServer.map("office_uuid", f.officeUuid, "file_name", f.fileName, "file_hash", f.hash,
                        "file_key", f.fileKey, "file", Files.readAllBytes(server.kept(f.original).toPath()));
            }
        }
        return null;
    }

    /** The backend's file store loses a file it kept (path as the backend serves it): fetching it answers 404 from then on. */
    public void loseFile(String path) throws IOException {
        Files.delete(server.kept(path).toPath());
    }

    public static String sha256(byte[] data) {
        return StubServer.hex(StubServer.digest("SHA-256", data));
    }

    /** The codes of the problem reports the app sent as this user. */
    public List<String> problemCodes() {
        return server.accounts.reports.getOrDefault(uid, new ArrayList<>());
    }

    /** Signs the app in as this user, as its sign-in leaves it: the session in DATA_LOGIN, the dispatcher's cookies cleared. */
    public void signInApp(Context context) {
        ApiClient.cookieStore.clear();
        context.getSharedPreferences("DATA_LOGIN", Context.MODE_MULTI_PROCESS).edit()
                .putString("csrToken", csrf).putString("sessionid", session).putString("UID", uid).commit();
    }

    public JsonObject get(String url) throws Exception {
        return send(new Request.Builder().url(url));
    }

    JsonObject post(String url, String... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        return send(new Request.Builder().url(url).post(body.build()));
    }

    /** A multipart POST: name, value pairs; a byte[] value is a file part. */
    public JsonObject multipart(String url, Object... parts) throws Exception {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int i = 0; i < parts.length; i += 2) {
            if (parts[i + 1] instanceof byte[]) {
                body.addFormDataPart((String) parts[i], "part.bin",
                        RequestBody.create(MediaType.parse("application/octet-stream"), (byte[]) parts[i + 1]));
            } else {
                body.addFormDataPart((String) parts[i], (String) parts[i + 1]);
            }
        }
        return send(new Request.Builder().url(url).post(body.build()));
    }

    JsonObject json(String url, JsonObject body) throws Exception {
        return send(new Request.Builder().url(url).post(RequestBody.create(MediaType.parse("application/json"), body.toString())));
    }

    JsonObject send(Request.Builder request) throws Exception {
        request.header("cookie", "csrftoken=" + csrf + "; sessionid=" + session).header("X-CSRFToken", csrf);
        try (Response res = HTTP.newCall(request.build()).execute()) {
            for (String cookie : res.headers("Set-Cookie")) {
                String value = cookie.substring(cookie.indexOf('=') + 1, cookie.indexOf(';'));
                if (cookie.startsWith("csrftoken=")) {
                    csrf = value;
                } else if (cookie.startsWith("sessionid=")) {
                    session = value;
                }
            }
            return new Gson().fromJson(res.body().string(), JsonObject.class);
        }
    }

    static String code(JsonObject reply) {
        return reply.get("code").getAsString();
    }
}
