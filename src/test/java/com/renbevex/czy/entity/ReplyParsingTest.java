/*
 * Parses sample server replies with Gson into the app's response classes and checks that fields
 * come through by their JSON names, including pages nested under data.data and numbers read back
 * as strings. One reply carries a JSON array encoded inside a string field, which needs a second
 * Gson pass. Another test sets a local File on a parsed attachment slot and round-trips the slot
 * through Java serialization. The tests share only the Gson instance, and each builds its own
 * model from a literal.
 */
package com.renbevex.czy.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.renbevex.czy.yasea.model.BaseModel;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Replies as the server sends them, parsed the way the dispatcher does (Gson into the response class).
 */
public class ReplyParsingTest {

    /**
     * A single Gson instance can be reused across parses, so every test uses this one.
     */
    public final Gson gson = new Gson();

    @Test
    public void rejectionKeepsCodeAndMessage() {
        // A rejection reply carries a non-OK code and null data, and only code and msg are
        // checked.
        BaseModel m = gson.fromJson("{\"code\":\"CERTIFICATED_REQUIRED\",\"msg\":\"请先实名认证\",\"data\":null}", BaseModel.class);
        assertEquals("CERTIFICATED_REQUIRED", m.getCode());
        assertEquals("请先实名认证", m.getMsg());
    }

    @Test
    public void evidenceListAndQuota() {
        // forensics_unit_price arrives as the JSON number 1, yet its getter is compared with the
        // string "1", so Gson turns the number into text.
        ProofListData m = gson.fromJson("{\"code\":\"OK\",\"msg\":\"\",\"data\":{\"count\":11,\"data\":[{\"fix_id\":\"7\","
                + "\"file_name\":\"a.jpg\",\"forensics_time\":\"2024-01-02 03:04:05\",\"order_number\":\"N1\",\"price\":\"0.50\","
                + "\"status\":\"待支付\"}],\"fixed_evidence_count\":3,\"total_free_count\":5,\"left_free_count\":2,"
                + "\"total_free_space\":100,\"left_free_space\":37.5,\"forensics_unit_price\":1,\"fixed_file_unit_price\":\"0.2\"}}",
                ProofListData.class);
        ProofListData.DataBean d = m.getData();
        assertEquals(11, d.getCount());
        ProofListData.DataBean.ProofBean p = d.getData().get(0);
        assertEquals("7", p.getFix_id());
        assertEquals("0.50", p.getPrice());
        assertEquals("待支付", p.getStatus());
        assertEquals(2, d.getLeft_free_count());
        // 100 total minus 37.5 left gives 62.5 used; both values are exact in binary, so a delta
        // of 0 holds.
        assertEquals(62.5, d.getTotal_free_space() - d.getLeft_free_space(), 0);
        assertEquals("1", d.getForensics_unit_price());
    }

    @Test
    public void payRecordsPriceIsNumeric() {
        // Here price is the JSON number 0 and is compared as a number, unlike the string prices of
        // the evidence list.
        PayRecordsModel m = gson.fromJson("{\"code\":\"OK\",\"data\":{\"count\":1,\"data\":[{\"order_num\":\"N9\",\"name\":\"照片取证\","
                + "\"create_time\":\"2024-01-02 03:04:05.123\",\"price\":0,\"paystatus\":\"未支付\"}]}}", PayRecordsModel.class);
        PayRecordsModel.PayBean b = m.getData().getData().get(0);
        assertEquals("N9", b.getOrder_num());
        assertEquals(0, b.getPrice(), 0);
        assertEquals("未支付", b.getPaystatus());
    }

    @Test
    public void applicationListAndFormTemplates() {
        // fileForm is a string whose content is an escaped JSON array, so the first parse leaves
        // it as plain text.
        IxbelioFormModel m = gson.fromJson("{\"code\":\"OK\",\"data\":{\"count\":1,\"data\":[{\"uuid\":\"u1\",\"name\":\"询问笔录\","
                + "\"fileForm\":\"[{\\\"name\\\":\\\"n\\\",\\\"title\\\":\\\"姓名\\\",\\\"type\\\":\\\"select\\\",\\\"data\\\":[{\\\"name\\\":\\\"男\\\",\\\"data\\\":\\\"1\\\"}]}]\","
                + "\"matter\":\"学历公证\",\"status\":\"待认证\",\"user\":\"张三\",\"create_time\":\"2024-01-02 03:04:05\"}]}}",
                IxbelioFormModel.class);
        IxbelioFormModel.InfoData.MattersFormBean bean = m.getData().getData().get(0);
        assertEquals(1, m.getData().getCount());
        assertEquals("待认证", bean.getStatus());
        // The second pass turns that text into form fields; the select field's data list holds
        // name/value options, here value "1".
        IxbelioFormBean[] form = gson.fromJson(bean.getFileForm(), IxbelioFormBean[].class);
        assertEquals("select", form[0].getType());
        assertEquals("1", form[0].getData().get(0).getData());
    }

    @Test
    public void attachmentSlotsKeepServerFilesAndLocalFile() throws Exception {
        EnclosureFormModel m = gson.fromJson("{\"code\":\"OK\",\"data\":[{\"uuid\":\"e1\",\"materRuleUuid\":\"r1\",\"name\":\"身份证\","
                + "\"gzlbCode\":\"g1\",\"gzlbName\":\"学历\",\"sysFile_all\":[{\"uuid\":\"f1\"}]}]}", EnclosureFormModel.class);
        EnclosureFormModel.InfoData slot = m.getData().get(0);
        FileBean server = slot.getSysFile_all().get(0);
        assertEquals("f1", server.getUuid());
        // No file key is in the JSON, so the local File starts as null until the app sets one.
        assertNull(server.getFile());

        // the slot goes to the attachment screen and back as a Serializable extra, with the local file chosen there
        server.setFile(new File("/sdcard/app/id.jpg"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Writing succeeds only if the slot and everything it reaches is Serializable;
        // java.io.File is.
        new ObjectOutputStream(bytes).writeObject(slot);
        EnclosureFormModel.InfoData back = (EnclosureFormModel.InfoData) new ObjectInputStream(
                new ByteArrayInputStream(bytes.toByteArray())).readObject();
        // The local File set before writing survives the round trip next to the server uuid.
        assertEquals("id.jpg", back.getSysFile_all().get(0).getFile().getName());
        assertEquals("f1", back.getSysFile_all().get(0).getUuid());
    }

    @Test
    public void bannerAndWebCaptureReplies() {
        // data is a bare JSON array of strings read into an array, so its length equals the number
        // of entries.
        BannerModel b = gson.fromJson("{\"code\":\"OK\",\"data\":[\"http://h/1.png\",\"http://h/2.png\"]}", BannerModel.class);
        assertEquals(2, b.getData().length);
        PdfUrlModel p = gson.fromJson("{\"code\":\"OK\",\"data\":{\"image_url\":\"/media/web/1.png\"}}", PdfUrlModel.class);
        assertEquals("/media/web/1.png", p.getData().getImage_url());
    }
}
