// Stand-in for the online-service chat server (im.baida SDK): the HTTP calls of
// index.php?mod=mySDKIM, the image upload and the socket.io push channel (engine.io 3, polling).
// Messages, unread marks, judgements and uploads are kept in memory; agent messages come from the
// run or test through agentSay.
package im.baida.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatServerStandIn {

    /** One stored message; sender 1 customer, 2 agent. */
    public static class Msg {
        public long id;
        public int sender;
        public int type;
        public String content;
        public String ref;
        public String msgId;
        public int deskId;
        public String deskName = "";
        public long createtime;
        public String original = "";
        public int rsf;
        public Integer judge;
    }

    private static class Session {
        final LinkedBlockingQueue<String> out = new LinkedBlockingQueue<>();
        volatile String openid;
        volatile boolean closed;
    }

    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final String base;
    private final Map<String, String> apps = new ConcurrentHashMap<>();
    private final Map<String, List<Msg>> chats = new HashMap<>();
    private final Map<String, Long> readMarks = new HashMap<>();
    private final Map<String, Map<String, String>> customers = new HashMap<>();
    private final Map<String, String> signs = new ConcurrentHashMap<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private long nextId = 1;
    private volatile String welcome = "";
    private volatile int frequency = 3000;

    private ChatServerStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/index.php", this::api);
        server.createContext("/upload", this::upload);
        server.createContext("/img/", this::image);
        server.createContext("/socket.io/", this::socket);
        server.setExecutor(pool);
        server.start();
    }

    /** Starts on a free loopback port. */
    public static ChatServerStandIn start() throws IOException {
        return new ChatServerStandIn();
    }

    /** Points the app's chat host and push socket at this server. */
    public void pointAppHere() {
        System.setProperty("serverHost.CHAT", base);
        System.setProperty("serverHost.CHAT_SOCKET", base);
    }

    public String baseUrl() {
        return base;
    }

    public void registerApp(String appId, String appKey) {
        apps.put(appId, appKey);
    }

    public void setWelcome(String welcome) {
        this.welcome = welcome;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void stop() {
        for (Session s : sessions.values()) close(s);
        server.stop(0);
        pool.shutdownNow();
    }

    /** The conversation of one customer as stored, oldest first. */
    public synchronized List<Msg> history(String openid) {
        return new ArrayList<>(chat(openid));
    }

    /** How many push sockets are logged in for this customer. */
    public int sockets(String openid) {
        int n = 0;
        for (Session s : sessions.values()) {
            if (openid.equals(s.openid)) n++;
        }
        return n;
    }

    /** The fields the customer last sent with a message (nick, location, name, ...). */
    public synchronized Map<String, String> customer(String openid) {
        return customers.get(openid);
    }

    /**
     * An agent answers a customer: stored, then pushed to the customer's connected sockets. An
     * automatic answer (autoReply) can be rated; its "original" is its own msg_id.
     */
    public Msg agentSay(String openid, int deskId, String deskName, int type, String content, String ref, boolean autoReply) {
        Msg m = new Msg();
        m.sender = 2;
        m.type = type;
        m.content = content;
        m.ref = ref;
        m.msgId = UUID.randomUUID().toString().replace("-", "");
        m.deskId = deskId;
        m.deskName = deskName;
        m.rsf = autoReply ? 1 : 0;
        m.original = autoReply ? m.msgId : "";
        store(openid, m);
        JSONArray event = new JSONArray();
        try {
            JSONObject o = new JSONObject();
            o.put("sender", 2).put("type", type).put("content", content).put("ref", ref).put("msg_id", m.msgId)
                    .put("desk_name", deskName).put("desk_head", "").put("desk_id", "" + deskId)
                    .put("createtime", m.createtime).put("original", m.original).put("RSF", m.rsf);
            event.put("new_msg").put(URLEncoder.encode(o.toString(), "UTF-8"));
        } catch (JSONException | IOException e) {
            throw new IllegalStateException(e);
        }
        for (Session s : sessions.values()) {
            if (openid.equals(s.openid)) s.out.add("42" + event);
        }
        return m;
    }

    private List<Msg> chat(String openid) {
        List<Msg> list = chats.get(openid);
        if (list == null) {
            list = new ArrayList<>();
            chats.put(openid, list);
        }
        return list;
    }

    private synchronized void store(String openid, Msg m) {
        m.id = nextId++;
        m.createtime = System.currentTimeMillis() / 1000;
        chat(openid).add(m);
    }

    private long lastId(String openid) {
        List<Msg> list = chat(openid);
        return list.isEmpty() ? 0 : list.get(list.size() - 1).id;
    }

    // ---- HTTP API ----

    private void api(HttpExchange ex) throws IOException {
        Map<String, String> q = form(ex.getRequestURI().getRawQuery());
        Map<String, String> p = form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
        JSONObject reply;
        try {
            reply = act(q.get("act"), p);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        send(ex, 200, "application/json; charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject ret(int code, String msg) throws JSONException {
        return new JSONObject().put("retCode", code).put("retMsg", msg);
    }

    private synchronized JSONObject act(String act, Map<String, String> p) throws JSONException {
        String appId = p.get("appid");
        if (appId == null || !apps.containsKey(appId) || !apps.get(appId).equals(p.get("appkey"))) {
            return ret(1001, "appid或appkey错误");
        }
        String openid = p.get("openid");
        if (openid == null || openid.isEmpty()) {
            return ret(1002, "openid不能为空");
        }
        if ("getConfig".equals(act)) {
            String sign = UUID.randomUUID().toString();
            signs.put(sign, openid);
            return ret(0, "ok").put("data", new JSONObject().put("sign", sign).put("url", base + "/upload")
                    .put("welcome_msg", welcome).put("frequency", frequency).put("end_id", lastId(openid)));
        }
        if ("getChatDetaiList".equals(act)) {
            long largest = parseLong(p.get("largestid"), Long.MAX_VALUE);
            JSONArray data = new JSONArray();
            List<Msg> list = chat(openid);
            for (int i = list.size() - 1; i >= 0 && data.length() < 20; i--) {
                Msg m = list.get(i);
                if (m.id >= largest) continue;
                data.put(new JSONObject().put("id", "" + m.id).put("sender", "" + m.sender).put("type", "" + m.type)
                        .put("content", m.content).put("ref", m.ref).put("msg_id", m.msgId).put("desk_id", m.deskId)
                        .put("createtime", "" + m.createtime));
            }
            readMarks.put(openid, lastId(openid));
            return ret(0, "ok").put("data", data);
        }
        if ("getMsg".equals(act)) {
            long end = parseLong(p.get("end_id"), 0);
            JSONArray items = new JSONArray();
            for (Msg m : chat(openid)) {
                if (m.id <= end || m.sender != 2) continue;
                items.put(new JSONObject().put("sender", "" + m.sender).put("type", "" + m.type).put("content", m.content)
                        .put("ref", m.ref).put("msg_id", m.msgId)
                        .put("desk_info", new JSONObject().put("name", m.deskName).put("head", "").put("id", m.deskId))
                        .put("createtime", "" + m.createtime).put("original", m.original).put("RSF", m.rsf));
            }
            readMarks.put(openid, lastId(openid));
            return ret(0, "ok").put("data", new JSONObject().put("list", items).put("frequency", frequency)
                    .put("end_id", Math.max(end, lastId(openid))));
        }
        if ("sendMsg".equals(act)) {
            int type = (int) parseLong(p.get("type"), 0);
            String msgId = p.get("msg_id");
            String content = p.get("content") == null ? "" : p.get("content");
            String ref = p.get("ref") == null ? "" : p.get("ref");
            if (msgId == null || msgId.isEmpty() || (type != 1 && type != 2)) {
                return ret(1003, "参数错误");
            }
            if ((type == 1 && content.isEmpty()) || (type == 2 && !uploads.containsKey(imageKey(ref)))) {
                return ret(1004, "消息内容为空");
            }
            for (Msg m : chat(openid)) {
                if (msgId.equals(m.msgId)) return ret(0, "发送成功");
            }
            Msg m = new Msg();
            m.sender = 1;
            m.type = type;
            m.content = content;
            m.ref = ref;
            m.msgId = msgId;
            store(openid, m);
            Map<String, String> profile = new HashMap<>(p);
            for (String k : new String[]{"appid", "appkey", "msg_id", "type", "content", "ref"}) profile.remove(k);
            customers.put(openid, profile);
            return ret(0, "发送成功");
        }
        if ("autoReplyJudge".equals(act)) {
            int judge = (int) parseLong(p.get("judge"), -1);
            if (judge != 0 && judge != 1) return ret(1003, "参数错误");
            for (Msg m : chat(openid)) {
                if (m.rsf == 1 && m.original.equals(p.get("original"))) {
                    m.judge = judge;
                    return ret(0, "评价成功");
                }
            }
            return ret(1005, "消息不存在");
        }
        if ("getUnreadMsgNum".equals(act)) {
            long mark = readMarks.containsKey(openid) ? readMarks.get(openid) : 0;
            int n = 0;
            for (Msg m : chat(openid)) {
                if (m.sender == 2 && m.id > mark) n++;
            }
            return ret(0, "ok").put("data", new JSONObject().put("unread_msg_num", n));
        }
        return ret(1000, "未知接口");
    }

    private static long parseLong(String s, long def) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    // ---- image upload and download ----

    private String imageKey(String url) {
        String https = base.replace("http:", "https:") + "/img/";
        if (url.startsWith(base + "/img/")) return url.substring(base.length() + 5);
        if (url.startsWith(https)) return url.substring(https.length());
        return "";
    }

    private void upload(HttpExchange ex) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        String sign = ex.getRequestHeaders().getFirst("Authorization");
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] file = null;
        if (type != null && type.contains("boundary=")) {
            file = part(body, type.substring(type.indexOf("boundary=") + 9), "filecontent");
        }
        String reply;
        if (sign == null || !signs.containsKey(sign)) {
            reply = "{\"code\":401,\"message\":\"sign error\"}";
        } else if (file == null || file.length == 0) {
            reply = "{\"code\":400,\"message\":\"no file\"}";
        } else {
            String key = UUID.randomUUID().toString().replace("-", "");
            uploads.put(key, file);
            reply = "{\"code\":0,\"data\":{\"download_url\":\"" + base + "/img/" + key + "\"}}";
        }
        send(ex, 200, "application/json", reply.getBytes(StandardCharsets.UTF_8));
    }

    /** The bytes of the multipart part with the given name, or null. */
    private static byte[] part(byte[] body, String boundary, String name) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int headStart = at + delim.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = indexOf(body, delim, headStart);
            if (headEnd < 0 || next < 0) return null;
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            if (head.contains("name=\"" + name + "\"")) {
                byte[] out = new byte[next - 2 - (headEnd + 4)];
                System.arraycopy(body, headEnd + 4, out, 0, out.length);
                return out;
            }
            at = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = from; i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[i + j] != pat[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private void image(HttpExchange ex) throws IOException {
        byte[] img = uploads.get(ex.getRequestURI().getPath().substring(5));
        if (img == null) {
            send(ex, 404, "text/plain", new byte[0]);
        } else {
            send(ex, 200, "application/octet-stream", img);
        }
    }

    // ---- socket.io over engine.io 3 long polling ----

    private void socket(HttpExchange ex) throws IOException {
        Map<String, String> q = form(ex.getRequestURI().getRawQuery());
        String sid = q.get("sid");
        if (sid == null) {
            sid = UUID.randomUUID().toString().replace("-", "");
            Session s = new Session();
            sessions.put(sid, s);
            String open = "0{\"sid\":\"" + sid + "\",\"upgrades\":[],\"pingInterval\":25000,\"pingTimeout\":60000}";
            sendText(ex, 200, payload(open, "40"));
            return;
        }
        Session s = sessions.get(sid);
        if (s == null || s.closed) {
            sendText(ex, 400, "unknown sid");
            return;
        }
        if ("POST".equals(ex.getRequestMethod())) {
            for (String packet : unpayload(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8))) {
                onPacket(s, packet);
            }
            sendText(ex, 200, "ok");
            return;
        }
        List<String> packets = new ArrayList<>();
        try {
            String first = s.out.poll(20, TimeUnit.SECONDS);
            if (first != null) packets.add(first);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        s.out.drainTo(packets);
        packets.remove("");
        if (packets.isEmpty()) packets.add(s.closed ? "1" : "6");
        sendText(ex, 200, payload(packets.toArray(new String[0])));
    }

    private void onPacket(Session s, String packet) {
        if (packet.startsWith("2")) {
            s.out.add("3" + packet.substring(1));
        } else if (packet.startsWith("1") || packet.startsWith("41")) {
            close(s);
        } else if (packet.startsWith("42")) {
            try {
                JSONArray event = new JSONArray(packet.substring(2));
                if ("login".equals(event.getString(0))) {
                    // "<channel>.<appId>.<deviceId>_<openid>"
                    String[] parts = event.getString(1).split("\\.", 3);
                    if (parts.length == 3 && apps.containsKey(parts[1]) && parts[2].indexOf('_') >= 0) {
                        s.openid = parts[2].substring(parts[2].indexOf('_') + 1);
                    }
                }
            } catch (JSONException e) {
                // not an event: ignored
            }
        }
    }

    private void close(Session s) {
        s.closed = true;
        s.openid = null;
        s.out.add("");
    }

    private static String payload(String... packets) {
        StringBuilder sb = new StringBuilder();
        for (String p : packets) sb.append(p.length()).append(':').append(p);
        return sb.toString();
    }

    private static List<String> unpayload(String data) {
        List<String> out = new ArrayList<>();
        int i = 0;
        while (i < data.length()) {
            int colon = data.indexOf(':', i);
            if (colon < 0) break;
            int n = Integer.parseInt(data.substring(i, colon));
            out.add(data.substring(colon + 1, colon + 1 + n));
            i = colon + 1 + n;
        }
        return out;
    }

    // ---- plumbing ----

    private static Map<String, String> form(String raw) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void sendText(HttpExchange ex, int code, String text) throws IOException {
        send(ex, code, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
