// Stand-in for the app's backend (the lepos CGI proxies, the web/P2P REST hosts and H5 pages, the
// TLV socket and the POS pay socket), run on loopback ports. start() points the app at it through
// the serverHost.<NAME> system properties that ServerHost.getHost reads and the Host.* fields.
// Each area registers its endpoints in registerAll(); the state lives in Store.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixdevo.android.qpayappdo.http.Host;
import com.ixdevo.android.qpayappdo.http.ServerHost;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendStandIn {
    public interface WebHandler {
        /** A bean or Map (sent as JSON), a String (sent as is) or byte[] (a file, sent as is). */
        Object handle(WebCall c) throws Exception;
    }

    public interface LeposHandler {
        /** A bean or Map (JSON, Base64'd), a String (Base64'd) or byte[] (raw reply bytes, Base64'd). */
        Object handle(LeposCall c) throws Exception;
    }

    public interface TlvHandler {
        /** Gets the request's D (an empty object when D is ""), returns the reply's D (or null). */
        Object handle(JsonObject d) throws Exception;
    }

    /** An error answer in the shape the endpoint uses (error_code/error_msg, code/msg, or C/M). */
    public static class Refused extends Exception {
        public final String code;

        public Refused(String code, String message) {
            super(message);
            this.code = code;
        }

        public Refused(int code, String message) {
            this(String.valueOf(code), message);
        }
    }

    public static final String LOGIN_PROXY = "/cgi-bin/lepos_login_proxy.cgi";
    public static final String PROXY = "/cgi-bin/lepos_proxy.cgi";

    public final Store store = new Store();
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Map<String, WebHandler> web = new ConcurrentHashMap<>();
    private final Map<String, LeposHandler> lepos = new ConcurrentHashMap<>();
    private final Map<String, TlvHandler> tlv = new ConcurrentHashMap<>();
    /** The POS pay socket's handler (card payment area); gets function 20000 with text = the request JSON. */
    public volatile LeposHandler payHandler;

    private HttpServer http;
    private ServerSocket tlvSocket;
    private ServerSocket paySocket;
    private ExecutorService pool;
    private final Map<String, String> oldHostFields = new HashMap<>();
    private String base;

    public static BackendStandIn start() {
        BackendStandIn b = new BackendStandIn();
        try {
            b.open();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        b.registerAll();
        return b;
    }

    /** One line per area. */
    void registerAll() {
        AccountApi.register(this);
        AccountMoreApi.register(this);
        HomeApi.register(this);
        QCardApi.register(this);
        HelpApi.register(this);
        MerchantApi.register(this);
        QuickPayApi.register(this);
        RecordsApi.register(this);
        CardPayApi.register(this);
    }

    public void web(String path, WebHandler h) {
        web.put(path, h);
    }

    /** A lepos action by the number of the native function that built its head (1000, 2004 ...). */
    public void lepos(int headFunction, LeposHandler h) {
        lepos.put(String.valueOf(headFunction), h);
    }

    /** A JSON action (head 10000): family "T" (qpay_cmd) or "U" (auth_center_cmd) and the command value. */
    public void lepos(String family, String command, LeposHandler h) {
        lepos.put(family + ":" + command, h);
    }

    public void tlv(String object, String action, TlvHandler h) {
        tlv.put(object + "/" + action, h);
    }

    public void pay(LeposHandler h) {
        payHandler = h;
    }

    /** http://127.0.0.1:port (no trailing slash). */
    public String baseUrl() {
        return base;
    }

    public int payPort() {
        return paySocket.getLocalPort();
    }

    public int tlvPort() {
        return tlvSocket.getLocalPort();
    }

    private void open() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 50);
        http.createContext("/", this::serveHttp);
        http.setExecutor(pool);
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        tlvSocket = new ServerSocket(0, 50, loopback);
        paySocket = new ServerSocket(0, 50, loopback);
        pool.execute(() -> acceptLoop(tlvSocket, this::serveTlv));
        pool.execute(() -> acceptLoop(paySocket, this::servePay));
        web(LOGIN_PROXY, this::serveLepos);
        web(PROXY, this::serveLepos);
        for (ServerHost h : ServerHost.values()) {
            System.clearProperty("serverHost." + h.name());
            String value;
            if (h == ServerHost.REGISTER_HOST) {
                value = "127.0.0.1";
            } else if (h == ServerHost.REGISTER_PORT) {
                value = String.valueOf(tlvSocket.getLocalPort());
            } else {
                value = local(h.getHost());
            }
            System.setProperty("serverHost." + h.name(), value);
        }
        oldHostFields.put("DOWNLOAD_APK_URL", Host.DOWNLOAD_APK_URL);
        oldHostFields.put("H5_SINATURE_AGREEMENT", Host.H5_SINATURE_AGREEMENT);
        oldHostFields.put("H5_QPAY_AGREEMENT", Host.H5_QPAY_AGREEMENT);
        oldHostFields.put("H5_NEW_MERCH_GUIDE", Host.H5_NEW_MERCH_GUIDE);
        Host.DOWNLOAD_APK_URL = base;
        Host.H5_SINATURE_AGREEMENT = local(Host.H5_SINATURE_AGREEMENT);
        Host.H5_QPAY_AGREEMENT = local(Host.H5_QPAY_AGREEMENT);
        Host.H5_NEW_MERCH_GUIDE = local(Host.H5_NEW_MERCH_GUIDE);
    }

    /** The same path (and query) on this stand-in. */
    public String local(String url) {
        URI uri = URI.create(url);
        String path = uri.getRawPath() == null ? "" : uri.getRawPath();
        return base + path + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
    }

    public void stop() {
        for (ServerHost h : ServerHost.values()) {
            System.clearProperty("serverHost." + h.name());
        }
        if (!oldHostFields.isEmpty()) {
            Host.DOWNLOAD_APK_URL = oldHostFields.get("DOWNLOAD_APK_URL");
            Host.H5_SINATURE_AGREEMENT = oldHostFields.get("H5_SINATURE_AGREEMENT");
            Host.H5_QPAY_AGREEMENT = oldHostFields.get("H5_QPAY_AGREEMENT");
            Host.H5_NEW_MERCH_GUIDE = oldHostFields.get("H5_NEW_MERCH_GUIDE");
        }
        http.stop(0);
        try {
            tlvSocket.close();
            paySocket.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    /** Keeps the stand-in running with the demo account (see Store.seedDemo) until killed. */
    public static void main(String[] args) throws InterruptedException {
        BackendStandIn b = start();
        b.store.seedDemo();
        System.out.println("backend stand-in: http " + b.baseUrl() + ", TLV port " + b.tlvPort() + ", pay port " + b.payPort());
        System.out.println("demo account: " + Store.DEMO_LOGIN + " / " + Store.DEMO_PASSWORD);
        Thread.currentThread().join();
    }

    // ---- HTTP ----

    private static Map<String, String> parseForm(String s) {
        Map<String, String> map = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) {
            return map;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            // A repeated name keeps its first value (the call's own username comes before the session's).
            map.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    private void serveHttp(HttpExchange ex) throws IOException {
        int status = 200;
        String contentType = "application/json; charset=utf-8";
        byte[] out;
        try {
            String path = ex.getRequestURI().getRawPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> form = type != null && type.startsWith("application/x-www-form-urlencoded") ? parseForm(body) : new LinkedHashMap<>();
            WebCall call = new WebCall(ex.getRequestMethod(), path, parseForm(ex.getRequestURI().getRawQuery()), form, body, store);
            WebHandler h = web.get(path);
            Object result;
            if (h == null) {
                status = 404;
                System.err.println("backend stand-in: no handler for " + path);
                result = "not found: " + path;
                contentType = "text/plain; charset=utf-8";
            } else {
                try {
                    result = h.handle(call);
                } catch (Refused r) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("error_code", r.code);
                    m.put("error_msg", r.getMessage());
                    m.put("code", r.code);
                    m.put("msg", r.getMessage());
                    result = m;
                }
                if (result instanceof String && (path.endsWith(".html") || ((String) result).startsWith("<!DOCTYPE html>"))) {
                    contentType = "text/html; charset=utf-8";
                }
            }
            out = result instanceof byte[] ? (byte[]) result
                    : (result instanceof String ? (String) result : GSON.toJson(result)).getBytes(StandardCharsets.UTF_8);
            if (result instanceof byte[]) {
                contentType = "application/octet-stream";
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            contentType = "text/plain; charset=utf-8";
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** lepos_proxy / lepos_login_proxy: p = Base64 of a packet; the reply is Base64. */
    private Object serveLepos(WebCall c) throws Exception {
        String p = c.param("p");
        if (p == null && c.body != null && c.body.startsWith("p=")) {
            // The signature upload posts "p=..." with no form content type.
            p = URLDecoder.decode(c.body.substring(2), StandardCharsets.UTF_8);
        }
        if (p == null) {
            throw new Refused(-1, "missing p");
        }
        // An unencoded '+' in the query arrives as a space.
        byte[] frame = Base64.getMimeDecoder().decode(p.replace(' ', '+'));
        Packet packet = Packet.read(new ByteArrayInputStream(frame));
        LeposCall call;
        String key;
        if (packet.function == 10000) {
            String text = packet.text();
            int bar = text.indexOf('|');
            String family = packet.headField(1);
            String json = text.substring(bar + 1);
            JsonObject o = json.isEmpty() ? new JsonObject() : new JsonParser().parse(json).getAsJsonObject();
            String command = "U".equals(family) ? str(o, "auth_center_cmd") : str(o, "qpay_cmd");
            call = new LeposCall(10000, family, text.substring(0, Math.max(bar, 0)), json, null, c, store);
            key = family + ":" + command;
        } else {
            call = new LeposCall(packet.function, null, null, null, packet.fields(), c, store);
            key = String.valueOf(packet.function);
        }
        Object result;
        LeposHandler h = lepos.get(key);
        if (h == null) {
            System.err.println("backend stand-in: no lepos handler for " + key);
            result = error("-1", "unknown action " + key);
        } else {
            try {
                result = h.handle(call);
            } catch (Refused r) {
                result = error(r.code, r.getMessage());
            }
        }
        byte[] raw = result instanceof byte[] ? (byte[]) result
                : (result instanceof String ? (String) result : GSON.toJson(result)).getBytes(StandardCharsets.UTF_8);
        return Base64.getEncoder().encodeToString(raw);
    }

    /** A JSON member as text; null where the object or the member is missing or null. */
    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static Map<String, Object> error(String code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("error_code", code);
        m.put("error_msg", message);
        return m;
    }

    // ---- TCP ----

    private interface SocketServer {
        void serve(Socket s) throws Exception;
    }

    private void acceptLoop(ServerSocket server, SocketServer handler) {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                pool.execute(() -> {
                    try (Socket socket = s) {
                        socket.setSoTimeout(30000);
                        handler.serve(socket);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            } catch (Exception e) {
                if (!server.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** One OA request per connection: {"O","A","D"} in, {"O","A","C","M","D"} out. */
    private void serveTlv(Socket s) throws Exception {
        Packet packet = Packet.readTlvRequest(s.getInputStream());
        JsonObject oa = new JsonParser().parse(packet.text()).getAsJsonObject();
        String object = str(oa, "O");
        String action = str(oa, "A");
        JsonObject d = oa.has("D") && oa.get("D").isJsonObject() ? oa.getAsJsonObject("D") : new JsonObject();
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("O", object);
        reply.put("A", action);
        TlvHandler h = tlv.get(object + "/" + action);
        if (h == null) {
            System.err.println("backend stand-in: no TLV handler for " + object + "/" + action);
            reply.put("C", "-1");
            reply.put("M", "unknown action");
        } else {
            try {
                Object result = h.handle(d);
                reply.put("C", "0");
                reply.put("M", "");
                if (result != null) {
                    reply.put("D", result);
                }
            } catch (Refused r) {
                reply.put("C", r.code);
                reply.put("M", r.getMessage());
            }
        }
        s.getOutputStream().write(Packet.tlvReply(GSON.toJson(reply)));
        s.getOutputStream().flush();
    }

    /** One POS transaction per connection: head 20000 + body (the request JSON) in, PosTransRespBean JSON out. */
    private void servePay(Socket s) throws Exception {
        Packet packet = Packet.read(s.getInputStream());
        List<byte[]> fields = packet.fields();
        String json = fields.isEmpty() || fields.get(0) == null ? "" : new String(fields.get(0), StandardCharsets.UTF_8);
        LeposCall call = new LeposCall(packet.function, null, null, json, fields, null, store);
        Object result;
        LeposHandler h = payHandler;
        if (h == null || packet.function != 20000) {
            result = error("-1", "no pay service");
        } else {
            try {
                result = h.handle(call);
            } catch (Refused r) {
                result = error(r.code, r.getMessage());
            }
        }
        s.getOutputStream().write(Packet.payReply(result instanceof String ? (String) result : GSON.toJson(result)));
        s.getOutputStream().flush();
    }
}
