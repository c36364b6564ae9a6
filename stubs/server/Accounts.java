// Stand-in for the app's backend (see StubServer): users, sessions, SMS codes and identity-check tokens.
// No SMS is sent: a code is logged and read from codeFor(phone). Identity checks: the certToken the identity SDK is
// started with comes from here; a check passes when its certToken was issued by this server for that person, less than
// 10 minutes ago, is used once, and the identity provider's stand-in (Identity) reports a passed face check for it.
package server;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static server.StubServer.check;
import static server.StubServer.map;

public final class Accounts {

    static final long CODE_TTL = 5 * 60_000L, CODE_RESEND = 60_000L, CERT_TTL = 10 * 60_000L, FACE_TTL = 10 * 60_000L;
    static final String PHONE = "1\\d{10}";

    static final class User {
        String uid, realName, phone, idType, idNumber, birthDate, expiryDate, salt, passwordHash, filePath, createTime;
        int gender;
        boolean certificated;
    }

    static final class Code {
        String code;
        long sentAt;
    }

    /** An identity check: the person it was issued for and its outcome once used. */
    static final class Cert {
        String token, uid, realName, idNumber, purpose;
        long issuedAt;
        boolean used, passed;
    }

    final StubServer server;
    final Map<String, User> users = new ConcurrentHashMap<>();
    final Map<String, String> sessions = new ConcurrentHashMap<>();
    final Map<String, Code> codes = new ConcurrentHashMap<>();
    final Map<String, Cert> certs = new ConcurrentHashMap<>();
    final Map<String, Cert> faceTokens = new ConcurrentHashMap<>();
    /** The codes of the problem reports each user sent, kept for the staff. */
    final Map<String, List<String>> reports = new ConcurrentHashMap<>();

    Accounts(StubServer s) {
        server = s;
        s.route("user/send-code", this::sendCode);
        s.route("user/register", this::register);
        s.route("user/verify-info", this::verifyInfo);
        s.route("user/password-login", r -> login(r, byPassword(r)));
        s.route("user/verifycode-login", r -> login(r, byCode(r)));
        s.route("user/check-auth", r -> view(need(r)));
        s.route("user/logout", this::logout);
        s.route("user/reset-password", this::resetPassword);
        s.route("user/update/phone-number", this::updatePhone);
        s.route("user/face-authentication-token", this::faceToken);
        s.route("user/face-authentication-result", this::faceResult);
        s.route("staff/bug/report", r -> { // logged for the staff
            User u = user(r.headers);
            System.out.println("[stub-server] problem report from " + (u == null ? "-" : u.uid) + ": " + r.get("code") + " "
                    + r.get("desc") + " " + r.get("notes"));
            reports.computeIfAbsent(u == null ? "-" : u.uid, k -> new CopyOnWriteArrayList<>()).add(r.get("code"));
            return null;
        });
    }

    /** The last code sent to the phone (the SMS this server does not send). */
    public String codeFor(String phone) {
        Code c = codes.get(phone);
        return c == null ? null : c.code;
    }

    Object sendCode(StubServer.Req r) {
        String phone = r.get("phone_number");
        check(phone.matches(PHONE), "PHONE_INVALID", "手机号格式不正确");
        Code old = codes.get(phone);
        check(old == null || System.currentTimeMillis() - old.sentAt >= CODE_RESEND, "CODE_TOO_FREQUENT", "验证码发送过于频繁");
        Code c = new Code();
        c.code = String.format("%06d", server.random.nextInt(1_000_000));
        c.sentAt = System.currentTimeMillis();
        codes.put(phone, c);
        System.out.println("[stub-server] verification code for " + phone + ": " + c.code);
        return null;
    }

    /** Uses up the phone's code: right once, within its lifetime. */
    void useCode(String phone, String code) {
        Code c = codes.get(phone);
        boolean ok = c != null && c.code.equals(code) && System.currentTimeMillis() - c.sentAt < CODE_TTL;
        check(ok, "VERIFY_CODE_INVALID", "验证码错误或已失效");
        codes.remove(phone);
    }

    static void checkPassword(String password, String again) {
        check(password.length() >= 6 && password.matches(".*\\d.*") && password.matches(".*[a-z].*")
                && password.matches(".*[A-Z].*"), "PASSWORD_INVALID", "密码至少6位，需包含数字和大小写字母");
        check(password.equals(again), "PASSWORD_MISMATCH", "两次输入的密码不一致");
    }

