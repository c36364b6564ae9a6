package server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import app.api.AppConfig;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.google.gson.JsonObject;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EvidenceTest {

    public static JsonObject add(Client c, String face, String name, byte[] file, String hash) throws Exception {
        return c.multipart(AppConfig.forensicsAddPath, "file_type", "1", "location", "深圳市福田区", "time", "2024-05-06 07:08:09",
                "device", "02:00:00:00:00:00", "office_uuid", "office-sz-1", "face_verify_token", face, "file_name", name,
                "file_hash", hash, "file_size", "0.00", "file", file);
    }

    public static String sha256(byte[] data) {
        return StubServer.hex(StubServer.digest("SHA-256", data));
    }

    @Test
    public void uploadMakesAnUnpaidOrderAndAListedRecordWhoseOriginalGoesThroughOss() throws Exception {
        Client c = Client.user();
        byte[] file = "photo bytes".getBytes(StandardCharsets.UTF_8);
        JsonObject order = add(c, c.face(), "a.jpg", file, sha256(file)).getAsJsonObject("data");
        JsonObject item = c.get(AppConfig.forensicsListPath + "?file_type=1&page=1&page_size=10").getAsJsonObject("data")
                .getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(order.get("order_number"), item.get("order_number"));
        assertEquals("待支付", item.get("status").getAsString());

        // ForensicsActivity.uploadToOss and ForensicsDetailActivity.downloadOriginalFile, through the served OSS SDK (under
        // Robolectric every resolvable host counts as an IP to it, and an IP endpoint needs the Host header configured)
        String endpoint = System.getProperty("easy.ossEndpoint", "http://oss-cn-shenzhen.aliyuncs.com");
        ClientConfiguration conf = new ClientConfiguration();
        conf.setIpWithHeader(URI.create(endpoint).getAuthority());
        OSSClient oss = new OSSClient(RuntimeEnvironment.getApplication(), endpoint, new OSSStsTokenCredentialProvider(
                order.get("access_keyid").getAsString(), order.get("access_keysercret").getAsString(), order.get("sts_token").getAsString()), conf);
        String key = "android/2024/05/06/" + c.get(AppConfig.checkAuthPath).getAsJsonObject("data").get("file_path").getAsString() + "/a.jpg";
        PutObjectRequest put = new PutObjectRequest("judicature-gzfw", key, file);
        Map<String, String> callback = new HashMap<>();
        callback.put("callbackUrl", "https://service.example/api/forensics/oss/callback/");
        callback.put("callbackBody", new JSONObject().put("access_keyid", order.get("access_keyid").getAsString()).put("uid", c.uid)
                .put("file_name", "a.jpg").put("file_key", key).toString());
        put.setCallbackParam(callback);
        oss.putObject(put);
        String fixId = item.get("fix_id").getAsString();
        assertEquals(key, c.get(AppConfig.forensicsDetailPath + "?fix_id=" + fixId).getAsJsonObject("data").get("file_key").getAsString());
        byte[] back = new byte[file.length];
        oss.getObject(new GetObjectRequest("judicature-gzfw", key)).getObjectContent().read(back);
        assertArrayEquals(file, back);
    }

    @Test
    public void freeQuotaThenPricedOrdersStayUnpaidUntilPaid() throws Exception {
        Client c = Client.user();
        String face = c.face();
        byte[] file = "evidence".getBytes(StandardCharsets.UTF_8);
        assertEquals("FILE_HASH_MISMATCH", Client.code(add(c, face, "x.jpg", file, sha256(new byte[1]))));
        String free = null, priced = null;
        for (int i = 0; i < 4; i++) {
            JsonObject order = add(c, face, i + ".jpg", file, sha256(file)).getAsJsonObject("data");
            assertEquals(i < 3 ? "0.00" : "2.00", order.get("price").getAsString());
            free = free == null ? order.get("order_number").getAsString() : free;
            priced = order.get("order_number").getAsString();
        }
        assertEquals("已支付", c.get(AppConfig.alipayResultPath + free + "/").getAsJsonObject("data").get("order_status").getAsString());
        assertEquals("ORDER_NOT_PAY", Client.code(c.get(AppConfig.alipayResultPath + priced + "/")));
        c.server.pay.markPaid(priced);
        assertEquals("ORDER_IS_PAID", Client.code(c.get(AppConfig.wxpayAppPath + priced + "/")));
    }
}
