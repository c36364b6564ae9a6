// Stand-in for the app's backend (see StubServer): notarization applications, the parties' identity confirmations, the
// video room signature and the contract signed in the room, with the notify websocket pushes. No notary works behind
// it, so this server takes the notary's steps by its own rules:
// - add makes an application "待认证"; once every party has confirmed (the creator by the face check of add) "待提交";
// - the creator's submit is reviewed at once: every attachment the matter's rules require must be uploaded
//   ("待付款" with an order at the matter's price), else "审核不通过" with the missing ones as the remark;
// - cancel is allowed only in "待认证"; a paid order makes it "待公证" and the parties are invited (start_ixbelio, again
//   when they connect before joining); a party joining the room gets the contract (render_paper) and its signature
//   request (alert_sign_window); each signature stamps the PDF and is shown to all (render_paper); all signed: "已完成";
// - a party's contract list holds the contracts whose signature box of that party is unsigned; opening one (start_sign)
//   has the notary show it and ask for the signature as in the room;
// - a signature needs the signer's face check: the passed check of the certToken it sends, or, without one (the
//   contract list sends none), a face check the signer passed in the last 10 minutes.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lowagie.text.Image;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static server.StubServer.check;
import static server.StubServer.map;

public final class Notary {

    /**
     * How long after a party joins the room the notary shows the contract and asks for the signature; after a party opens
     * one from the contract list, which downloads it before it opens the room, LIST_DELAY_MS.
     */
    static final long ROOM_DELAY_MS = 3000, LIST_DELAY_MS = 8000;
    static final int SIGN_WIDTH = 150, SIGN_HEIGHT = 60;

    static final class Party {
        String name, idNumber;
        boolean confirmed;
    }

    static final class Slot {
        String id, uid;
        float x, y;
        boolean signed;
    }

    static final class Contract {
        String id, file, status = "待签署", createTime = StubServer.now();
        final List<Slot> slots = new ArrayList<>();
    }

    static final class Apply {
        String uuid, creator, status, remark = "", createTime;
        Map<String, String> fields;
        final List<Party> parties = new ArrayList<>();
        final Set<String> joined = ConcurrentHashMap.newKeySet();
        Pay.Order order;
        int roomId;
        Contract contract;
    }

