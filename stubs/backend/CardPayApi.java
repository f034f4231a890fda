// Stand-in for the app's backend: card payment on a reader. The merchant's readers (bound list,
// bind, unbind), the card pre-check (check_card_certification.cgi), the pay socket's transaction,
// the cardholder signature, the IC second-authorisation upload, the revoke, and the VIP purchase,
// arrears repayment and auto-renewal bundled into a payment. Readers the vendor shipped are kept
// by SN (ship); bound readers in store.posDevices {merchant_id, uuid, pinpad_id, pos_type}; trades
// in store.orders (RecordsApi); cards the issuer refuses in store.other "declinedCards" (PANs);
// stripe cards that passed authentication in "authCards" ("merchant:PAN").
package backend;

import static backend.BackendStandIn.str;

import backend.BackendStandIn.Refused;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class CardPayApi {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final AtomicLong NEXT_REF = new AtomicLong(System.currentTimeMillis() % 1000000L * 1000);

    public static void register(BackendStandIn b) {
        Store store = b.store;
        // C9 bound readers: login name, merchant id.
        b.lepos(2022, c -> {
            Store.Merchant m = own(c, c.field(1));
            Map<String, Object> reply = AccountApi.ok();
            reply.put("query_result", Store.of(store.posDevices, m));
            return reply;
        });
        // C10 bind (op 1: device SN) / C11 unbind (op 0: pin pad id, MD5 of the login password).
        b.lepos(2024, c -> {
            Store.Merchant m = own(c, c.field(1));
            if ("1".equals(c.field(3))) {
                Map<String, Object> shipped = shipped(store).get(String.valueOf(c.field(2)));
                if (shipped == null) {
                    throw new Refused(-1, "设备不存在");
                }
                Map<String, Object> bound = device(store, "uuid", c.field(2));
                if (bound != null && !m.id.equals(bound.get("merchant_id"))) {
                    throw new Refused(-1, "该设备已被其他商户绑定");
                }
                if (bound == null) {
                    Map<String, Object> d = new LinkedHashMap<>(shipped);
                    d.put("merchant_id", m.id);
                    store.posDevices.add(d);
                }
                return AccountApi.ok();
            }
            Store.Account a = store.sessionAccount(c.web.param("sessionid"));
            if (a == null || !a.passwordMd5.equalsIgnoreCase(String.valueOf(c.field(4)))) {
                throw new Refused(-1, "登录密码错误");
            }
            Map<String, Object> d = device(store, "pinpad_id", c.field(2));
            if (d == null || !m.id.equals(d.get("merchant_id"))) {
                throw new Refused(-1, "该设备未绑定");
            }
            store.posDevices.remove(d);
            return AccountApi.ok();
        });
        // C12 IC second-authorisation result: order id, pin pad id, card sequence, field 55.
        b.lepos(1024, c -> {
            Map<String, Object> o = order(store, RecordsApi.merchant(c), c.field(0));
            o.put("ic_2nd_auth", c.field(3));
            return AccountApi.ok();
        });
        // C17 the cardholder's signature: merchant id, order id, Base64 JPEG.
        b.lepos(2026, c -> {
            // Posted without the session parameters: the merchant is the one the upload names.
            Store.Merchant m = store.merchants.get(String.valueOf(c.field(0)));
            if (m == null) {
                throw new Refused(-1, "商户不存在");
            }
            Map<String, Object> o = order(store, m, c.field(1));
            byte[] image = Base64.getMimeDecoder().decode(String.valueOf(c.field(2)));
            if (image.length < 3 || (image[0] & 0xFF) != 0xFF || (image[1] & 0xFF) != 0xD8) {
                throw new Refused(-1, "签名图片有误");
            }
            o.put("card_holder_sign", Base64.getEncoder().encodeToString(image));
            return AccountApi.ok();
        });
        // C13 revoke: PIN-pad readers 1010 (order, pin pad, track 2, MD5 password, ...), others
        // 10006 (order, pin pad, track 2, track 3, MD5 password, ...).
        b.lepos(1010, c -> revoke(store, c, c.field(3)));
        b.lepos(10006, c -> revoke(store, c, c.field(4)));
        b.web("/cgi-bin/check_card_certification.cgi", c -> check(store, c));
        b.pay(c -> pay(store, c.json()));
        // Buy a VIP period with the order; cancel it; start or undo an arrears repayment.
        b.web("/fastpay/collectMoney/select_buy_vip.do", c -> {
            Store.Merchant m = AccountApi.merchant(c);
            Map<String, Object> o = created(order(store, m, c.param("order_id")));
            o.put("vip_select", "1");
            o.put("vip_buy_type", c.param("buy_type"));
            m.data.put("vip_processing", "1");
            return AccountApi.ok();
        });
        b.web("/fastpay/collectMoney/update_select_status.do", c -> {
            Store.Merchant m = AccountApi.merchant(c);
            Map<String, Object> o = order(store, m, c.param("order_id"));
            if (RecordsApi.CREATED.equals(o.get("state")) && "1".equals(o.get("vip_select"))) {
                o.put("vip_select", c.param("select_status"));
                m.data.put("vip_processing", "0");
            }
            return AccountApi.ok();
        });
        b.web("/fastpay/credit_payment/initiate_repayment.do", c -> {
            Store.Merchant m = AccountApi.merchant(c);
            Map<String, Object> o = created(order(store, m, c.param("order_id")));
            if ("1".equals(c.param("type")) && Long.parseLong(String.valueOf(m.data.getOrDefault("credit_payment_arrears", "0"))) <= 0) {
                throw new Refused(-1, "没有需要还款的信用支付");
            }
            o.put("repayment", c.param("type"));
            return AccountApi.ok();
        });
        b.web("/fastpay/features/automatic/renewal.do", c -> {
            Store.Merchant m = store.merchants.get(String.valueOf(c.param("merchantId")));
            if (m == null) {
                throw new Refused(-1, "商户不存在");
            }
            m.data.put("auto_renewal", "2".equals(c.param("renewal")) ? "0" : "1");
            return AccountApi.ok();
        });
        // The deduct page's result address (the page names it); FOrderId, payStatus 5 ok / 1 failed.
        b.web(DEDUCT_NOTIFY, c -> {
            Map<String, Object> o = store.orders.get(String.valueOf(c.param("FOrderId")));
            if (o == null) {
                throw new Refused(-1, "订单不存在");
            }
            o.put("deduct_status", c.param("payStatus"));
            return AccountApi.ok();
        });
    }

    /** Where the stand-in's deduct page has the app report the result. */
    public static final String DEDUCT_NOTIFY = "/leposweb/deduct/pay_notify.do";

    /** A reader the vendor shipped: its SN (as the reader reports it, at most 10), pin pad id and model. */
    public static void ship(Store store, String sn, String pinPadId, String posType) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("uuid", sn);
        d.put("pinpad_id", pinPadId);
        d.put("pos_type", posType);
        shipped(store).put(sn, d);
    }

    /** A card its issuer refuses from now on. */
    public static void decline(Store store, String pan) {
        set(store, "declinedCards").add(pan);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Map<String, Object>> shipped(Store store) {
        return (Map<String, Map<String, Object>>) store.other.computeIfAbsent("shippedReaders", k -> new ConcurrentHashMap<>());
    }

    @SuppressWarnings("unchecked")
    public static Set<String> set(Store store, String name) {
        return (Set<String>) store.other.computeIfAbsent(name, k -> ConcurrentHashMap.newKeySet());
    }

    private static Map<String, Object> device(Store store, String key, String value) {
        synchronized (store.posDevices) {
            for (Map<String, Object> d : store.posDevices) {
                if (value != null && value.equals(d.get(key))) {
                    return d;
                }
            }
        }
        return null;
    }

    /** The session's merchant, which must be the one the call names. */
    private static Store.Merchant own(LeposCall c, String merchantId) throws Refused {
        Store.Merchant m = RecordsApi.merchant(c);
        if (!m.id.equals(merchantId)) {
            throw new Refused(-1, "商户不符");
        }
        return m;
    }

    private static Map<String, Object> order(Store store, Store.Merchant m, String orderId) throws Refused {
        Map<String, Object> o = orderId == null ? null : store.orders.get(orderId);
        if (o == null || !m.id.equals(o.get("merchant_id"))) {
            throw new Refused(-1, "订单不存在");
        }
        return o;
    }

    private static Map<String, Object> created(Map<String, Object> o) throws Refused {
        if (!RecordsApi.CREATED.equals(o.get("state"))) {
            throw new Refused(-1, "订单已支付");
        }
        return o;
    }

    /** The account number of a track 2 (digits, or packed hex with D as separator). */
    static String pan(String track2) {
        if (track2 == null) {
            return "";
        }
        // Some readers pad the track field with leading zeros; an account number never starts with 0.
        String t = track2.toUpperCase().replace('=', 'D').replaceFirst("^0+", "");
        return t.indexOf('D') > 0 ? t.substring(0, t.indexOf('D')) : "";
    }

    static String mask(String pan) {
        return pan.length() < 10 ? pan : pan.substring(0, 6) + "******" + pan.substring(pan.length() - 4);
    }

    private static boolean boundTo(Store store, Store.Merchant m, String pinPadId) {
        Map<String, Object> d = device(store, "pinpad_id", pinPadId);
        return d != null && m.id.equals(d.get("merchant_id"));
    }

    private static long fen(Map<String, Object> limits, String kind) {
        try {
            @SuppressWarnings("unchecked")
            Map<String, Object> card = (Map<String, Object>) ((Map<String, Object>) limits.get("mylimit")).get("card");
            @SuppressWarnings("unchecked")
            Map<String, Object> credit = (Map<String, Object>) card.get("credit");
            return Long.parseLong(String.valueOf(credit.get(kind)));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Today's paid T0 card trades of the merchant, in fen. */
    private static long t0Today(Store store, Store.Merchant m) {
        String today = RecordsApi.now().substring(0, 10);
        long sum = 0;
        for (Map<String, Object> o : RecordsApi.orders(store, m)) {
            if (RecordsApi.PAID.equals(o.get("state")) && "0".equals(o.get("wx_flag")) && "1".equals(o.get("t0_flag"))
                    && String.valueOf(o.get("time")).startsWith(today)) {
                sum += Long.parseLong(String.valueOf(o.get("amount")));
            }
        }
        return sum;
    }

    /** RespSwipeCardCheckBean: may this card pay this order, and (T0) within the T0 limits. */
    private static Object check(Store store, WebCall c) throws Refused {
        Store.Merchant m = AccountApi.merchant(c);
        if (c.merchant() != null && c.merchant() != m) {
            throw new Refused(-1, "商户不符");
        }
        Map<String, Object> o = created(order(store, m, c.param("orderID")));
        if (!String.valueOf(c.param("amount")).equals(o.get("amount"))) {
            throw new Refused(-1, "金额与订单不符");
        }
        if (!boundTo(store, m, c.param("pinpadID"))) {
            throw new Refused(-1, "刷卡器未绑定，请先绑定");
        }
        String pan = pan(c.param("track2"));
        if (pan.isEmpty()) {
            throw new Refused(-1, "读卡数据有误，请重新刷卡");
        }
        Map<String, Object> r = AccountApi.ok();
        r.put("merchant_id", m.id);
        r.put("order_id", o.get("orderid"));
        r.put("amount", o.get("amount"));
        r.put("card_id", pan);
        String need = "0";
        if ("0".equals(c.param("iccard_flag")) && !set(store, "authCards").contains(m.id + ":" + pan)) {
            boolean reviewing = false;
            for (Object review : MerchantApi.list(store, "cardReviews")) {
                Map<?, ?> each = (Map<?, ?>) review;
                reviewing |= m.id.equals(each.get("merchant_id")) && pan.equals(each.get("cardid"));
            }
            int failed = MerchantApi.map(store, "fourFactorErrors").getOrDefault(m.id, 0);
            need = reviewing ? "5" : failed >= 2 ? "4" : "3";
        }
        r.put("need_certification", need);
        if ("1".equals(c.param("t0"))) {
            long amount = Long.parseLong(String.valueOf(o.get("amount")));
            long once = fen(m.limits, "once_amount");
            long dayLeft = Math.max(0, fen(m.limits, "day_amount") - t0Today(store, m));
            Map<String, String> window = store.t0Windows.get("swipe");
            String time = RecordsApi.now().substring(11);
            boolean open = window == null || (time.compareTo(window.get("FTxStartTime")) >= 0 && time.compareTo(window.get("FTxEndTime")) <= 0);
            Map<String, Object> t0 = new LinkedHashMap<>();
            t0.put("result", amount <= once && amount <= dayLeft && open ? 0 : 1);
            t0.put("error_msg", amount > once ? "超出立即到账单笔额度" : amount > dayLeft ? "超出立即到账当日额度" : open ? "" : "当前不在立即到账时间内");
            t0.put("t0_min_amount_limit", 500);
            t0.put("once_amount_by_merchant_class", once);
            t0.put("day_amount_by_merchant_class", dayLeft);
            r.put("t0_info", t0);
        }
        return r;
    }

    /** The pay socket's transaction (PosConsumeReqBean) -> PosTransRespBean. */
    private static Object pay(Store store, JsonObject q) throws Refused {
        Store.Account a = store.sessionAccount(str(q, "userSessionID"));
        if (a == null) {
            throw new Refused(-1, "会话已失效，请重新登录");
        }
        Store.Merchant m = a.merchant;
        boolean deduct = str(q, "realMerchantID") != null && !str(q, "realMerchantID").isEmpty();
        if (!m.id.equals(deduct ? str(q, "realMerchantID") : str(q, "merchantID"))) {
            throw new Refused(-1, "商户不符");
        }
        if (deduct && !store.merchants.containsKey(String.valueOf(str(q, "merchantID")))) {
            throw new Refused(-1, "收款商户不存在");
        }
        Map<String, Object> o = created(order(store, m, str(q, "orderID")));
        if (!String.valueOf(q.get("amount").getAsLong()).equals(o.get("amount"))) {
            throw new Refused(-1, "金额与订单不符");
        }
        if (!boundTo(store, m, str(q, "pinpadID"))) {
            throw new Refused(-1, "刷卡器未绑定，请先绑定");
        }
        String pan = !pan(str(q, "track2")).isEmpty() ? pan(str(q, "track2")) : String.valueOf(str(q, "card"));
        if (pan.isEmpty() || "null".equals(pan)) {
            throw new Refused(-1, "读卡数据有误，请重新刷卡");
        }
        if (set(store, "declinedCards").contains(pan)) {
            throw new Refused("51", "交易失败，发卡行拒绝交易");
        }
        long amount = Long.parseLong(String.valueOf(o.get("amount")));
        if (amount > fen(m.limits, "once_amount")) {
            throw new Refused(-1, "超出单笔限额");
        }
        String t0 = q.has("t0") && q.get("t0").getAsInt() == 1 ? "1" : "0";
        if ("1".equals(t0) && amount > Math.min(fen(m.limits, "once_amount"), fen(m.limits, "day_amount") - t0Today(store, m))) {
            throw new Refused(-1, "超出立即到账额度");
        }
        settleBundles(store, m, o, str(q, "voucher_info"));
        String cardType;
        try {
            cardType = QuickPayApi.bin(pan)[3];
        } catch (Refused unknownBin) {
            cardType = "1";
        }
        RecordsApi.paid(o, "0", t0, mask(pan), cardType);
        o.put("pinpad_id", str(q, "pinpadID"));
        o.put("input_type", str(q, "inputType"));
        o.put("card_pan", pan);
        if (deduct) {
            o.put("payee_merchant_id", str(q, "merchantID"));
        }
        boolean chip = str(q, "icInfo") != null && !str(q, "icInfo").isEmpty();
        Map<String, Object> r = AccountApi.ok();
        r.put("transaction_amount", o.get("amount"));
        r.put("pay_order_id", o.get("pay_order_id"));
        r.put("merchant_id", o.get("merchant_id"));
        r.put("t0_flag", t0);
        r.put("card_id", mask(pan));
        r.put("card_type", cardType);
        r.put("transaction_time", o.get("time"));
        r.put("reference_number", String.valueOf(NEXT_REF.incrementAndGet()));
        r.put("authorize_code", String.format("%06d", RANDOM.nextInt(1000000)));
        r.put("wx_flag", "0");
        if (chip) {
            // Issuer authentication data (ARPC + response code "00") for the reader's second authorisation.
            byte[] arpc = new byte[8];
            RANDOM.nextBytes(arpc);
            StringBuilder hex = new StringBuilder("910A");
            for (byte x : arpc) {
                hex.append(String.format("%02X", x & 0xFF));
            }
            r.put("ic_field_55", hex.append("3030").toString());
        }
        return r;
    }

    /**
     * Applies what the payment's voucher_info bundles: pay_type "0" buys VIP (selected with
     * select_buy_vip before), "1" repays the credit arrears (started with initiate_repayment).
     */
    public static void settleBundles(Store store, Store.Merchant m, Map<String, Object> o, String voucherInfo) throws Refused {
        if (voucherInfo == null || voucherInfo.trim().isEmpty()) {
            return;
        }
        JsonArray items = new JsonParser().parse(voucherInfo).getAsJsonArray();
        for (JsonElement e : items) {
            String payType = str(e.getAsJsonObject(), "pay_type");
            if ("0".equals(payType) && !"1".equals(o.get("vip_select"))) {
                throw new Refused(-1, "会员购买未确认");
            }
            if ("1".equals(payType) && !"1".equals(o.get("repayment"))) {
                throw new Refused(-1, "信用支付还款未发起");
            }
        }
        for (JsonElement e : items) {
            String payType = str(e.getAsJsonObject(), "pay_type");
            long fee = Long.parseLong(String.valueOf(str(e.getAsJsonObject(), "amount")));
            if ("0".equals(payType)) {
                Calendar end = Calendar.getInstance();
                end.add(Calendar.YEAR, 1);
                m.data.put("is_vip", "1");
                m.data.put("vip_processing", "0");
                m.data.put("vip_end_time", new java.text.SimpleDateFormat("yyyy-MM-dd").format(end.getTime()));
                o.put("vip_fee", String.valueOf(fee));
            } else if ("1".equals(payType)) {
                long arrears = Long.parseLong(String.valueOf(m.data.getOrDefault("credit_payment_arrears", "0")));
                m.data.put("credit_payment_arrears", String.valueOf(Math.max(0, arrears - fee)));
                o.put("repayment_amount", String.valueOf(Math.min(arrears, fee)));
            }
        }
    }

    /** C13: voids a paid card trade of today, with the login password and the trade's own card. */
    private static Object revoke(Store store, LeposCall c, String passwordMd5) throws Refused {
        Store.Merchant m = RecordsApi.merchant(c);
        Store.Account a = store.sessionAccount(c.web.param("sessionid"));
        Map<String, Object> o = order(store, m, c.field(0));
        if (!RecordsApi.PAID.equals(o.get("state")) || !"0".equals(o.get("wx_flag"))) {
            throw new Refused(-1, "该交易不能撤销");
        }
        if (!String.valueOf(o.get("time")).startsWith(RecordsApi.now().substring(0, 10))) {
            throw new Refused(-1, "只能撤销当日交易");
        }
        if (a == null || !a.passwordMd5.equalsIgnoreCase(String.valueOf(passwordMd5))) {
            throw new Refused(-1, "登录密码错误");
        }
        if (!pan(c.field(2)).equals(o.get("card_pan"))) {
            throw new Refused(-1, "请使用原交易卡片");
        }
        o.put("state", RecordsApi.REVOKED);
        o.put("revoke_time", RecordsApi.now());
        Map<String, Object> r = AccountApi.ok();
        r.put("pay_order_id", o.get("pay_order_id"));
        r.put("transaction_amount", o.get("amount"));
        return r;
    }
}
