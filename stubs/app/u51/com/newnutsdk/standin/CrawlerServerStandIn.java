// Stand-in for the mailbox-bill crawler server (app.u51 NutSDK): checks the signed headers and runs
// crawl tasks in memory against the mailboxes and bills that a run or a test registers.
package app.u51.com.newnutsdk.standin;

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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CrawlerServerStandIn {

    private static final String PREFIX = "/api.vendor.example/bdc-openapi-web/api/v1/sdk/email/";
    /** The server's copy of the SDK's signature key. */
    private static final byte[] SDK_KEY = "nutsdk-openapi-1".getBytes(StandardCharsets.US_ASCII);
    private static final long MAX_CLOCK_SKEW_MS = 5 * 60 * 1000;

    private static class MailType {
        String subType, host, loginUrl, jsurl;
        boolean sdkShow;
    }

    private static class Mailbox {
        String cookie;
        boolean needsVerifyCode;
        final List<JSONObject> bills = new ArrayList<>();
    }

    /** One crawl: polls counts the status calls made so far. */
    public static class Task {
        public String uuid, subType, userName, userId;
        public long created = System.currentTimeMillis();
        public int polls;
        public String type = "DOING";
    }

    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Map<String, String> tenants = new ConcurrentHashMap<>();
    private final Map<String, MailType> mailTypes = new ConcurrentHashMap<>();
    private final List<String> mailOrder = new ArrayList<>();
    private final Map<String, Mailbox> mailboxes = new ConcurrentHashMap<>();
    private final Map<String, Task> tasks = new ConcurrentHashMap<>();
    private volatile long taskTimeoutMs = 120000;

    private CrawlerServerStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    /** Starts on a free loopback port. */
    public static CrawlerServerStandIn start() throws IOException {
        return new CrawlerServerStandIn();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Points the SDK's crawler host at this server (read when NetServerManager is first built). */
    public void pointAppHere() {
        System.setProperty("serverHost.CRAWLER", baseUrl());
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public void addTenant(String tenantId, String sdkToken) {
        tenants.put(tenantId, sdkToken);
    }

    public synchronized void addMailType(String subType, String host, String loginUrl, String jsurl, boolean sdkShow) {
        MailType t = new MailType();
        t.subType = subType;
        t.host = host;
        t.loginUrl = loginUrl;
        t.jsurl = jsurl;
        t.sdkShow = sdkShow;
        mailTypes.put(subType, t);
        mailOrder.add(subType);
    }

    /** A mailbox the crawl can log in to with this cookie. */
    public void addMailbox(String userName, String cookie, boolean needsVerifyCode) {
        Mailbox m = new Mailbox();
        m.cookie = cookie;
        m.needsVerifyCode = needsVerifyCode;
        mailboxes.put(userName, m);
    }

    /** A card bill mail in a registered mailbox; each one takes one status poll to read. */
    public void addBill(String userName, int bankId, String billMonth, int shoppingSheetCount) {
        try {
            mailboxes.get(userName).bills.add(new JSONObject().put("bankId", bankId).put("billMonth", billMonth)
                    .put("shoppingSheetCount", shoppingSheetCount).put("billID", UUID.randomUUID().toString()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setTaskTimeoutMs(long taskTimeoutMs) {
        this.taskTimeoutMs = taskTimeoutMs;
    }

    public Task task(String uuid) {
        return tasks.get(uuid);
    }

    public List<Task> tasks() {
        return new ArrayList<>(tasks.values());
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        try {
            String userId = verify(ex);
            if (userId == null) {
                send(ex, 401, new JSONObject().put("success", false).put("errors", new JSONArray()
                        .put(new JSONObject().put("code", 401).put("message", "签名校验失败"))));
                return;
            }
            if (!path.startsWith(PREFIX)) {
                send(ex, 404, new JSONObject().put("success", false).put("errorMsg", "not found"));
                return;
            }
            String rest = path.substring(PREFIX.length());
            if (rest.equals("crawler/supportmail") && "GET".equals(ex.getRequestMethod())) {
                send(ex, 200, supportMail());
            } else if (rest.equals("crawler/task") && "POST".equals(ex.getRequestMethod())) {
                send(ex, 200, createTask(new JSONObject(body), userId));
            } else if (rest.startsWith("tasks/") && rest.endsWith("/status")) {
                send(ex, 200, status(rest.substring(6, rest.length() - 7)));
            } else {
                send(ex, 404, new JSONObject().put("success", false).put("errorMsg", "not found"));
            }
        } catch (JSONException e) {
            ex.sendResponseHeaders(400, -1);
            ex.close();
        }
    }

    /** Returns the caller's user id when the signed headers are right, else null. */
    private String verify(HttpExchange ex) throws IOException {
        String tenantId = ex.getRequestHeaders().getFirst("tenantId");
        String userId = ex.getRequestHeaders().getFirst("userId");
        String timestamp = ex.getRequestHeaders().getFirst("timestamp");
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (tenantId == null || userId == null || timestamp == null || auth == null
                || !"android".equals(ex.getRequestHeaders().getFirst("X-NutOpenapi-FromType"))) {
            return null;
        }
        tenantId = URLDecoder.decode(tenantId, "UTF-8");
        userId = URLDecoder.decode(userId, "UTF-8");
        String token = tenants.get(tenantId);
        long ts;
        try {
            ts = Long.parseLong(timestamp);
        } catch (NumberFormatException e) {
            return null;
        }
        if (token == null || Math.abs(System.currentTimeMillis() - ts) > MAX_CLOCK_SKEW_MS) {
            return null;
        }
        String expected = tenantId + "|" + userId + "|" + timestamp + "|" + token;
        return expected.equals(decrypt(auth)) ? userId : null;
    }

    private static String decrypt(String hex) {
        try {
            if (hex.length() % 2 != 0) return null;
            byte[] data = new byte[hex.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(SDK_KEY, "AES"));
            return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private synchronized JSONObject supportMail() throws JSONException {
        JSONArray data = new JSONArray();
        int order = 0;
        for (String subType : mailOrder) {
            MailType t = mailTypes.get(subType);
            data.put(new JSONObject().put("taskSubType", t.subType).put("host", t.host).put("imgUrl", "")
                    .put("status", true).put("statusDesc", "").put("sdkShow", t.sdkShow)
                    .put("items", new JSONObject().put("loginUrl", t.loginUrl).put("order", order++).put("jsurl", t.jsurl)));
        }
        return new JSONObject().put("success", true).put("data", data);
    }

    private JSONObject createTask(JSONObject req, String userId) throws JSONException {
        String subType = req.optString("taskSubType");
        String userName = req.optString("userName");
        if (!mailTypes.containsKey(subType)) {
            return new JSONObject().put("success", false).put("errorMsg", "不支持该邮箱");
        }
        if (userName.isEmpty() || req.optString("mailCookies").isEmpty()) {
            return new JSONObject().put("success", false).put("errorMsg", "邮箱账号或登录信息为空");
        }
        Task t = new Task();
        t.uuid = UUID.randomUUID().toString().replace("-", "");
        t.subType = subType;
        t.userName = userName;
        t.userId = userId;
        Mailbox box = mailboxes.get(userName);
        if (box == null || !box.cookie.equals(req.optString("mailCookies"))) {
            t.type = "DONE_FAIL";
        } else if (box.needsVerifyCode) {
            t.type = "WAIT_CODE";
        }
        tasks.put(t.uuid, t);
        return new JSONObject().put("success", true)
                .put("data", new JSONObject().put("uuid", t.uuid).put("type", "EMAIL").put("subType", subType));
    }

    private JSONObject status(String uuid) throws JSONException {
        Task t = tasks.get(uuid);
        JSONObject data = new JSONObject().put("taskId", uuid).put("timestamp", System.currentTimeMillis())
                .put("crawlTaskType", "EMAIL").put("isCanLeave", false);
        if (t == null) {
            return new JSONObject().put("success", true).put("data", data.put("type", "UNABLE")
                    .put("description", "任务还未创建").put("finished", false).put("totalProgress", 0));
        }
        synchronized (t) {
            data.put("crawlTaskSubType", t.subType);
            List<JSONObject> bills = mailboxes.containsKey(t.userName) ? mailboxes.get(t.userName).bills : new ArrayList<JSONObject>();
            if ("DOING".equals(t.type)) {
                t.polls++;
                if (System.currentTimeMillis() - t.created > taskTimeoutMs) {
                    t.type = "TIMEOUT";
                } else if (t.polls > bills.size()) {
                    t.type = "DONE_SUCC";
                }
            }
            int read = Math.min(t.polls, bills.size());
            data.put("type", t.type).put("finished", !"DOING".equals(t.type))
                    .put("totalProgress", "DONE_SUCC".equals(t.type) ? 100 : read * 100 / (bills.size() + 1));
            switch (t.type) {
                case "DOING":
                    data.put("description", "正在读取账单 " + read + "/" + bills.size());
                    break;
                case "DONE_SUCC":
                    data.put("description", "导入完成").put("resultDetail",
                            new JSONObject().put("accountId", t.userName).put("results", new JSONArray(bills)));
                    break;
                case "WAIT_CODE":
                    data.put("description", "需要验证码");
                    break;
                case "TIMEOUT":
                    data.put("description", "导入超时");
                    break;
                default:
                    data.put("description", "邮箱登录失败");
            }
        }
        return new JSONObject().put("success", true).put("data", data);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, JSONObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
