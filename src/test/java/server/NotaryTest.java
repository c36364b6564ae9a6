package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.api.AppConfig;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotaryTest {

    /** IxbelioActivity's apply/add body for matter 0101 (which requires rule-0101-id), after the creator's face check. */
    static String add(Client creator, String attachment, Client... parties) throws Exception {
        JsonObject body = new Gson().fromJson("{lyLx:'1',gzcUuid:'office-sz-1',gzcName:'深圳市第一公证处',sxlxCode:'1',sxlxName:'国内民事',"
                + "bsdtUuid:'hall-sz-1a',bsdtName:'福田办证大厅',contactNumber:'0755-10000001',ytCode:'99',ytName:'其他',sydCode:'156',"
                + "sydName:'中国',fyyzCode:'27',fyyzName:'不翻译',gzsxCode:'0101',gzsxName:'委托',gzsxJson:'[]',certificate_number:'1'}",
                JsonObject.class);
        JsonArray dsrs = new JsonArray();
        for (Client p : parties) {
            dsrs.add(new Gson().fromJson("{dsrName:'x',dsrZjhm:'" + p.idNumber + "',dsrZjlx:'1'}", JsonObject.class));
        }
        body.addProperty("dsrsJson", dsrs.toString());
        body.add("webCaseMatterInfo_all", new Gson().fromJson("[{materRuleUuid:'rule-0101-id',name:'身份证复印件',sysFile_all:[{uuid:'"
                + attachment + "'}]}]", JsonArray.class));
        body.addProperty("face_verify_token", creator.face());
        return creator.json(AppConfig.applyAddPath, body).getAsJsonObject("data").get("uuid").getAsString();
    }

    static String status(Client c, String uuid) throws Exception {
        return c.get(AppConfig.applyDetailPath + "?apply_uuid=" + uuid).getAsJsonObject("data").get("status").getAsString();
    }

    /** IxbelioFileActivity's upload to the attachment server: the reply is the file's uuid. */
    static String attach() throws Exception {
        RequestBody file = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("file", "id.jpg",
                RequestBody.create(MediaType.parse("multipart/form-data"), new byte[] {1, 2, 3})).build();
        try (Response res = Client.HTTP.newCall(new Request.Builder().post(file)
                .url(System.getProperty("easy.fileServer", "https://files.example") + "/judicature-zk-inter/resource/upload").build()).execute()) {
            return res.body().string();
        }
    }

    /** An application of a and b, confirmed by b, submitted with its attachment and paid: "待公证". */
    static String paidApplication(Client a, Client b) throws Exception {
        String uuid = add(a, attach(), a, b);
        assertEquals("待认证", status(a, uuid));
        assertEquals("STATUS_INVALID", Client.code(a.get(AppConfig.applySubmitPath + "?apply_uuid=" + uuid)));
        String cert = b.get(AppConfig.applyConfirmPath + uuid + "/").getAsJsonObject("data").get("certToken").getAsString();
        b.server.identity.passFaceForTest(cert);
        assertEquals("OK", Client.code(b.post(AppConfig.applyConfirmPath + uuid + "/", "certToken", cert)));
        JsonObject submitted = a.get(AppConfig.applySubmitPath + "?apply_uuid=" + uuid).getAsJsonObject("data");
        assertEquals("待付款", submitted.get("status").getAsString());
        assertEquals("NOT_ALLOWED", Client.code(b.get(AppConfig.rtcSignaturePath + uuid + "&user_id=" + b.uid)));
        a.server.pay.markPaid(submitted.getAsJsonObject("order").get("order_number").getAsString());
        assertEquals("待公证", status(b, uuid));
        return uuid;
    }

    @Test
    public void applicationMovesThroughItsStatusesOnlyByTheAllowedSteps() throws Exception {
        Client a = Client.user(), b = Client.user();
        String alone = add(a, "no-such-file", a);
        assertEquals("待提交", status(a, alone));
        assertEquals("STATUS_INVALID", Client.code(a.get(AppConfig.applyCancelPath + "?apply_uuid=" + alone)));
        JsonObject rejected = a.get(AppConfig.applySubmitPath + "?apply_uuid=" + alone).getAsJsonObject("data");
        assertEquals("审核不通过", rejected.get("status").getAsString());
        assertEquals("缺少材料：身份证复印件", rejected.get("remark").getAsString());
        paidApplication(a, b);
    }

    @Test
    public void websocketPushesReachTheSignedInPartyAndTheSignatureIsStamped() throws Exception {
        Client a = Client.user(), b = Client.user();
        b.face();
        String uuid = paidApplication(a, b);
        LinkedBlockingQueue<String> received = new LinkedBlockingQueue<>();
        WebSocketListener listener = new WebSocketListener() {
            @Override
            public void onMessage(WebSocket socket, String text) {
                received.add(text);
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                received.add("refused " + (response == null ? t : response.code()));
            }
        };
        Request.Builder ws = new Request.Builder().header("cookie", "csrftoken=" + b.csrf + "; sessionid=" + b.session);
        Client.HTTP.newWebSocket(ws.url(AppConfig.wsNotifyUrl + a.uid + "/").build(), listener);
        assertEquals("refused 403", received.poll(5, TimeUnit.SECONDS));
        WebSocket socket = Client.HTTP.newWebSocket(ws.url(AppConfig.wsNotifyUrl + b.uid + "/").build(), listener);
        JsonObject invite = new Gson().fromJson(received.poll(5, TimeUnit.SECONDS), JsonObject.class);
        assertEquals("start_ixbelio", invite.get("action").getAsString());
        assertEquals(uuid, invite.get("apply_id").getAsString());

        JsonObject room = b.get(AppConfig.rtcSignaturePath + uuid + "&user_id=" + b.uid).getAsJsonObject("data");
        assertTrue(b.server.notary.roomTokenValid(room.get("token").getAsString(), b.uid, room.get("room_id").getAsInt()));
        assertEquals("render_paper", new Gson().fromJson(received.poll(10, TimeUnit.SECONDS), JsonObject.class).get("action").getAsString());
        JsonObject ask = new Gson().fromJson(received.poll(5, TimeUnit.SECONDS), JsonObject.class);
        assertEquals("alert_sign_window", ask.get("action").getAsString());
        String signed = b.multipart(AppConfig.contractSignPath.replace("<APPLY_ID>", uuid).replace("<CONTRACT_ID>",
                ask.get("contract_id").getAsString()), "signature_id", ask.get("signature_id").getAsString(), "certToken", b.cert,
                "sign_img", StubServer.picture("signature", new ArrayList<>())).getAsJsonObject("data").get("file_url").getAsString();
        JsonObject shown = new Gson().fromJson(received.poll(5, TimeUnit.SECONDS), JsonObject.class);
        assertEquals(signed, shown.get("file_url").getAsString());
        socket.close(1000, null);
    }
}
