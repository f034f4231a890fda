package com.ixdevo.android.lepos;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * Session of the packet layer: merchant, user, session id and install id, and the builders of the
 * head and body byte arrays that codec/ and tlv/ frame and send. The native handle comes from the
 * one {@link com.ixdevo.android.leshua.Device} it owns, and every builder takes it back first.
 * <p>
 * Packet format (all integers little-endian):
 * <ul>
 * <li><b>Field list</b>: each field is an int32 byte length and then that many bytes; a String is
 * UTF-8, an int is its decimal text, a null String or Integer has length -1 and no bytes.</li>
 * <li><b>Head</b> (nativeFunction2, 67, 1000, 1004, 1010, 1024, 2004, 2008, 2010, 2016, 2022, 2024,
 * 2026, 2038, 2040, 10000, 10006, 20000, 30000): ASCII "LP", int32 number of the function that
 * built it, one byte field count, then that many fields. Only 10000 has fields: p0, p1 (the
 * command family: "T" qpay_cmd, "U" auth_center_cmd, "1" TLV socket) and an 8-byte random key.</li>
 * <li><b>Body</b> (every other builder with byte[] result): the field list of its arguments after
 * the handle, in order; nativeFunction68 sends (install id, device model, package name of the
 * Context, app type). nativeFunction10001 instead sends one mode byte and the UTF-8 text XORed byte
 * by byte with a repeating key: mode 1 = the local key ASCII "LOCALKEY" (useLocalKey true), mode 2
 * = the random key of the last 10000 head (useLocalKey false).</li>
 * <li><b>Frames</b>: nativeFunction59 = head + body; 60 = head + int32 length + body; 61 = head +
 * int32 length + body + extra (one zero byte). Heads 2 and 67 go in 59 frames, so a reader takes
 * the rest as body; after any other head comes the length. The app Base64-encodes the frame as the
 * p parameter, or puts it in the TLV socket packet (tlv/), or sends it raw (tcp/).</li>
 * <li>nativeFunction66 gives the length of the last body built, nativeFunction103 reads the
 * terminal-login reply: an int32 result code, 0 = logged in (-1 when shorter than 4 bytes).</li>
 * </ul>
 * The native side (leshua.Device, stubs/native) uses the same field list and local key: its
 * nativeFunction3 is the field list (user name, version) and nativeFunction10021 gives the PIN as
 * upper-case hex of its UTF-8 bytes XORed with the local key.
 */
public class Device {
    private static final byte[] LOCAL_KEY = "LOCALKEY".getBytes(StandardCharsets.US_ASCII);
    private static final SecureRandom RANDOM = new SecureRandom();

    private static Device instance;

    /**
     * Install id, kept in preferences by LeposHelper.initDevice.
     */
    public String simSerialNumber;

    private String merchantId;
    private String username;
    private String sessionId;
    private String sourceDir;
    private int appType;

    private com.ixdevo.android.leshua.Device leShuaDevice;
    private byte[] randomKey;
    private int lastBodyLength;

    private Device() {
    }

    public static synchronized Device getInstance() {
        if (instance == null) {
            instance = new Device();
        }
        return instance;
    }

    /**
     * Created on first use with the app type set so far, so the native library is loaded only when
     * a packet is built.
     */
    public synchronized com.ixdevo.android.leshua.Device getLeShuaDevice() {
        if (leShuaDevice == null) {
            leShuaDevice = new com.ixdevo.android.leshua.Device(appType);
        }
        return leShuaDevice;
    }

    public int getDevice() {
        return getLeShuaDevice().getDevice();
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public void setSourceDir(String sourceDir) {
        this.sourceDir = sourceDir;
    }

    private static Device session(int device) {
        Device session = getInstance();
        if (session.getDevice() != device) {
            throw new IllegalArgumentException("unknown device handle " + device);
        }
        return session;
    }

    private static void putInt(ByteArrayOutputStream out, int value) {
        out.write(value);
        out.write(value >> 8);
        out.write(value >> 16);
        out.write(value >> 24);
    }

    private static void putFields(ByteArrayOutputStream out, Object... fields) {
        for (Object field : fields) {
            if (field == null) {
                putInt(out, -1);
                continue;
            }
            byte[] bytes = field instanceof byte[] ? (byte[]) field : String.valueOf(field).getBytes(StandardCharsets.UTF_8);
            putInt(out, bytes.length);
            out.write(bytes, 0, bytes.length);
        }
    }

    private static byte[] head(int device, int function, Object... fields) {
        session(device);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write('L');
        out.write('P');
        putInt(out, function);
        out.write(fields.length);
        putFields(out, fields);
        return out.toByteArray();
    }

    private static byte[] body(int device, Object... fields) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        putFields(out, fields);
        return remember(device, out.toByteArray());
    }

    private static byte[] remember(int device, byte[] body) {
        session(device).lastBodyLength = body.length;
        return body;
    }

    private static byte[] join(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }

    public static byte[] nativeFunction2(int device) {
        return head(device, 2);
    }

    public static byte[] nativeFunction3(int device, String simSerial, int appVersion, String version) {
        return body(device, simSerial, appVersion, version);
    }

    public static byte[] nativeFunction59(int device, byte[] head, byte[] body) {
        session(device);
        return join(head, body);
    }

    public static byte[] nativeFunction60(int device, byte[] head, byte[] length, byte[] body) {
        session(device);
        return join(head, length, body);
    }

    public static byte[] nativeFunction61(int device, byte[] head, byte[] length, byte[] body, byte[] extra) {
        session(device);
        return join(head, length, body, extra);
    }

    public static int nativeFunction66(int device) {
        return session(device).lastBodyLength;
    }

