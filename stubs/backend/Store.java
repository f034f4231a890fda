// Stand-in for the app's backend: everything it keeps, in memory. Accounts, merchants, sessions
// and verify codes are typed; the other collections are plain maps/lists of JSON-like maps that
// each area's handlers fill and read (keys as in the app's beans, plus "merchant_id").
package backend;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Store {
    private static final SecureRandom RANDOM = new SecureRandom();

    public static class Merchant {
        public String id;
        /** merchant_myself_name. */
        public String name;
        public String type = "0";
        public String status = "1";
        /** Audit pass level (1, 2, 3). */
        public int level = 1;
        /** MerchantDataBean fields by their JSON names. */
        public final Map<String, Object> data = new ConcurrentHashMap<>();
        /** Limits (LimitDetailBean shape) and rates (commission fields), as the areas fill them. */
        public final Map<String, Object> limits = new ConcurrentHashMap<>();
        public final Map<String, Object> rates = new ConcurrentHashMap<>();
        /** Quick-pay config (RespQpayConfigBean data: onceAmount, dayAmount, t0/t1 rates ..., amounts in fen). */
        public final Map<String, Object> qpayConfig = new ConcurrentHashMap<>();
    }

    public static class Account {
        public String loginName;
        /** MD5 of the password, 32 upper-case hex, as the app sends it. */
        public String passwordMd5;
        public String mobile;
        public Merchant merchant;
    }

    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    public final Map<String, Merchant> merchants = new ConcurrentHashMap<>();
    /** Session id to login name. */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, String> sentCodes = new ConcurrentHashMap<>();

    public final List<Map<String, Object>> cards = Collections.synchronizedList(new ArrayList<>());
    public final List<Map<String, Object>> posDevices = Collections.synchronizedList(new ArrayList<>());
    /** Orders and trades, by order id. */
    public final Map<String, Map<String, Object>> orders = Collections.synchronizedMap(new LinkedHashMap<>());
    public final List<Map<String, Object>> settlements = Collections.synchronizedList(new ArrayList<>());
    public final List<Map<String, Object>> coupons = Collections.synchronizedList(new ArrayList<>());
    public final List<Map<String, Object>> notices = Collections.synchronizedList(new ArrayList<>());
    public final List<Map<String, Object>> messages = Collections.synchronizedList(new ArrayList<>());
    public final List<Map<String, Object>> feedback = Collections.synchronizedList(new ArrayList<>());
    /** Home page recommend strip (global): iconUrl, jumpType, jumpUrl, title, sort, recommendId, optional min_app_version. */
    public final List<Map<String, Object>> recommends = Collections.synchronizedList(new ArrayList<>());
    /** Invitation texts sent to phone contacts: merchant_id, mobile, sms. */
    public final List<Map<String, Object>> invites = Collections.synchronizedList(new ArrayList<>());
    /** Channel statistics uploads (ad_app_count): identity, channel, type, merchantId, amount, ts. */
    public final List<Map<String, Object>> channelStats = Collections.synchronizedList(new ArrayList<>());
    /** Member (VIP) offer: price of one period in fen, and whether the buy switch starts on for a first buy / a renewal. */
    public volatile String vipPrice = "9800";
    public volatile String vipSwitchFirstBuy = "1";
    public volatile String vipSwitchAgainBuy = "0";
    /** Install ids that did the terminal login. */
    public final java.util.Set<String> terminals = ConcurrentHashMap.newKeySet();
    /** Channel check answer (ios_pass_check): "1" shows the loan tab. */
    public volatile String passCheck = "0";
    /** T0 windows by channel (quickPay, swipe, scanPay, unionQrCode, realNamePay, cardNight): {FTxStartTime, FTxEndTime, FTxType}. */
    public final Map<String, Map<String, String>> t0Windows = new ConcurrentHashMap<>();
    /** Anything else an area keeps, by a name it chooses. */
    public final Map<String, Object> other = new ConcurrentHashMap<>();

    private int nextMerchant = 1;

    public static String md5(String plain) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(plain.getBytes("UTF-8"))) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new account with its own new merchant (level 1). */
    public synchronized Account addAccount(String loginName, String password, String mobile, String merchantName) {
        Merchant m = new Merchant();
        m.id = String.valueOf(8000000 + nextMerchant++);
        m.name = merchantName;
        m.data.put("merchant_id", m.id);
        m.data.put("mobile", mobile);
        m.data.put("applicant", merchantName);
        m.data.put("audit_status", "");
        merchants.put(m.id, m);
        Account a = new Account();
        a.loginName = loginName;
        a.passwordMd5 = md5(password);
        a.mobile = mobile;
        a.merchant = m;
        accounts.put(loginName, a);
        return a;
    }

    /** The account with this login name or this mobile, or null. */
    public Account account(String nameOrMobile) {
        if (nameOrMobile == null) {
            return null;
        }
        Account a = accounts.get(nameOrMobile);
        if (a != null) {
            return a;
        }
        for (Account each : accounts.values()) {
            if (nameOrMobile.equals(each.mobile)) {
                return each;
            }
        }
        return null;
    }

    public String openSession(Account account) {
        String id = UUID.randomUUID().toString().replace("-", "");
        sessions.put(id, account.loginName);
        return id;
    }

    public Account sessionAccount(String sessionId) {
        String name = sessionId == null ? null : sessions.get(sessionId);
        return name == null ? null : accounts.get(name);
    }

    /** Issues a new 6-digit code for the mobile (as a text message would bring it). */
    public String issueCode(String mobile) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        codes.put(mobile, code);
        sentCodes.put(mobile, code);
        return code;
    }

    /** The last code sent to the mobile, as the user would read it (null if none). */
    public String lastCode(String mobile) {
        return sentCodes.get(mobile);
    }

    /** Checks a code and uses it up: a code works once, for the next check only. */
    public boolean checkCode(String mobile, String code) {
        String issued = mobile == null ? null : codes.remove(mobile);
        return issued != null && issued.equals(code);
    }

    /** All items of a list that belong to the merchant. */
    public static List<Map<String, Object>> of(List<Map<String, Object>> list, Merchant m) {
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (list) {
            for (Map<String, Object> item : list) {
                if (m != null && m.id.equals(item.get("merchant_id"))) {
                    out.add(item);
                }
            }
        }
        return out;
    }

    /** The merchant account a run starts with (the README names it). */
    public static final String DEMO_LOGIN = "13800000001";
    public static final String DEMO_PASSWORD = "demo1234";

    public Account seedDemo() {
        Account a = account(DEMO_LOGIN);
        if (a == null) {
            a = addAccount(DEMO_LOGIN, DEMO_PASSWORD, DEMO_LOGIN, "Demo Shop");
        }
        return a;
    }
}
