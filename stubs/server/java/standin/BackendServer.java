// Stand-in for the app's real backend server, which this machine cannot have: the JSON API under
// /api/, lesson media under /media/, images under /files/ and web pages under /web/, answered from
// an in-memory Store seeded from standin/seed.json. Run: java -cp <classes>:<gson.jar> standin.BackendServer [port]
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {
    private static final Pattern MEDIA_FILE = Pattern.compile("(\\d+)(?:_(\\d+))?\\.(mp3|m3u8|key|ts)");
    private static volatile boolean verbose;

    private final Store store = Store.load();
    private final Media media = new Media();
    private final Actions actions = new Actions(store, media);
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer http;
    private final ExecutorService pool;

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/api", handler(this::api));
        http.createContext("/media/", handler(ex -> media(ex, path(ex, "/media/"), query(ex))));
        http.createContext("/files/", handler(this::files));
        http.createContext("/web/", handler(this::web));
        http.start();
    }

    /** Starts a server on port (0 picks a free one). */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The API root to give the app, e.g. http://localhost:8080/api/ */
    public String baseUrl() {
        return "http://localhost:" + port() + "/api/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Signs a seeded user in as the app's code check would, and returns the session code (shouquanma). */
    public String signIn(int userId) {
        synchronized (store) {
            Store.User u = store.user(userId);
            if (u == null) throw new IllegalArgumentException("no user " + userId);
            return actions.session(u);
        }
    }

    /** Activates a user. This is the only way anyone becomes activated: the server refuses every activation code. */
    public void activate(int userId) {
        synchronized (store) {
            Store.User u = store.user(userId);
            if (u == null) throw new IllegalArgumentException("no user " + userId);
            u.activated = true;
        }
    }

    /** The live store; read it through its synchronized methods (commentsOn, notesOf, learnTimesOf, …). */
    public Store store() {
        return store;
    }

    public static void main(String[] args) throws IOException {
        verbose = true;
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        log("backend stand-in on " + s.baseUrl() + " (seed users 1001-1003, nobody activated)");
    }

    static void log(String line) {
        System.out.println("[standin] " + line);
    }

    // ---- handlers ----

    private interface Body {
        void run(HttpExchange ex) throws IOException;
    }

    private static HttpHandler handler(final Body body) {
        return ex -> {
            try {
                if (verbose) log(ex.getRequestMethod() + " " + ex.getRequestURI());
                body.run(ex);
            } catch (Exception e) {
                log("error on " + ex.getRequestURI() + ": " + e);
                try {
                    send(ex, 500, new byte[0], "text/plain", null);
                } catch (Exception ignored) {
                }
            } finally {
                ex.close();
            }
        };
    }

    private void api(HttpExchange ex) throws IOException {
        String action = path(ex, "/api");
        if (action.startsWith("/")) action = action.substring(1);
        Map<String, String> q = query(ex);
        // xiazai?courseid=&lessonid=&type=&shouquanma= is UrlBuilder.buildUrl's download; playlist
        // segments then resolve beside it, as /api/<lesson>_<n>.ts; getlessonkey is the HLS key
        if ("xiazai".equals(action) || "getlessonkey".equals(action) || MEDIA_FILE.matcher(action).matches()) {
            media(ex, action, q);
            return;
        }
        Map<String, byte[]> files = new HashMap<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if ("POST".equals(ex.getRequestMethod()) && type != null && type.startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (m.find()) multipart(readAll(ex.getRequestBody()), m.group(1), q, files);
        }
        Map<String, Object> answer;
        synchronized (store) {
            answer = actions.handle(action, new Actions.Req(q, base(ex), files));
        }
        send(ex, 200, gson.toJson(answer).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8", null);
    }

    /** Lesson media: /media/<lesson>/<file>, or any path with ?lessonid=&type=mp3|m3u8 (the key for getlessonkey). Always sends Ret and DiZhi. */
    private void media(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        String[] segs = path.split("/");
        String last = segs.length == 0 ? "" : segs[segs.length - 1], dir = segs.length > 1 ? segs[segs.length - 2] : "";
        int lessonId = -1;
        String file = null;
        Matcher m = MEDIA_FILE.matcher(last);
        if (m.matches()) {
            lessonId = Integer.parseInt(m.group(1));
            file = last;
        } else if (dir.matches("\\d+") && last.matches("\\d+\\.png")) {
            lessonId = Integer.parseInt(dir);
            file = last;
        } else if (q.get("lessonid") != null && q.get("lessonid").matches("\\d+")) {
            lessonId = Integer.parseInt(q.get("lessonid"));
            file = lessonId + (last.contains("key") ? ".key" : "mp3".equals(q.get("type")) ? ".mp3" : ".m3u8");
        }
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("DiZhi", file == null ? "" : base(ex) + "/media/" + lessonId + "/" + file);
        byte[] bytes;
        synchronized (store) {
            if (q.containsKey("shouquanma") && !knownCaller(q.get("shouquanma"))) {
                headers.put("Ret", "-106");
                send(ex, 403, new byte[0], "text/plain", headers);
                return;
            }
            bytes = content(store.lesson(lessonId), file);
        }
        if (bytes == null) {
            headers.put("Ret", "-110");
            send(ex, 404, new byte[0], "text/plain", headers);
            return;
        }
        headers.put("Ret", "1");
        String type = file.endsWith(".mp3") ? "audio/mpeg" : file.endsWith(".m3u8") ? "application/vnd.apple.mpegurl"
                : file.endsWith(".ts") ? "video/mp2t" : file.endsWith(".png") ? "image/png" : "application/octet-stream";
        send(ex, 200, bytes, type, headers);
    }

    private byte[] content(Store.Lesson l, String file) {
        if (l == null || file == null) return null;
        if ("jpg".equals(l.leixing)) {
            Matcher p = Pattern.compile("(\\d+)\\.png").matcher(file);
            if (!p.matches()) return null;
            int n = Integer.parseInt(p.group(1));
            return n >= 1 && n <= l.pages ? media.png("page" + l.id + "_" + n, 320, 180) : null;
        }
        Matcher m = MEDIA_FILE.matcher(file);
        if (!m.matches() || Integer.parseInt(m.group(1)) != l.id) return null;
        String ext = m.group(3);
        if (m.group(2) != null) {
            int i = Integer.parseInt(m.group(2));
            return "ts".equals(ext) && i < Media.SEGMENTS ? media.segment(l.id, i) : null;
        }
        if ("mp3".equals(ext)) return media.mp3(l.id);
        if ("m3u8".equals(ext)) return Media.m3u8(l.id).getBytes(StandardCharsets.UTF_8);
        if ("key".equals(ext)) return Media.key(l.id);
        return null;
    }

    /** A session code, or a user id (the key download sends the user id in shouquanma). */
    private boolean knownCaller(String code) {
        if (code == null) return false;
        if (store.sessions.containsKey(code)) return true;
        return code.matches("\\d+") && code.length() < 10 && store.user(Integer.parseInt(code)) != null;
    }

    private void files(HttpExchange ex) throws IOException {
        String name = path(ex, "/files/");
        byte[] bytes = null;
        synchronized (store) {
            Matcher m = Pattern.compile("avatars/(\\d+)\\.png").matcher(name);
            if (m.matches()) bytes = store.avatars.get(Integer.parseInt(m.group(1)));
        }
        if (bytes == null && name.matches("[\\w/.-]+\\.(png|jpg)")) bytes = media.png(name, 96, 64);
        if (bytes == null) send(ex, 404, new byte[0], "text/plain", null);
        else send(ex, 200, bytes, "image/png", null);
    }

    /** Simple pages for the app's WebActivity: the about, points, grades, exam, article and share pages. */
    private void web(HttpExchange ex) throws IOException {
        String page = path(ex, "/web/");
        Map<String, String> q = query(ex);
        String title = page;
        String text = "";
        synchronized (store) {
            if ("wenzhang".equals(page)) {
                for (Store.Article a : store.articles) {
                    if (String.valueOf(a.id).equals(q.get("id"))) {
                        a.chakanshu++;
                        title = a.biaoti;
                        text = "阅读 " + a.chakanshu;
                    }
                }
            } else if ("kecheng".equals(page)) {
                String id = q.get("id");
                Store.Course c = id != null && id.matches("\\d+") ? store.course(Integer.parseInt(id)) : null;
                if (c != null) {
                    title = c.title;
                    text = c.subtitle;
                }
            }
        }
        String[][] names = {{"about.html", "关于我们"}, {"jifen", "我的积分"}, {"chengji", "我的成绩"}, {"jifenguize", "积分规则"},
                {"xuexijilu", "学习记录"}, {"kaoshi", "考试"}, {"lianxi", "练习"}, {"yaoqing", "邀请"}};
        for (String[] n : names) if (n[0].equals(page)) title = n[1];
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(esc(title)).append("</title></head><body><h1>").append(esc(title)).append("</h1><p>")
                .append(esc(text)).append("</p><ul>");
        for (Map.Entry<String, String> e : q.entrySet()) {
            html.append("<li>").append(esc(e.getKey())).append(": ").append(esc(e.getValue())).append("</li>");
        }
        html.append("</ul></body></html>");
        send(ex, 200, html.toString().getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8", null);
    }

    // ---- HTTP helpers ----

    private String base(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return "http://" + (host == null || host.isEmpty() ? "localhost:" + port() : host);
    }

    private static String path(HttpExchange ex, String prefix) {
        String p = ex.getRequestURI().getPath();
        return p.startsWith(prefix) ? p.substring(prefix.length()) : p;
    }

    /** Query parameters, decoded as UTF-8; "=v" gives the blank key "". */
    static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq)), v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            if (!q.containsKey(k)) q.put(k, v);
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | UnsupportedEncodingException e) {
            return s;
        }
    }

    /** Splits a multipart body: file parts go to files by field name, text parts join the parameters. */
    private static void multipart(byte[] body, String boundary, Map<String, String> q, Map<String, byte[]> files) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = headEnd < 0 ? -1 : indexOf(body, delim, headEnd + 4);
            if (next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (name.find()) {
                if (head.contains("filename=")) files.put(name.group(1), data);
                else if (!q.containsKey(name.group(1))) q.put(name.group(1), new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Sends bytes, honouring a "Range: bytes=a-[b]" request with 206. */
    private static void send(HttpExchange ex, int code, byte[] bytes, String type, Map<String, String> headers) throws IOException {
        if (headers != null) for (Map.Entry<String, String> h : headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
        ex.getResponseHeaders().set("Content-Type", type);
        int from = 0, to = bytes.length - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null || code != 200 ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range.trim());
        if (m != null && m.matches()) {
            from = Integer.parseInt(m.group(1));
            if (!m.group(2).isEmpty()) to = Math.min(to, Integer.parseInt(m.group(2)));
            if (from >= bytes.length || from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
            code = 206;
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        int len = to - from + 1;
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(len));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, len == 0 ? -1 : len);
        if (len > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes, from, len);
            } catch (IOException e) {
                // the client may stop reading early (the download size probe does)
            }
        }
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