    public static byte[] nativeFunction67(int device) {
        return head(device, 67);
    }

    public static byte[] nativeFunction68(int device, String simSerial, String deviceModel, Context context) {
        return body(device, simSerial, deviceModel, context == null ? null : context.getPackageName(), session(device).appType);
    }

    public static int nativeFunction103(int device, byte[] reply) {
        session(device);
        if (reply == null || reply.length < 4) {
            return -1;
        }
        return (reply[0] & 0xFF) | (reply[1] & 0xFF) << 8 | (reply[2] & 0xFF) << 16 | (reply[3] & 0xFF) << 24;
    }

    public static byte[] nativeFunction1000(int device) {
        return head(device, 1000);
    }

    public static byte[] nativeFunction1001(int device, String user, String password) {
        return body(device, user, password);
    }

    public static byte[] nativeFunction1004(int device) {
        return head(device, 1004);
    }

    public static byte[] nativeFunction1005(int device, String oldPassword, String newPassword) {
        return body(device, oldPassword, newPassword);
    }

    public static byte[] nativeFunction1010(int device) {
        return head(device, 1010);
    }

    public static byte[] nativeFunction1011(int device, String tradeNo, String tradeType, String swipFlag, String inputKey, String secKey, String ksn) {
        return body(device, tradeNo, tradeType, swipFlag, inputKey, secKey, ksn);
    }

    public static byte[] nativeFunction1024(int device) {
        return head(device, 1024);
    }

    public static byte[] nativeFunction1025(int device, String p0, String p1, String p2, String p3) {
        return body(device, p0, p1, p2, p3);
    }

    public static byte[] nativeFunction1026(int device, String tradeNo, String tradeType, String swipFlag, String inputKey, String secKey, String ksn, String cancelFlag) {
        return body(device, tradeNo, tradeType, swipFlag, inputKey, secKey, ksn, cancelFlag);
    }

    public static byte[] nativeFunction2004(int device) {
        return head(device, 2004);
    }

    public static byte[] nativeFunction2005(int device, int amount) {
        return body(device, amount);
    }

    public static byte[] nativeFunction2008(int device) {
        return head(device, 2008);
    }

    public static byte[] nativeFunction2009(int device, int startIndex, int pageSize, String beginDate, String endDate) {
        return body(device, startIndex, pageSize, beginDate, endDate);
    }

    public static byte[] nativeFunction2010(int device) {
        return head(device, 2010);
    }

    public static byte[] nativeFunction2011(int device, String transactionId, String tradeCode) {
        return body(device, transactionId, tradeCode);
    }

    public static byte[] nativeFunction2013(int device, String guideCode, String businessId, String signPic) {
        return body(device, guideCode, businessId, signPic);
    }

    public static byte[] nativeFunction2016(int device) {
        return head(device, 2016);
    }

    public static byte[] nativeFunction2017(int device, String model, String version) {
        return body(device, model, version);
    }

    public static byte[] nativeFunction2022(int device) {
        return head(device, 2022);
    }

    public static byte[] nativeFunction2023(int device, String page, String pageCount) {
        return body(device, page, pageCount);
    }

    public static byte[] nativeFunction2024(int device) {
        return head(device, 2024);
    }

    public static byte[] nativeFunction2025(int device, String p0, String p1, String p2, int bind, String p4) {
        return body(device, p0, p1, p2, bind, p4);
    }

    public static byte[] nativeFunction2026(int device) {
        return head(device, 2026);
    }

    public static byte[] nativeFunction2038(int device) {
        return head(device, 2038);
    }

    public static byte[] nativeFunction2039(int device, String account) {
        return body(device, account);
    }

    public static byte[] nativeFunction2040(int device) {
        return head(device, 2040);
    }

    public static byte[] nativeFunction2041(int device, String account, String verifyCode) {
        return body(device, account, verifyCode);
    }

    /**
     * A head that carries a new random key; the next nativeFunction10001 with useLocalKey false
     * encodes with it.
     */
    public static byte[] nativeFunction10000(int device, String p0, String p1) {
        byte[] key = new byte[8];
        RANDOM.nextBytes(key);
        session(device).randomKey = key;
        return head(device, 10000, p0, p1, key);
    }

    public static byte[] nativeFunction10001(int device, String data, boolean useLocalKey) {
        byte[] key = useLocalKey ? LOCAL_KEY : session(device).randomKey;
        if (key == null) {
            throw new IllegalStateException("nativeFunction10000 has not made a key yet");
        }
        byte[] plain = data.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[plain.length + 1];
        out[0] = (byte) (useLocalKey ? 1 : 2);
        for (int i = 0; i < plain.length; i++) {
            out[i + 1] = (byte) (plain[i] ^ key[i % key.length]);
        }
        return remember(device, out);
    }

    public static byte[] nativeFunction10006(int device) {
        return head(device, 10006);
    }

    public static byte[] nativeFunction10007(int device, String tradeNo, String tradeType, String swipFlag, String canAmount, String inputKey, String secKey, String ksn, String cancelFlag, String batch, Integer posTradeFlag) {
        return body(device, tradeNo, tradeType, swipFlag, canAmount, inputKey, secKey, ksn, cancelFlag, batch, posTradeFlag);
    }

    public static byte[] nativeFunction20000(int device) {
        return head(device, 20000);
    }

    public static byte[] nativeFunction20001(int device, String json) {
        return body(device, json);
    }

    public static byte[] nativeFunction30000(int device) {
        return head(device, 30000);
    }

    public static byte[] nativeFunction30001(int device, String clearId) {
        return body(device, clearId);
    }
}