    String hash(User u, String password) {
        return StubServer.hex(StubServer.digest("SHA-256", (u.salt + password).getBytes(java.nio.charset.StandardCharsets.UTF_8)));
    }

    User find(String field, String value) {
        for (User u : users.values()) {
            if (value.equals("phone".equals(field) ? u.phone : u.idNumber)) {
                return u;
            }
        }
        return null;
    }

    Object register(StubServer.Req r) {
        String idType = r.get("id_type"), idNumber = r.get("idcard_number").toUpperCase(), phone = r.get("phone_number");
        check(!r.get("real_name").isEmpty(), "NAME_REQUIRED", "请输入姓名");
        checkPassword(r.get("password"), r.get("check_password"));
        check(idType.matches("1|414|516"), "ID_TYPE_INVALID", "证件类型不正确");
        check("1".equals(idType) ? idNumber.matches("\\d{17}[\\dX]") : !idNumber.isEmpty(), "ID_NUMBER_INVALID", "证件号码不正确");
        check(phone.matches(PHONE), "PHONE_INVALID", "手机号格式不正确");
        check(find("phone", phone) == null, "PHONE_EXISTS", "该手机号已注册");
        check(find("id", idNumber) == null, "ID_NUMBER_EXISTS", "该证件已注册");
        useCode(phone, r.get("verify_code"));
        User u = new User();
        u.uid = server.token(8);
        u.realName = r.get("real_name");
        u.idType = idType;
        u.idNumber = idNumber;
        u.phone = phone;
        if ("1".equals(idType)) { // the resident ID number holds the birth date and (17th digit) the sex
            u.birthDate = idNumber.substring(6, 10) + "-" + idNumber.substring(10, 12) + "-" + idNumber.substring(12, 14);
            u.gender = (idNumber.charAt(16) - '0') % 2 == 1 ? 1 : 2;
        } else {
            check(r.get("birth_date").matches("\\d{4}-\\d{2}-\\d{2}") && r.get("expiry_date").matches("\\d{4}-\\d{2}-\\d{2}")
                    && r.get("gender").matches("[12]"), "INFO_REQUIRED", "请填写性别、出生日期和证件有效期");
            u.birthDate = r.get("birth_date");
            u.expiryDate = r.get("expiry_date");
            u.gender = Integer.parseInt(r.get("gender"));
        }
        u.salt = server.token(8);
        u.passwordHash = hash(u, r.get("password"));
        u.filePath = server.token(8);
        u.createTime = StubServer.now();
        users.put(u.uid, u);
        return view(u);
    }

    Object verifyInfo(StubServer.Req r) {
        check(!r.get("real_name").isEmpty() && !r.get("idcard_number").isEmpty(), "INFO_REQUIRED", "请填写姓名和证件号码");
        check(find("id", r.get("idcard_number").toUpperCase()) == null, "ID_NUMBER_EXISTS", "该证件已注册");
        return cert(null, r.get("real_name"), r.get("idcard_number").toUpperCase(), "verify-info");
    }

    User byPassword(StubServer.Req r) {
        User u = find("id_number".equals(r.get("login_type")) ? "id" : "phone", r.get("number").toUpperCase());
        check(u != null && u.passwordHash.equals(hash(u, r.get("password"))), "LOGIN_FAILED", "账号或密码错误");
        return u;
    }

    User byCode(StubServer.Req r) {
        User u = find("phone", r.get("phone_number"));
        check(u != null, "USER_NOT_FOUND", "该手机号未注册");
        useCode(u.phone, r.get("verify_code"));
        return u;
    }

    /** A new session; both cookies carry an attribute after the value, as the client cuts them at ';'. */
    Object login(StubServer.Req r, User u) {
        String sid = server.token(16);
        sessions.put(sid, u.uid);
        return server.json(StubServer.envelope("OK", "登录成功", view(u)),
                "csrftoken=" + server.token(16) + "; Path=/", "sessionid=" + sid + "; Path=/; HttpOnly");
    }

    Object logout(StubServer.Req r) {
        need(r);
        sessions.remove(sessionId(r.headers));
        return null;
    }

