// Stand-in for the app's backend (not to be had: its hosts are fixed in the code and unreachable). One small server on
// 127.0.0.1 answers the API under AppConfig.baseUrl (paths with or without "api/"), the notify websocket under
// AppConfig.wsNotifyUrl, the attachment file server of IxbelioFileActivity and the OSS bucket store of the served
// oss-android-sdk. State is kept in memory; uploaded and made files go to the data folder. The app is pointed at it by
// the system properties in SETTINGS (each read where the code fixes the value; unset, the code's own value stays). The
// identity SDK's provider is answered here too (Identity), under its own settings.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import fi.iki.elonen.NanoWSD;

public class StubServer extends NanoWSD {

    /**
     * The settings the app reads, in the order baseUrl, wsNotifyUrl, attachment server, OSS endpoint, and the identity
     * provider's three hosts.
     */
    public static final String[] SETTINGS = {"easy.baseUrl", "easy.wsNotifyUrl", "easy.fileServer", "easy.ossEndpoint",
            "easy.authServer", "easy.authApiServer", "easy.gaServer"};

    static StubServer local;

    final File dataDir;
    final Gson gson = new Gson();
    final SecureRandom random = new SecureRandom();
    final byte[] secret = new byte[32];
    final Map<String, Route> routes = new HashMap<>();
    final Map<String, Set<WebSocket>> sockets = new ConcurrentHashMap<>();

    public final Accounts accounts;
    public final Pay pay;
    public final Directory directory;
    public final Evidence evidence;
    public final Notary notary;
    public final Identity identity;

    interface Route {
        Object handle(Req r) throws Exception;
    }

    /** A business error: answered with HTTP 200 and this code. */
    static final class Fail extends RuntimeException {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: query, form and JSON fields in p, multipart files in files, path segments after the route in args. */
    static final class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final List<String> args = new ArrayList<>();
        Map<String, String> headers;
        Method method;
        String path;
        byte[] body;

        String get(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }

        String arg(int i) {
            return i < args.size() ? args.get(i) : "";
        }

        /** The root URL the client reached this server by, so made files are fetched the same way. */
        String root() {
            return "http://" + headers.get("host");
        }
    }

    public StubServer(int port, File dataDir) throws IOException {
        super("127.0.0.1", port);
        this.dataDir = dataDir;
        new File(dataDir, "files").mkdirs();
        random.nextBytes(secret);
        accounts = new Accounts(this);
        pay = new Pay(this);
        directory = new Directory(this);
        evidence = new Evidence(this);
        notary = new Notary(this);
        identity = new Identity(this);
    }

    /** java -cp ... server.StubServer [port] [data folder]: runs until the process is stopped. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8000;
        File dir = new File(args.length > 1 ? args[1] : "target/stub-server");
        StubServer server = new StubServer(port, dir);
        server.start(60000, false);
        System.out.println("stub server on 127.0.0.1:" + server.getListeningPort() + ", data folder " + dir.getAbsolutePath());
        for (String line : server.settings()) {
            System.out.println("  -D" + line);
        }
    }

    /**
     * The server of this process, started on first use. When the settings are set (e.g. by the build for the tests) it
     * takes the port they name; otherwise it takes a free port and sets them.
     */
    public static synchronized StubServer local() throws IOException {
        if (local == null) {
            String base = System.getProperty(SETTINGS[0]);
            int port = base == null ? 0 : URI.create(base).getPort();
            local = new StubServer(port, Files.createTempDirectory("stub-server").toFile());
            local.start(60000, true);
            if (base == null) {
                for (String line : local.settings()) {
                    System.setProperty(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
                }
            }
        }
        return local;
    }

    /** name=value for each of SETTINGS, pointing at this server. */
    List<String> settings() {
        String root = "127.0.0.1:" + getListeningPort();
        List<String> list = new ArrayList<>();
        list.add(SETTINGS[0] + "=http://" + root + "/api/");
        list.add(SETTINGS[1] + "=ws://" + root + "/ws/notify/");
        list.add(SETTINGS[2] + "=http://" + root);
        list.add(SETTINGS[3] + "=http://localhost:" + getListeningPort()); // the OSS SDK takes a name as the bucket's own domain
        for (int i = 4; i < SETTINGS.length; i++) {
            list.add(SETTINGS[i] + "=http://" + root);
        }
        return list;
    }

    void route(String path, Route route) {
        routes.put(path, route);
    }

    // ---------------------------------------------------------------- HTTP

    @Override
    protected Response serveHttp(IHTTPSession session) {
        try {
            Req r = read(session);
            String auth = r.headers.get("authorization");
            if (auth != null && auth.startsWith("OSS ")) {
                return evidence.oss(r, auth);
            }
            if (r.path.startsWith("files/")) {
                File f = new File(new File(dataDir, "files"), r.path.substring(6));
                return f.isFile() && !r.path.contains("..") ? bytes(Files.readAllBytes(f.toPath()), getMimeTypeForFile(f.getName()))
                        : newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "not found");
            }
            return answer(r);
        } catch (Exception e) {
            e.printStackTrace();
            return json(envelope("ERROR", String.valueOf(e), null));
        }
    }

