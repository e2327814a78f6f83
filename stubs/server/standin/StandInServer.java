/*
 * Stand-in for the app's backend server (which cannot be had): a small in-memory HTTP server on
 * 127.0.0.1 for the start command and the tests. It serves the endpoints the app calls (Backend),
 * the pictures it lists as solid-colour placeholder PNGs under /img/, and the web pages its seed
 * file names. Not the real server; no persistence.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class StandInServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private HttpServer http;
    private String url;
    private Backend backend;

    /** Binds 127.0.0.1 on a free port, loads the seed and starts serving. */
    public synchronized StandInServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        url = "http://127.0.0.1:" + http.getAddress().getPort();
        backend = new Backend(url, readSeed());
        http.createContext("/", this::handle);
        http.start();
        log("listening on " + url);
        return this;
    }

    public String url() {
        return url;
    }

    public void stop() {
        HttpServer running;
        synchronized (this) {
            running = http;
            http = null;
        }
        // outside the lock: stop waits for the dispatcher, which may be waiting for the lock
        if (running != null) running.stop(0);
    }

    // ---- what tests use -------------------------------------------------------------------

    /** The last SMS code issued for the phone, or null. */
    public synchronized String smsCode(String phone) {
        return backend.codes.get(phone);
    }

    /** Marks the order paid and applies it (VIP, star, recharge, the referrer's profit). */
    public synchronized boolean markPaid(String sn) {
        return backend.pay(sn);
    }

    /** The sn of the user's newest order, or null. */
    public synchronized String lastOrder(int uid) {
        String sn = null;
        for (Backend.Order o : backend.orders) if (o.uid == uid) sn = o.sn;
        return sn;
    }

    /** A WeChat auth code that WeChat would answer with this openid and nickname. */
    public synchronized void addWxCode(String code, String openid, String nickname) {
        backend.wxCodes.put(code, new String[]{openid, nickname});
    }

    /** The newest app version that Api/Index/version announces. */
    public synchronized void setVersion(int version, String name) {
        backend.version.put("version", version);
        backend.version.put("name", name);
    }

    /** Accepts the user's real-name request. */
    public synchronized void approveAuth(int uid) {
        backend.approveAuth(uid);
    }

    /** Credits 幸福币 to a user, as a paid recharge would. */
    public synchronized void addFubi(int uid, int fubi) {
        backend.user(uid).fubi += fubi;
    }

    /** Stores a moment that a member published (the app's publish URL is a hidden string); returns its id. */
    public synchronized int addMoment(int uid, int tid, String content) {
        Backend.Moment m = new Backend.Moment();
        m.id = backend.nextId++;
        m.uid = uid;
        m.tid = tid;
        m.content = content;
        m.time = System.currentTimeMillis();
        backend.moments.add(0, m);
        return m.id;
    }

    /** The id of the user with this phone, or 0. */
    public synchronized int userId(String phone) {
        Backend.User u = backend.byPhone(phone);
        return u == null ? 0 : u.id;
    }

    /** A copy of a user's stored fields (profile fields, pass, paypass, fubi, isvip, ...), or null. */
    public synchronized Map<String, Object> user(int uid) {
        Backend.User u = backend.users.get(uid);
        return u == null ? null : copy(u);
    }

    /**
     * A copy of a stored table's rows: users, moments, comments, follows, gifts, photos, messages,
     * orders, accounts, profits, videos, feedback, auths, browses and matchmaker ({uid, tuid}).
     */
    public synchronized List<Map<String, Object>> rows(String table) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : backend.table(table)) out.add(copy(o));
        return out;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> copy(Object o) {
        Map<String, Object> out = new LinkedHashMap<>();
        if (o instanceof Map) {
            out.putAll((Map<String, Object>) o);
        } else if (o instanceof int[]) {
            out.put("uid", ((int[]) o)[0]);
            out.put("tuid", ((int[]) o)[1]);
        } else {
            try {
                for (Field f : o.getClass().getDeclaredFields()) {
                    Object v = f.get(o);
                    if (f.getName().equals("f")) out.putAll((Map<String, Object>) v);
                    else out.put(f.getName(), v instanceof Map ? new LinkedHashMap<>((Map<?, ?>) v)
                            : v instanceof List ? new ArrayList<>((List<?>) v) : v);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return out;
    }

    // ---- HTTP -------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
            Backend.Req req = new Backend.Req(path);
            parseForm(ex.getRequestURI().getRawQuery(), req.p);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), req);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), req.p);
            }
            if (path.startsWith("/img/")) {
                byte[] img;
                synchronized (this) {
                    img = backend.uploads.get(path.substring(5));
                }
                if (img == null && path.endsWith(".png")) img = png(path.substring(5));
                String mime = java.net.URLConnection.guessContentTypeFromName(path);
                send(ex, img == null ? 404 : 200, mime == null ? "application/octet-stream" : mime, img == null ? new byte[0] : img);
                return;
            }
            String page;
            Object answer;
            synchronized (this) {
                page = backend.pages.get(path);
                answer = page == null ? backend.call(req) : null;
            }
            if (page != null) {
                send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, answer == null ? 404 : 200, "application/json; charset=utf-8",
                        GSON.toJson(answer == null ? Backend.fail("接口不存在") : answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8",
                    GSON.toJson(Backend.fail("服务器错误")).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** Form fields go to req.p; the part named "file" to req.file / req.fileName. */
    private static void parseMultipart(byte[] body, String boundary, Backend.Req req) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary.replace("\"", ""))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String content = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            String name = attr(headers, "name");
            String fileName = attr(headers, "filename");
            if (fileName != null) {
                req.fileName = new String(fileName.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                req.file = content.getBytes(StandardCharsets.ISO_8859_1);
            } else if (name != null) {
                req.p.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String attr(String headers, String key) {
        int i = headers.indexOf(" " + key + "=\"");
        if (i < 0) i = headers.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int start = i + key.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    /** A 64x64 PNG of one colour, taken from the name, so that pictures tell apart. */
    static byte[] png(String name) {
        int h = name.hashCode();
        int r = 90 + (h & 0x7f), g = 90 + ((h >> 8) & 0x7f), b = 90 + ((h >> 16) & 0x7f);
        int size = 64;
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < size; y++) {
                    z.write(0);
                    for (int x = 0; x < size; x++) {
                        z.write(r);
                        z.write(g);
                        z.write(b);
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
            chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(int4(data.length));
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(int4((int) crc.getValue()));
    }

    private static byte[] int4(int v) {
        return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }

    /** seed.json from the class path (standin/seed.json), else from stubs/server/standin/ above the working folder. */
    private static String readSeed() throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("seed.json")) {
            if (in != null) return new String(readAll(in), StandardCharsets.UTF_8);
        }
        for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            Path seed = dir.resolve("stubs/server/standin/seed.json");
            if (Files.exists(seed)) return new String(Files.readAllBytes(seed), StandardCharsets.UTF_8);
        }
        throw new IOException("standin/seed.json not found");
    }

    static void log(String line) {
        System.out.println("[standin] " + line);
    }
}