    static String sessionId(Map<String, String> headers) {
        String cookie = headers.get("cookie"), sid = headers.get("sessionid");
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                if (part.trim().startsWith("sessionid=")) {
                    sid = part.trim().substring(10);
                }
            }
        }
        return sid;
    }

    /** The signed-in user of a request (session cookie, or the raw sessionid header), or null. */
    User user(Map<String, String> headers) {
        String sid = sessionId(headers);
        String uid = sid == null ? null : sessions.get(sid);
        return uid == null ? null : users.get(uid);
    }

    User need(StubServer.Req r) {
        User u = user(r.headers);
        check(u != null, "USER_NOT_LOGGED_IN", "请先登录");
        return u;
    }

    Map<String, Object> view(User u) {
        return map("uid", u.uid, "real_name", u.realName, "idcard_number", u.idNumber, "phone_number", u.phone,
                "create_time", u.createTime, "file_path", u.filePath, "is_certificated", u.certificated, "birth_date", u.birthDate,
                "id_type", u.idType, "gender", u.gender);
    }

    Object resetPassword(StubServer.Req r) {
        User u = users.get(r.get("uid"));
        check(u != null, "USER_NOT_FOUND", "用户不存在");
        checkFace(r.get("reset_password_token"), u);
        checkPassword(r.get("password"), r.get("check_password"));
        faceTokens.remove(r.get("reset_password_token"));
        u.passwordHash = hash(u, r.get("password"));
        return null;
    }

    Object updatePhone(StubServer.Req r) {
        User u = need(r);
        String phone = r.get("phone_number");
        check(phone.matches(PHONE), "PHONE_INVALID", "手机号格式不正确");
        check(find("phone", phone) == null, "PHONE_EXISTS", "该手机号已注册");
        useCode(phone, r.get("verify_code"));
        u.phone = phone;
        return view(u);
    }

    /** certToken and certTokenSignature for an identity check of the user, or of a person not yet registered. */
    Map<String, Object> cert(User u, String realName, String idNumber, String purpose) {
        Cert c = new Cert();
        c.token = server.token(16);
        c.uid = u == null ? null : u.uid;
        c.realName = realName;
        c.idNumber = idNumber;
        c.purpose = purpose;
        c.issuedAt = System.currentTimeMillis();
        certs.put(c.token, c);
        return map("certToken", c.token, "certTokenSignature", server.sign(c.token));
    }

    /** Decides the check of certToken for the user and purpose (the rule at the top of this file); once only. */
    Cert decide(String certToken, User u, String purpose) {
        Cert c = certs.get(certToken);
        check(c != null && u.uid.equals(c.uid) && purpose.equals(c.purpose) && !c.used, "CERT_TOKEN_INVALID", "认证令牌无效");
        c.used = true;
        c.passed = System.currentTimeMillis() - c.issuedAt < CERT_TTL && server.identity.passedWithFace(certToken);
        check(c.passed, "AUTH_FAILED", "身份认证未通过");
        return c;
    }

    Object faceToken(StubServer.Req r) {
        if (r.p.containsKey("idcard_number")) {
            User u = find("id", r.get("idcard_number").toUpperCase());
            check(u != null && u.realName.equals(r.get("real_name")), "USER_NOT_FOUND", "姓名与证件号码不匹配");
            return cert(u, u.realName, u.idNumber, "face");
        }
        User u = need(r);
        return cert(u, u.realName, u.idNumber, "face");
    }

    Object faceResult(StubServer.Req r) {
        Cert c = certs.get(r.get("certToken"));
        User u = c == null || c.uid == null ? null : users.get(c.uid);
        check(u != null, "CERT_TOKEN_INVALID", "认证令牌无效");
        if (r.p.containsKey("idcard_number")) {
            check(u.idNumber.equals(r.get("idcard_number").toUpperCase()) && u.realName.equals(r.get("real_name")),
                    "USER_NOT_FOUND", "姓名与证件号码不匹配");
        } else {
            check(u == user(r.headers), "USER_NOT_LOGGED_IN", "请先登录");
        }
        decide(c.token, u, "face");
        u.certificated = true;
        Cert face = new Cert();
        face.uid = u.uid;
        face.issuedAt = System.currentTimeMillis();
        String token = server.token(16);
        faceTokens.put(token, face);
        return map("face_verify_token", token, "uid", u.uid);
    }

    /** Whether the user passed a face check in the last FACE_TTL. */
    boolean faceChecked(User u) {
        for (Cert face : faceTokens.values()) {
            if (u.uid.equals(face.uid) && System.currentTimeMillis() - face.issuedAt < FACE_TTL) {
                return true;
            }
        }
        return false;
    }

    /** Checks a face_verify_token of the user (forensics and applications; reset-password uses it up). */
    void checkFace(String token, User u) {
        Cert face = faceTokens.get(token);
        check(face != null && u.uid.equals(face.uid) && System.currentTimeMillis() - face.issuedAt < FACE_TTL,
                "FACE_TOKEN_INVALID", "人脸验证已失效，请重新验证");
    }
}
