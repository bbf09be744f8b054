// Stand-in for the app's HTTP backend (the "<server>/<path>.jhtm" services and the widget's
// course host): a plain JDK HTTP server on 127.0.0.1 that answers from stubs/server/data.json and
// keeps what calls save in memory. Not part of the app.
package stubserver;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Usage: {@code StubServer s = StubServer.start(dataFile, 0); s.url(); s.stop();}. The API lives
 * under {@link #BASE} ("http://127.0.0.1:PORT/app" + "/user/login.jhtm"); the course list of the
 * schedule widget is served at {@link Api#COURSE_PATH} both at the root and under the base.
 */
public final class StubServer {
    /** Path prefix of the API, as in the app's default server ".../app". */
    public static final String BASE = "/app";

    private final HttpServer http;
    private final ExecutorService pool;
    private final Api api;
    private final String url;
    private volatile boolean verbose = Boolean.getBoolean("stubserver.verbose");

    private StubServer(HttpServer http, ExecutorService pool, Api api, String url) {
        this.http = http;
        this.pool = pool;
        this.api = api;
        this.url = url;
    }

    /** Binds 127.0.0.1:port (0 = a free port), loads the data file and starts serving. */
    public static StubServer start(Path dataFile, int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String url = "http://127.0.0.1:" + http.getAddress().getPort() + BASE;
        // "{server}" in the data file stands for this server's base URL, so links stay local.
        String text = Files.readString(dataFile, StandardCharsets.UTF_8).replace("{server}", url);
        Api api = new Api(JSON.parseObject(text), url);
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        StubServer s = new StubServer(http, pool, api, url);
        http.createContext("/", s::serve);
        http.setExecutor(pool);
        http.start();
        return s;
    }

    /** Base URL of the API, e.g. "http://127.0.0.1:41234/app". */
    public String url() {
        return url;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        Path data = Path.of(args.length > 0 ? args[0] : "stubs/server/data.json");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        StubServer s = start(data, port);
        s.verbose = true;
        System.out.println(s.url());
        System.out.flush();
        new CountDownLatch(1).await();
    }

    private void serve(HttpExchange ex) throws IOException {
        Answer a;
        String path = ex.getRequestURI().getRawPath();
        try {
            Req req = parse(ex);
            a = api.handle(req);
        } catch (Exception e) {
            e.printStackTrace();
            a = Answer.json(500, Api.env("error", "server error: " + e, null));
        }
        if (verbose) System.out.println(ex.getRequestMethod() + " " + path + " -> " + a.status);
        ex.getResponseHeaders().set("Content-Type", a.type);
        ex.sendResponseHeaders(a.status, a.body.length == 0 ? -1 : a.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(a.body);
        }
    }

    /** Query string, then the body: form, multipart or JSON; later values win. */
    private static Req parse(HttpExchange ex) throws IOException {
        String raw = ex.getRequestURI().getRawPath();
        String path = URLDecoder.decode(raw, StandardCharsets.UTF_8);
        boolean api = path.startsWith(BASE + "/");
        Req r = new Req(ex.getRequestMethod(), api ? path.substring(BASE.length()) : path, api);
        form(ex.getRequestURI().getRawQuery(), r.p);
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        String lower = type.toLowerCase();
        if (body.length == 0) return r;
        if (lower.startsWith("multipart/")) {
            multipart(body, type, r);
        } else if (lower.contains("json") || (body[0] == '{' && !lower.contains("urlencoded"))) {
            JSONObject o = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
            if (o != null) {
                r.json = o;
                for (Map.Entry<String, Object> e : o.entrySet()) {
                    if (e.getValue() != null) r.p.put(e.getKey(), e.getValue().toString());
                }
            }
        } else {
            form(new String(body, StandardCharsets.UTF_8), r.p);
        }
        return r;
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static final Pattern NAME = Pattern.compile("(?i)[; ]name=\"([^\"]*)\"");
    private static final Pattern FILE = Pattern.compile("(?i)filename=\"([^\"]*)\"");

    /** Text parts become parameters; parts with a filename are kept as files. */
    private static void multipart(byte[] body, String type, Req r) {
        Matcher m = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(type);
        if (!m.find()) return;
        byte[] delim = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next - 2; // CRLF before the next delimiter
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > end) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
            String name = null, filename = null, ctype = "application/octet-stream";
            for (String line : head.split("\r\n")) {
                int c = line.indexOf(':');
                if (c < 0) continue;
                String key = line.substring(0, c).trim().toLowerCase();
                String val = line.substring(c + 1).trim();
                if (key.equals("content-disposition")) {
                    Matcher nm = NAME.matcher(" " + val);
                    if (nm.find()) name = nm.group(1);
                    Matcher fm = FILE.matcher(val);
                    if (fm.find()) filename = fm.group(1);
                } else if (key.equals("content-type")) {
                    ctype = val;
                }
            }
            if (name != null) {
                if (filename != null) {
                    r.files.computeIfAbsent(name, k -> new ArrayList<>()).add(new Part(name, filename, ctype, content));
                } else {
                    r.p.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /** One request: path without the base, all parameters as text, uploaded files. */
    static final class Req {
        final String method;
        final String path;
        final boolean api;
        final Map<String, String> p = new LinkedHashMap<>();
        final Map<String, List<Part>> files = new LinkedHashMap<>();
        JSONObject json;

        Req(String method, String path, boolean api) {
            this.method = method;
            this.path = path;
            this.api = api;
        }

        String p(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(p(k).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        List<Part> files(String k) {
            return files.getOrDefault(k, List.of());
        }
    }

    record Part(String name, String filename, String type, byte[] bytes) {
    }

    /** What goes back: status, content type, bytes. */
    static final class Answer {
        final int status;
        final String type;
        final byte[] body;

        Answer(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Answer json(int status, Object o) {
            return new Answer(status, "application/json;charset=UTF-8", JSON.toJSONString(o).getBytes(StandardCharsets.UTF_8));
        }

        static Answer html(String title, String body) {
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                    + title + "</title></head><body>" + body + "</body></html>";
            return new Answer(200, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A square PNG of one colour, for icons and pictures the data file names as /img/RRGGBB.png. */
    static byte[] png(int rgb) {
        int w = 48;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < w; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(rgb >> 16 & 255);
                raw.write(rgb >> 8 & 255);
                raw.write(rgb & 255);
            }
        }
        java.util.zip.Deflater d = new java.util.zip.Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] ihdr = {0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0};
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        int n = data.length;
        out.writeBytes(new byte[]{(byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n});
        out.writeBytes(t);
        out.writeBytes(data);
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.writeBytes(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }
}