    final StubServer server;
    final Map<String, Apply> applies = new ConcurrentHashMap<>();
    final AtomicInteger time = new AtomicInteger((int) (System.currentTimeMillis() / 1000));
    final ScheduledExecutorService notary = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stub-notary");
        t.setDaemon(true);
        return t;
    });

    Notary(StubServer s) {
        server = s;
        s.route("ixbelio/apply/add", this::add);
        s.route("ixbelio/apply/list", this::list);
        s.route("ixbelio/apply/detail", r -> detail(visible(r, r.get("apply_uuid"))));
        s.route("ixbelio/apply/submit", this::submit);
        s.route("ixbelio/apply/cancel", this::cancel);
        s.route("ixbelio/apply/comfirm", this::confirm);
        s.route("ixbelio/apply/users", this::users);
        s.route("ixbelio/rtc/sig", this::roomSignature);
        s.route("contract/list", this::contracts);
        s.route("contract/start_sign", this::startSign);
        s.route("contract/sign", this::sign);
    }

    String uidOf(Party p) {
        Accounts.User u = server.accounts.find("id", p.idNumber);
        return u == null ? null : u.uid;
    }

    Party party(Apply a, String uid) {
        for (Party p : a.parties) {
            if (uid.equals(uidOf(p))) {
                return p;
            }
        }
        return null;
    }

    Apply visible(StubServer.Req r, String uuid) {
        Accounts.User u = server.accounts.need(r);
        Apply a = applies.get(uuid);
        check(a != null && (a.creator.equals(u.uid) || party(a, u.uid) != null), "NOT_FOUND", "申请不存在");
        return a;
    }

    Apply created(StubServer.Req r, String status) {
        Apply a = visible(r, r.get("apply_uuid"));
        check(a.creator.equals(server.accounts.need(r).uid), "NOT_ALLOWED", "只有申请人可以操作");
        check(status.equals(a.status), "STATUS_INVALID", "当前状态为" + a.status + "，不能进行此操作");
        return a;
    }

    Object add(StubServer.Req r) {
        Accounts.User u = server.accounts.need(r);
        check(u.certificated, "CERTIFICATED_REQUIRED", "请先完成实名认证");
        server.accounts.checkFace(r.get("face_verify_token"), u);
        List<Map<String, Object>> parties = r.get("dsrsJson").isEmpty() ? new ArrayList<>()
                : server.gson.fromJson(r.get("dsrsJson"), new TypeToken<List<Map<String, Object>>>() { }.getType());
        check(parties.size() >= 1 && parties.size() <= 6, "PARTY_COUNT_INVALID", "当事人须为1至6人");
        check("156".equals(r.get("sydCode")), "AREA_INVALID", "仅支持在中国境内使用");
        check(server.directory.find("matters", "gzsxCode", r.get("gzsxCode")) != null, "MATTER_INVALID", "公证事项不存在");
        Apply a = new Apply();
        a.uuid = server.token(16);
        a.creator = u.uid;
        a.createTime = StubServer.now();
        a.fields = new LinkedHashMap<>(r.p);
        a.fields.remove("face_verify_token");
        for (Map<String, Object> m : parties) {
            Party p = new Party();
            p.name = String.valueOf(m.get("dsrName"));
            p.idNumber = String.valueOf(m.get("dsrZjhm")).toUpperCase();
            p.confirmed = p.idNumber.equals(u.idNumber);
            a.parties.add(p);
        }
        check(party(a, u.uid) != null, "APPLICANT_NOT_PARTY", "申请人须为当事人之一");
        a.status = "待认证";
        confirmed(a);
        applies.put(a.uuid, a);
        return map("uuid", a.uuid, "status", a.status);
    }

    void confirmed(Apply a) {
        boolean all = true;
        for (Party p : a.parties) {
            all &= p.confirmed;
        }
        if (all) {
            a.status = "待提交";
        }
    }

    Object list(StubServer.Req r) {
        String uid = server.accounts.need(r).uid;
        boolean mine = !"false".equals(r.get("is_applicant"));
        List<Map<String, Object>> items = new ArrayList<>();
        for (Apply a : applies.values()) {
            if (mine ? a.creator.equals(uid) : !a.creator.equals(uid) && party(a, uid) != null) {
                items.add(map("uuid", a.uuid, "matter", a.fields.get("gzsxName"), "status", a.status, "create_time", a.createTime,
                        "user", server.accounts.users.get(a.creator).realName, "gzcName", a.fields.get("gzcName")));
            }
        }
        items.sort((x, y) -> ((String) y.get("create_time")).compareTo((String) x.get("create_time")));
        return StubServer.page(r, items);
    }

    Map<String, Object> detail(Apply a) {
        Map<String, Object> m = map("uuid", a.uuid, "matter", a.fields.get("gzsxName"), "status", a.status,
                "user", server.accounts.users.get(a.creator).realName, "user_id", a.creator, "remark", a.remark,
                "create_time", a.createTime);
        for (String key : new String[] {"gzcUuid", "gzcName", "bsdtUuid", "bsdtName", "contactNumber", "ytCode", "ytName", "sydCode",
                "sydName", "sxlxCode", "sxlxName", "fyyzCode", "fyyzName", "gzsxCode", "gzsxName", "gzsxJson", "dsrsJson",
                "webCaseMatterInfo_all"}) {
            m.put(key, a.fields.getOrDefault(key, ""));
        }
        if (a.order != null) {
            m.put("order", map("order_number", a.order.number, "price", (double) a.order.cents, "pay_url", ""));
        }
        return m;
    }

    /** Submit, then the review: every required attachment of the matter must be among the uploaded ones. */
    Object submit(StubServer.Req r) {
        Apply a = created(r, "待提交");
        a.status = "待审核";
        String attached = a.fields.getOrDefault("webCaseMatterInfo_all", "[]");
        List<String> missing = new ArrayList<>();
        for (Map<String, Object> rule : server.directory.list("enclosures", new StubServer.Req())) {
            if (rule.get("gzlbCode").equals(a.fields.get("gzsxCode")) && Boolean.TRUE.equals(rule.get("required"))
                    && !uploaded(attached, (String) rule.get("materRuleUuid"))) {
                missing.add((String) rule.get("name"));
            }
        }
        if (missing.isEmpty()) {
            JsonObject matter = server.directory.find("matters", "gzsxCode", a.fields.get("gzsxCode"));
            a.order = server.pay.create(a.creator, "公证申请 " + a.fields.get("gzsxName"), matter.get("price").getAsLong(), "待公证",
                    () -> paid(a));
            a.status = "待付款";
            a.remark = "";
        } else {
            a.status = "审核不通过";
            a.remark = "缺少材料：" + String.join("、", missing);
        }
        return detail(a);
    }

    boolean uploaded(String attached, String ruleUuid) {
        for (JsonElement e : server.gson.fromJson(attached, com.google.gson.JsonArray.class)) {
            JsonObject item = e.getAsJsonObject();
            if (item.has("materRuleUuid") && ruleUuid.equals(item.get("materRuleUuid").getAsString()) && item.has("sysFile_all")) {
                for (JsonElement file : item.getAsJsonArray("sysFile_all")) {
                    if (server.evidence.attachments.containsKey(file.getAsJsonObject().get("uuid").getAsString())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    Object cancel(StubServer.Req r) {
        Apply a = created(r, "待认证");
        a.status = "已撤销";
        return detail(a);
    }

    /** GET: an identity check for a party who has not confirmed yet; POST: its outcome confirms the party. */
    Object confirm(StubServer.Req r) {
        Accounts.User u = server.accounts.need(r);
        Apply a = visible(r, r.arg(0));
        Party p = party(a, u.uid);
        check(p != null && !p.confirmed && "待认证".equals(a.status), "NOT_ALLOWED", "无需确认");
        if (r.method == fi.iki.elonen.NanoHTTPD.Method.GET) {
            return server.accounts.cert(u, u.realName, u.idNumber, "confirm:" + a.uuid);
        }
        server.accounts.decide(r.get("certToken"), u, "confirm:" + a.uuid);
        p.confirmed = true;
        confirmed(a);
        return null;
    }

    Object users(StubServer.Req r) {
        Apply a = visible(r, r.arg(0));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Party p : a.parties) {
            if (uidOf(p) != null) {
                list.add(map("user_id", uidOf(p), "user_name", p.name));
            }
        }
        return list;
    }

    void paid(Apply a) {
        a.status = "待公证";
        a.roomId = 100000 + server.random.nextInt(900000);
        for (Party p : a.parties) {
            if (uidOf(p) != null) {
                connected(uidOf(p));
            }
        }
    }

    /** A party coming online is invited into the room of each application waiting for it. */
    void connected(String uid) {
        for (Apply a : applies.values()) {
            if ("待公证".equals(a.status) && party(a, uid) != null && !a.joined.contains(uid)) {
                server.push(uid, map("action", "start_ixbelio", "room_id", a.roomId, "apply_id", a.uuid));
            }
        }
    }

    /** The room signature: a token over room, user and expiry that roomTokenValid checks. */
    String roomToken(int roomId, String uid) {
        long expiry = System.currentTimeMillis() / 1000 + 24 * 3600;
        return expiry + "." + server.sign(roomId + ":" + uid + ":" + expiry);
    }

    public boolean roomTokenValid(String token, String uid, int roomId) {
        long expiry = Long.parseLong(token.substring(0, token.indexOf('.')));
        return expiry > System.currentTimeMillis() / 1000 && token.equals(expiry + "." + server.sign(roomId + ":" + uid + ":" + expiry));
    }

    Object roomSignature(StubServer.Req r) throws Exception {
        Accounts.User u = server.accounts.need(r);
        Apply a = visible(r, r.get("apply_uuid"));
        check(party(a, u.uid) != null && "待公证".equals(a.status), "NOT_ALLOWED", "当前不能进入视频公证");
        contract(a);
        a.joined.add(u.uid);
        askToSign(a, u.uid, r.root(), ROOM_DELAY_MS);
        return map("token", roomToken(a.roomId, u.uid), "room_id", a.roomId);
    }

    /** After the delay the notary shows the user the contract and asks for the user's signature if still unsigned. */
    void askToSign(Apply a, String uid, String root, long delay) {
        notary.schedule(() -> {
            server.push(uid, map("action", "render_paper", "file_url", root + a.contract.file));
            Slot slot = unsigned(a.contract, uid);
            if (slot != null) {
                server.push(uid, map("action", "alert_sign_window", "time", time.incrementAndGet(), "width", SIGN_WIDTH * 2,
                        "height", SIGN_HEIGHT * 2, "contract_id", a.contract.id, "apply_id", a.uuid, "signature_id", slot.id));
            }
        }, delay, TimeUnit.MILLISECONDS);
    }

    Slot unsigned(Contract c, String uid) {
        for (Slot slot : c.slots) {
            if (slot.uid.equals(uid) && !slot.signed) {
                return slot;
            }
        }
        return null;
    }

    /** The user's contracts to sign, newest first; none: no data, as the contract list reads it. */
    Object contracts(StubServer.Req r) {
        String uid = server.accounts.need(r).uid;
        List<Map<String, Object>> items = new ArrayList<>();
        for (Apply a : applies.values()) {
            if (a.contract != null && "待公证".equals(a.status) && unsigned(a.contract, uid) != null) {
                List<String> signers = new ArrayList<>();
                for (Party p : a.parties) {
                    if (uidOf(p) != null) {
                        signers.add(p.name);
                    }
                }
                items.add(map("id", a.contract.id, "contract_name", a.fields.get("gzsxName"), "create_time", a.contract.createTime,
                        "file", a.contract.file, "status", a.contract.status, "signtors", signers, "notary",
                        map("id", a.fields.getOrDefault("gzcUuid", ""), "name", a.fields.getOrDefault("gzcName", ""))));
            }
        }
        items.sort((x, y) -> ((String) y.get("create_time")).compareTo((String) x.get("create_time")));
        return items.isEmpty() ? null : items;
    }

    /** The record to sign, made once: the application's matter and parties, with a signature box for each party. */
    synchronized void contract(Apply a) throws Exception {
        if (a.contract != null) {
            return;
        }
        Contract c = new Contract();
        c.id = server.token(8);
        List<String> lines = new ArrayList<>();
        lines.add("Application: " + a.uuid);
        lines.add("Matter: " + a.fields.get("gzsxCode") + " " + a.fields.get("gzsxName"));
        lines.add("Notary office: " + a.fields.get("gzcName"));
        for (Party p : a.parties) {
            String uid = uidOf(p);
            lines.add("Party: " + p.name + " (" + p.idNumber + ")" + (uid == null ? "" : "   signature box " + (c.slots.size() + 1)));
            if (uid != null) {
                Slot slot = new Slot();
                slot.id = String.valueOf(c.slots.size() + 1);
                slot.uid = uid;
                slot.x = 60 + (c.slots.size() % 3) * 170;
                slot.y = 120 + (c.slots.size() / 3) * 90;
                c.slots.add(slot);
            }
        }
        c.file = server.keep(Evidence.pdf("Notarization record", lines.toArray(new String[0])), "pdf");
        a.contract = c;
    }

    Object startSign(StubServer.Req r) {
        for (Apply a : applies.values()) {
            if (a.contract != null && a.contract.id.equals(r.arg(0))) {
                visible(r, a.uuid);
                askToSign(a, server.accounts.need(r).uid, r.root(), LIST_DELAY_MS);
                return map("file", r.root() + a.contract.file, "status", a.contract.status);
            }
        }
        throw new StubServer.Fail("NOT_FOUND", "合同不存在");
    }

    /** Stamps the signature image into the party's box (as SavePdf stamps an image), then shows the new PDF to all. */
    synchronized Object sign(StubServer.Req r) throws Exception {
        Accounts.User u = server.accounts.need(r);
        Apply a = visible(r, r.arg(0));
        check(a.contract != null && a.contract.id.equals(r.arg(1)) && "待公证".equals(a.status), "NOT_FOUND", "合同不存在");
        Slot slot = null;
        for (Slot s : a.contract.slots) {
            slot = s.id.equals(r.get("signature_id")) ? s : slot;
        }
        check(slot != null && slot.uid.equals(u.uid) && !slot.signed, "NOT_ALLOWED", "没有待签的签名位置");
        Accounts.Cert cert = server.accounts.certs.get(r.get("certToken"));
        check(cert != null && u.uid.equals(cert.uid) && cert.passed || r.get("certToken").isEmpty() && server.accounts.faceChecked(u),
                "CERT_TOKEN_INVALID", "请先完成人脸验证");
        byte[] img = r.files.get("sign_img");
        check(img != null && img.length > 0, "SIGN_IMG_REQUIRED", "请上传签名");
        PdfReader reader = new PdfReader(Files.readAllBytes(server.kept(a.contract.file).toPath()));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PdfStamper stamper = new PdfStamper(reader, out);
        Image image;
        try {
            image = Image.getInstance(img);
        } catch (Exception e) {
            throw new StubServer.Fail("SIGN_IMG_INVALID", "签名图片无法读取");
        }
        image.scaleToFit(SIGN_WIDTH, SIGN_HEIGHT);
        image.setAbsolutePosition(slot.x, slot.y);
        stamper.getOverContent(1).addImage(image);
        stamper.close();
        a.contract.file = server.keep(out.toByteArray(), "pdf");
        slot.signed = true;
        boolean all = true;
        for (Slot s : a.contract.slots) {
            all &= s.signed;
        }
        if (all) {
            a.contract.status = "已签署";
            a.status = "已完成";
        }
        String url = r.root() + a.contract.file;
        for (Party p : a.parties) {
            if (uidOf(p) != null) {
                server.push(uidOf(p), map("action", "render_paper", "file_url", url));
            }
        }
        return map("file_url", url);
    }
}
