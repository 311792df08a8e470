/*
 * Stand-in for the app's backend API, which cannot be had. It is not the real server: a small
 * working replacement written from the app's own calls, on the JDK's HTTP server,
 * that keeps members, card sets, learning, friends, classrooms and the rest in memory and computes
 * every answer from that state. What only a server holds (categories, official sets and classes,
 * features, banners, badge definitions, dictionary words, web pages) comes from stubdata.json beside
 * this file. It listens on 127.0.0.1:18080 (system property calrovex.stubserver.port) and serves
 * the API under /api/, uploaded and placeholder images under /images/ and the web pages at /.
 */
package net.calrovex.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class ApiStubServer {

    public static final int DEFAULT_PORT = 18080;
    public static final String PORT_PROPERTY = "calrovex.stubserver.port";
    /** Set while a copy of this server (from any class loader of the JVM) serves the port. */
    private static final String RUNNING_PROPERTY = "calrovex.stubserver.running";
    /** The app's base_api_path. */
    public static final String API_PATH = "api";

    /** A route's work: returns the resultMap (null gives {}), or throws {@link Fail}. */
    interface Api {
        JSONObject call(Req r) throws Exception;
    }

    /** An application error: answered with HTTP 200, this mode and this message. */
    static final class Fail extends RuntimeException {
        final String mode;

        Fail(String mode, String message) {
            super(message);
            this.mode = mode;
        }
    }

    static Fail fail(String message) {
        return new Fail("failure", message);
    }

    private static ApiStubServer running;

    final Store store;
    final String baseUrl;
    private final int port;
    private final HttpServer http;
    private final Map<String, Api> routes = new LinkedHashMap<String, Api>();
    private final Map<String, byte[]> images = new HashMap<String, byte[]>();

    private ApiStubServer(int port, boolean listen) throws IOException {
        this.port = port;
        baseUrl = "http://127.0.0.1:" + port;
        store = new Store(this);
        AccountRoutes.register(this);
        ContentRoutes.register(this);
        LearningRoutes.register(this);
        SocialRoutes.register(this);
        ClassRoomRoutes.register(this);
        if (!listen) {
            http = null;
            return;
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::handle);
        http.start();
    }

    /**
     * Starts the server and returns it; later calls return the same one. When a copy loaded by
     * another class loader of this JVM (another Robolectric sandbox) already serves the port, the
     * returned instance only names that server.
     */
    public static synchronized ApiStubServer start() {
        if (running == null) {
            int port = Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT);
            try {
                running = new ApiStubServer(port, true);
                System.setProperty(RUNNING_PROPERTY, String.valueOf(port));
            } catch (BindException e) {
                if (!String.valueOf(port).equals(System.getProperty(RUNNING_PROPERTY))) {
                    throw new IllegalStateException("API stand-in server cannot listen on " + port, e);
                }
                running = newUnchecked(port);
            } catch (IOException e) {
                throw new IllegalStateException("API stand-in server cannot listen", e);
            }
        }
        return running;
    }

    private static ApiStubServer newUnchecked(int port) {
        try {
            return new ApiStubServer(port, false);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getPort() {
        return port;
    }

    public synchronized void stop() {
        if (http == null) {
            return;
        }
        System.clearProperty(RUNNING_PROPERTY);
        http.stop(0);
        synchronized (ApiStubServer.class) {
            if (running == this) {
                running = null;
            }
        }
    }

    public static void main(String[] args) {
        ApiStubServer server = start();
        System.out.println("API stand-in server at " + server.baseUrl + "/" + API_PATH + "/");
    }

    /** Registers a route. "#" stands for one numeric segment; a trailing slash is ignored. */
    void on(String pattern, Api api) {
        routes.put(trim(pattern), api);
    }

    String imageUrl(String path) {
        return path == null ? null : path.startsWith("http") ? path : baseUrl + "/images/" + path;
    }

    /** Keeps an uploaded image and returns its path, served back under /images/. */
    String keepImage(Req.Part part, String kind) {
        String ext = part.filename != null && part.filename.toLowerCase().endsWith(".png") ? "png" : "jpg";
        String path = "upload/" + kind + "-" + store.next() + "." + ext;
        synchronized (images) {
            images.put(path, part.data);
        }
        return path;
    }

    private static String trim(String path) {
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = trim(ex.getRequestURI().getRawPath());
            if (path.equals(API_PATH) || path.startsWith(API_PATH + "/")) {
                api(ex, trim(path.substring(API_PATH.length())));
            } else if (path.startsWith("images/")) {
                image(ex, path.substring("images/".length()));
            } else {
                page(ex, path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String path) throws IOException {
        Req r = new Req(this, ex, path);
        JSONObject body = new JSONObject();
        String mode = "success";
        String message = "";
        JSONObject resultMap = null;
        try {
            String[] seg = path.isEmpty() ? new String[0] : path.split("/");
            Api api = null;
            for (Map.Entry<String, Api> e : routes.entrySet()) {
                if (r.match(e.getKey(), seg)) {
                    api = e.getValue();
                    break;
                }
            }
            if (api == null) {
                throw fail("Unknown API: " + path);
            }
            synchronized (store) {
                r.member = store.authenticate(r.header("mukt"), r.cookie("MAL"));
                resultMap = api.call(r);
            }
        } catch (Fail f) {
            mode = f.mode;
            message = f.getMessage();
        } catch (Exception e) {
            e.printStackTrace();
            mode = "failure";
            message = "The server could not handle the request.";
        }
        J.put(body, "message", message);
        J.put(body, "mode", mode);
        J.put(body, "resultMap", resultMap == null ? new JSONObject() : resultMap);
        if (r.setCookie != null) {
            ex.getResponseHeaders().add("Set-Cookie", "MAL=" + r.setCookie + "; Path=/");
        }
        send(ex, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void image(HttpExchange ex, String path) throws IOException {
        byte[] data;
        synchronized (images) {
            data = images.get(path);
        }
        if (data == null && path.startsWith("placeholder/")) {
            data = placeholder(path);
        }
        if (data == null) {
            send(ex, 404, "text/plain", new byte[0]);
        } else {
            send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", data);
        }
    }

    /** A solid 64x64 PNG whose colour comes from the name, for data items that have no art. */
    private static byte[] placeholder(String path) throws IOException {
        int h = path.hashCode();
        byte[] row = new byte[1 + 64 * 3];
        for (int x = 0; x < 64; x++) {
            row[1 + 3 * x] = (byte) (0x60 + (h & 0x7f));
            row[2 + 3 * x] = (byte) (0x60 + ((h >> 8) & 0x7f));
            row[3 + 3 * x] = (byte) (0x60 + ((h >> 16) & 0x7f));
        }
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        DeflaterOutputStream z = new DeflaterOutputStream(raw);
        for (int y = 0; y < 64; y++) {
            z.write(row);
        }
        z.close();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(64).putInt(64).put(new byte[] {8, 2, 0, 0, 0}).array());
        chunk(png, "IDAT", raw.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.ISO_8859_1));
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes(StandardCharsets.ISO_8859_1));
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** The web pages the app opens (password reminder, help, terms, privacy, Q&A). */
    private void page(HttpExchange ex, String path) throws IOException {
        JSONObject pages = store.data.optJSONObject("pages");
        String text = pages == null ? null : pages.optString(path, null);
        if (text == null) {
            send(ex, 404, "text/html; charset=utf-8", "<html><body>Not found</body></html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String html = "<html><head><title>" + path + "</title></head><body><p>" + text + "</p></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(data);
        }
    }

    /** One API request: route arguments, params (query, form or multipart), files and the caller. */
    static final class Req {
        static final class Part {
            String filename;
            byte[] data;
        }

        final ApiStubServer server;
        final String path;
        final Map<String, String> params = new TreeMap<String, String>();
        final Map<String, Part> files = new HashMap<String, Part>();
        final List<Long> ids = new ArrayList<Long>();
        private final HttpExchange ex;
        Store.Member member;
        String setCookie;

        Req(ApiStubServer server, HttpExchange ex, String path) throws IOException {
            this.server = server;
            this.ex = ex;
            this.path = path;
            parseForm(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
        }

        boolean match(String pattern, String[] seg) {
            String[] pat = pattern.isEmpty() ? new String[0] : pattern.split("/");
            if (pat.length != seg.length) {
                return false;
            }
            List<Long> found = new ArrayList<Long>();
            for (int i = 0; i < pat.length; i++) {
                if (pat[i].equals("#") && seg[i].matches("-?\\d{1,18}")) {
                    found.add(Long.parseLong(seg[i]));
                } else if (!pat[i].equals(seg[i])) {
                    return false;
                }
            }
            ids.clear();
            ids.addAll(found);
            return true;
        }

        long id(int i) {
            return ids.get(i);
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        /** Accepts plain cookies and quoted RFC 2965 ones, ignoring the $ attributes. */
        String cookie(String name) {
            List<String> all = ex.getRequestHeaders().get("Cookie");
            if (all == null) {
                return null;
            }
            String found = null;
            for (String line : all) {
                for (String item : line.split("[;,]")) {
                    int eq = item.indexOf('=');
                    if (eq > 0 && item.substring(0, eq).trim().equals(name)) {
                        found = decode(item.substring(eq + 1).trim().replace("\"", ""));
                    }
                }
            }
            return found;
        }

        Store.Member me() {
            if (member == null) {
                throw new Fail("loginRequired", "Please sign in again.");
            }
            return member;
        }

        String str(String key) {
            String v = params.get(key);
            return v == null || v.isEmpty() ? null : v;
        }

        String need(String key, String label) {
            String v = str(key);
            if (v == null) {
                throw fail(label + " is required.");
            }
            return v;
        }

        long lng(String key, long def) {
            String v = str(key);
            try {
                return v == null ? def : Long.parseLong(v.trim());
            } catch (NumberFormatException e) {
                throw fail("Invalid value for " + key + ".");
            }
        }

        long needId(String key) {
            if (str(key) == null) {
                throw fail(key + " is required.");
            }
            return lng(key, 0);
        }

        int page() {
            return (int) Math.max(0, lng("p", 0));
        }

        Boolean bool(String key) {
            String v = str(key);
            return v == null ? null : Boolean.valueOf(v);
        }

        long date(String key) {
            String v = str(key);
            return v == null ? 0 : Store.parseDate(v);
        }

        /** Values of name[0], name[1], ... in index order. */
        List<String> list(String name) {
            TreeMap<Integer, String> found = new TreeMap<Integer, String>();
            for (Map.Entry<String, String> e : params.entrySet()) {
                String k = e.getKey();
                if (k.startsWith(name + "[") && k.endsWith("]")) {
                    found.put(Integer.parseInt(k.substring(name.length() + 1, k.length() - 1)), e.getValue());
                }
            }
            return new ArrayList<String>(found.values());
        }

        List<Long> ids(String name) {
            List<Long> out = new ArrayList<Long>();
            for (String v : list(name)) {
                out.add(Long.parseLong(v.trim()));
            }
            return out;
        }

        /** The beans name[i].field as one map per index, in index order. */
        List<Map<String, String>> beans(String name) {
            TreeMap<Integer, Map<String, String>> found = new TreeMap<Integer, Map<String, String>>();
            for (Map.Entry<String, String> e : params.entrySet()) {
                String k = e.getKey();
                int close = k.indexOf("].");
                if (k.startsWith(name + "[") && close > 0) {
                    int i = Integer.parseInt(k.substring(name.length() + 1, close));
                    if (!found.containsKey(i)) {
                        found.put(i, new HashMap<String, String>());
                    }
                    found.get(i).put(k.substring(close + 2), e.getValue());
                }
            }
            return new ArrayList<Map<String, String>>(found.values());
        }

        private void parseForm(String s) {
            if (s == null || s.isEmpty()) {
                return;
            }
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                } else if (!pair.isEmpty()) {
                    params.put(decode(pair), "");
                }
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length + 2;
                int next = indexOf(body, delim, start);
                if (next < 0 || start >= body.length) {
                    break;
                }
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                byte[] data = new byte[Math.max(0, next - 2 - (headEnd + 4))];
                System.arraycopy(body, headEnd + 4, data, 0, data.length);
                String name = attribute(head, "name");
                String filename = attribute(head, "filename");
                if (filename != null) {
                    Part part = new Part();
                    part.filename = filename;
                    part.data = data;
                    files.put(name, part);
                } else if (name != null) {
                    params.put(name, new String(data, StandardCharsets.UTF_8));
                }
                pos = next;
            }
        }

        private static String attribute(String head, String key) {
            int i = head.indexOf(" " + key + "=\"");
            if (i < 0) {
                i = head.indexOf(";" + key + "=\"");
            }
            if (i < 0) {
                return null;
            }
            int from = i + key.length() + 3;
            return head.substring(from, head.indexOf('"', from));
        }

        private static int indexOf(byte[] data, byte[] what, int from) {
            outer:
            for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
                for (int j = 0; j < what.length; j++) {
                    if (data[i + j] != what[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
