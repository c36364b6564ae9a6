package server;

import app.api.AppConfig;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** A notarization application of the user alone, filed as IxbelioActivity files it, for the video signing test. */
public final class Notarization {

    /** Matter 0101 with its required attachment uploaded, filed after a face check and submitted: "待付款"; its uuid. */
    public static String submitted(Client c) throws Exception {
        JsonObject body = new Gson().fromJson("{lyLx:'1',gzcUuid:'office-sz-1',gzcName:'深圳市第一公证处',sxlxCode:'1',sxlxName:'国内民事',"
                + "bsdtUuid:'hall-sz-1a',bsdtName:'福田办证大厅',contactNumber:'0755-10000001',ytCode:'99',ytName:'其他',sydCode:'156',"
                + "sydName:'中国',fyyzCode:'27',fyyzName:'不翻译',gzsxCode:'0101',gzsxName:'委托',gzsxJson:'[]',certificate_number:'1'}",
                JsonObject.class);
        body.addProperty("dsrsJson", "[{\"dsrName\":\"当事人\",\"dsrZjhm\":\"" + c.idNumber + "\",\"dsrZjlx\":\"1\"}]");
        body.add("webCaseMatterInfo_all", new Gson().fromJson("[{materRuleUuid:'rule-0101-id',name:'身份证复印件',sysFile_all:[{uuid:'"
                + attach() + "'}]}]", JsonArray.class));
        body.addProperty("face_verify_token", c.face());
        String uuid = c.json(AppConfig.applyAddPath, body).getAsJsonObject("data").get("uuid").getAsString();
        c.get(AppConfig.applySubmitPath + "?apply_uuid=" + uuid);
        return uuid;
    }

    /** IxbelioFileActivity's upload to the attachment server: the file's uuid. */
    static String attach() throws Exception {
        RequestBody file = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("file", "id.jpg",
                RequestBody.create(MediaType.parse("multipart/form-data"), new byte[] {1, 2, 3})).build();
        try (Response res = Client.HTTP.newCall(new Request.Builder().post(file)
                .url(System.getProperty("easy.fileServer") + "/judicature-zk-inter/resource/upload").build()).execute()) {
            return res.body().string();
        }
    }

    /** The application's order paid, as the pay provider reports it: the notary invites its party into the room. */
    public static void pay(Client c, String uuid) throws Exception {
        c.server.pay.markPaid(c.get(AppConfig.applyDetailPath + "?apply_uuid=" + uuid).getAsJsonObject("data")
                .getAsJsonObject("order").get("order_number").getAsString());
    }
}