    /** Runs the route named by r.path (also used for the OSS upload callback). */
    Response answer(Req r) throws Exception {
        String key = r.path;
        while (!routes.containsKey(key) && key.contains("/")) {
            r.args.add(0, key.substring(key.lastIndexOf('/') + 1));
            key = key.substring(0, key.lastIndexOf('/'));
        }
        Route route = routes.get(key);
        if (route == null) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "no such path: " + r.path);
        }
        try {
            Object out = route.handle(r);
            return out instanceof Response ? (Response) out : json(envelope("OK", "成功", out));
        } catch (Fail f) {
            return json(envelope(f.code, f.getMessage(), null));
        }
    }

    Req read(IHTTPSession s) throws Exception {
        Req r = new Req();
        r.method = s.getMethod();
        r.headers = s.getHeaders();
        r.path = path(s.getUri());
        Map<String, String> parts = new HashMap<>();
        String type = r.headers.get("content-type");
        if (type != null && type.matches("(?i)(multipart/|application/x-www-form-urlencoded).*") && !type.contains("charset")) {
            // form fields are UTF-8, where the client does not say
            r.headers.put("content-type", type + "; charset=UTF-8");
        }
        if (r.method == Method.POST || r.method == Method.PUT) {
            s.parseBody(parts);
        }
        for (Map.Entry<String, List<String>> e : s.getParameters().entrySet()) {
            r.p.put(e.getKey(), e.getValue().isEmpty() ? "" : e.getValue().get(0));
        }
        for (Map.Entry<String, String> e : parts.entrySet()) {
            if ("postData".equals(e.getKey())) {
                r.body = e.getValue().getBytes(StandardCharsets.UTF_8);
                if (!e.getValue().trim().startsWith("{")) { // not JSON: the identity SDK's encrypted body
                    continue;
                }
                JsonObject body = gson.fromJson(e.getValue(), JsonObject.class);
                for (Map.Entry<String, JsonElement> f : body.entrySet()) {
                    r.p.put(f.getKey(), f.getValue().isJsonPrimitive() ? f.getValue().getAsString() : f.getValue().toString());
                }
            } else if ("content".equals(e.getKey())) {
                r.body = Files.readAllBytes(new File(e.getValue()).toPath());
            } else {
                r.files.put(e.getKey(), e.getValue().isEmpty() ? new byte[0] : Files.readAllBytes(new File(e.getValue()).toPath()));
                if (r.p.get(e.getKey()) == null) { // a text part with a Content-Type of its own (loopj's), not a file
                    r.p.put(e.getKey(), new String(r.files.get(e.getKey()), StandardCharsets.UTF_8));
                }
            }
        }
        return r;
    }

    /** The route of a URI path: without its slashes at both ends and without the "api/" of AppConfig.baseUrl. */
    static String path(String uri) {
        return uri.replaceAll("^/+|/+$", "").replaceFirst("^api(/|$)", "");
    }

    static Map<String, Object> envelope(String code, String msg, Object data) {
        return map("code", code, "msg", msg, "data", data);
    }

    /** A JSON object of the key, value pairs, in order. */
    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            m.put((String) pairs[i], pairs[i + 1]);
        }
        return m;
    }

    /** A JSON reply. '+' and '%' are written as JSON escapes: the client URL-decodes bodies before parsing them. */
    Response json(Object body, String... cookies) {
        String text = jsonText(body);
        Response res = bytes(text.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        if (cookies.length > 0) {
            res.addHeader("Set-Cookie", String.join("\n", cookies));
        }
        return res;
    }

    String jsonText(Object body) {
        return gson.toJson(body).replace("+", "\\u002b").replace("%", "\\u0025");
    }

    /** A 200 reply; a header value with several lines is sent as one header per line (several Set-Cookie). */
    static Response bytes(byte[] data, String mime) {
        return new Response(Response.Status.OK, mime, new ByteArrayInputStream(data), data.length) {
            @Override
            protected void printHeader(PrintWriter pw, String key, String value) {
                for (String line : value.split("\n")) {
                    super.printHeader(pw, key, line);
                }
            }
        };
    }

    // ---------------------------------------------------------------- websocket

    @Override
    public Response serve(IHTTPSession session) {
        if (isWebsocketRequested(session)) {
            Accounts.User user = accounts.user(session.getHeaders());
            if (user == null || !session.getUri().matches("/ws/notify/" + user.uid + "/?")) {
                return newFixedLengthResponse(Response.Status.FORBIDDEN, MIME_PLAINTEXT, "not signed in as this user");
            }
        }
        return super.serve(session);
    }

    @Override
    protected WebSocket openWebSocket(IHTTPSession handshake) {
        final String uid = handshake.getUri().replaceAll("^/ws/notify/|/$", "");
        final Set<WebSocket> open = sockets.computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet());
        return new WebSocket(handshake) {
            @Override
            protected void onOpen() {
                open.add(this);
                notary.connected(uid);
            }

            @Override
            protected void onClose(WebSocketFrame.CloseCode code, String reason, boolean initiatedByRemote) {
                open.remove(this);
            }

            @Override
            protected void onMessage(WebSocketFrame message) {
                // the client sends nothing but pings (answered by NanoWSD)
            }

            @Override
            protected void onPong(WebSocketFrame pong) {
            }

            @Override
            protected void onException(IOException exception) {
                open.remove(this);
            }
        };
    }

    /** Sends a message to every open notify socket of the user; false when none is open. */
    boolean push(String uid, Map<String, Object> message) {
        boolean sent = false;
        for (WebSocket socket : sockets.getOrDefault(uid, ConcurrentHashMap.newKeySet())) {
            try {
                socket.send(jsonText(message));
                sent = true;
            } catch (IOException e) {
                sockets.get(uid).remove(socket);
            }
        }
        return sent;
    }

    // ---------------------------------------------------------------- shared helpers

    String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] hmac(String algorithm, byte[] key, String text) {
        try {
            Mac mac = Mac.getInstance(algorithm);
            mac.init(new SecretKeySpec(key, algorithm));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** This server's signature over the text (certTokenSignature, room tokens). */
    String sign(String text) {
        return hex(hmac("HmacSHA256", secret, text));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Keeps a made or uploaded file; it is fetched anonymously at the returned path under an unguessable name. */
    String keep(byte[] data, String extension) throws IOException {
        String name = token(16) + "." + extension;
        Files.write(new File(new File(dataDir, "files"), name).toPath(), data);
        return "/files/" + name;
    }

    File kept(String path) {
        return new File(new File(dataDir, "files"), path.substring(path.lastIndexOf('/') + 1));
    }

    /** A JPEG picture of a title and lines of text (banners, web page captures). */
    static byte[] picture(String title, List<String> lines) throws IOException {
        BufferedImage image = new BufferedImage(720, Math.max(300, 80 + 22 * lines.size()), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x439FFF));
        g.fillRect(0, 0, image.getWidth(), 60);
        g.setColor(Color.WHITE);
        g.fillRect(0, 60, image.getWidth(), image.getHeight() - 60);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 24));
        g.drawString(title, 16, 40);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 16));
        for (int i = 0; i < lines.size(); i++) {
            g.drawString(lines.get(i), 16, 90 + 22 * i);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    static <T> Map<String, Object> page(Req r, List<T> items) {
        int page = Math.max(1, r.get("page").isEmpty() ? 1 : Integer.parseInt(r.get("page")));
        int size = r.get("page_size").isEmpty() ? 10 : Integer.parseInt(r.get("page_size"));
        return map("count", items.size(), "data", items.subList(Math.min(items.size(), (page - 1) * size), Math.min(items.size(), page * size)));
    }

    static void check(boolean ok, String code, String msg) {
        if (!ok) {
            throw new Fail(code, msg);
        }
    }
}
