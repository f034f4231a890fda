// Stand-in for the app's backend: quick pay (qpay_cmd: pay, SMS send/check, order state, card
// lookup, card edit), the quick-pay cards of the auth centre (auth_center_cmd: bind, unbind, list,
// pay-card list) and the coupons (get_voucher_list, query_voucher). Cards live in store.cards
// (receipt "0"), orders in store.orders (RecordsApi), coupons in store.coupons (coupon-centre keys
// plus fType, fUseDefault).
package backend;

import static backend.BackendStandIn.str;

import backend.BackendStandIn.Refused;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class QuickPayApi {
    /** Card BINs the stand-in's card lookup knows: bank name, bank code, card type (1 debit, 2 credit). */
    static final String[][] BINS = {
            {"622202", "中国工商银行", "ICBC", "1"},
            {"621700", "中国建设银行", "CCB", "1"},
            {"622575", "招商银行", "CMB", "2"},
            {"625906", "中国银行", "BOC", "2"},
    };
    /** Quick-pay cards a merchant may keep bound. */
    static final int MAX_CARDS = 5;

    private static final AtomicLong NEXT_ID = new AtomicLong(System.currentTimeMillis() % 1000000L * 10);

    public static void register(BackendStandIn b) {
        Store store = b.store;
        // C8 new order id: amount in fen.
        b.lepos(2004, c -> {
            Store.Merchant m = RecordsApi.merchant(c);
            long amount = Long.parseLong(c.field(0));
            if (amount <= 0) {
                throw new Refused(-1, "金额有误");
            }
            Map<String, Object> reply = AccountApi.ok();
            reply.put("pay_order_id", RecordsApi.newOrder(store, m, amount).get("pay_order_id"));
            return reply;
        });
        // C22 card lookup (qpay_cmd 9).
        b.lepos("T", "9", c -> {
            RecordsApi.merchant(c);
            String[] bin = bin(str(c.json(), "card_id"));
            Map<String, Object> reply = AccountApi.ok();
            reply.put("card_bank_name", bin[1]);
            reply.put("card_bank_code", bin[2]);
            reply.put("card_type", bin[3]);
            return reply;
        });
        // C24 bind (auth_center_cmd 1): a new card, or the upgrade of a bound one (CVV and expiry).
        b.lepos("U", "1", c -> bind(store, RecordsApi.merchant(c), c.json()));
        // C25 unbind (auth_center_cmd 2).
        b.lepos("U", "2", c -> {
            Map<String, Object> card = card(store, RecordsApi.merchant(c), str(c.json(), "bind_id"));
            store.cards.remove(card);
            return AccountApi.ok();
        });
        // C26 bound cards (auth_center_cmd 3) and C27 pay cards (auth_center_cmd 6).
        b.lepos("U", "3", c -> cardList(store, RecordsApi.merchant(c)));
        b.lepos("U", "6", c -> cardList(store, RecordsApi.merchant(c)));
        // C19 send the SMS code again (qpay_cmd 7): verify_type "1" pay, "0" bind.
        b.lepos("T", "7", c -> {
            Store.Merchant m = RecordsApi.merchant(c);
            JsonObject q = c.json();
            if ("1".equals(str(q, "verify_type"))) {
                Map<String, Object> o = orderOfTransaction(store, m, str(q, "verify_id"));
                store.issueCode(String.valueOf(card(store, m, (String) o.get("bind_id")).get("phone_no")));
            } else {
                store.issueCode(String.valueOf(card(store, m, str(q, "verify_id")).get("phone_no")));
            }
            return AccountApi.ok();
        });
        // C20 check the SMS code (qpay_cmd 3).
        b.lepos("T", "3", c -> {
            Store.Merchant m = RecordsApi.merchant(c);
            JsonObject q = c.json();
            String code = str(q, "verify_code");
            if ("1".equals(str(q, "verify_type"))) {
                Map<String, Object> o = orderOfTransaction(store, m, str(q, "verify_id"));
                Map<String, Object> card = card(store, m, (String) o.get("bind_id"));
                if (!"2".equals(o.get("qpay_state"))) {
                    throw new Refused(-1, "订单状态有误");
                }
                if (!store.checkCode(String.valueOf(card.get("phone_no")), code)) {
                    throw new Refused(-1, "短信验证码错误，请重新获取");
                }
                complete(store, m, o, card);
                return status(o);
            }
            Map<String, Object> card = card(store, m, str(q, "verify_id"));
            if (!store.checkCode(String.valueOf(card.get("phone_no")), code)) {
                throw new Refused(-1, "短信验证码错误");
            }
            if (card.containsKey("pending_valid")) {
                card.put("card_cvv", card.remove("pending_cvv"));
                card.put("card_valid", card.remove("pending_valid"));
                card.put("auth_mode", "3");
                card.put("support_trade_mode", "1");
            }
            card.put("bind_status", "3");
            card.put("state", "3");
            return bindReply(card, "3");
        });
        // C18 pay (qpay_cmd 6).
        b.lepos("T", "6", c -> pay(store, RecordsApi.merchant(c), c.json()));
        // C21 order state (qpay_cmd 8).
        b.lepos("T", "8", c -> {
            Map<String, Object> o = store.orders.get(str(c.json(), "order_id"));
            if (o == null || !RecordsApi.merchant(c).id.equals(o.get("merchant_id"))) {
                throw new Refused(-1, "订单不存在");
            }
            return status(o);
        });
        // C23 edit a card's CVV and expiry (qpay_cmd 13): card_id is the masked number the app holds.
        b.lepos("T", "13", c -> {
            Store.Merchant m = RecordsApi.merchant(c);
            JsonObject q = c.json();
            Map<String, Object> card = null;
            for (Map<String, Object> each : cards(store, m)) {
                if (String.valueOf(each.get("card_mask_id")).equals(str(q, "card_id"))) {
                    card = each;
                }
            }
            if (card == null) {
                throw new Refused(-1, "银行卡不存在");
            }
            checkCvvAndValid(str(q, "card_cvv"), str(q, "card_valid"));
            card.put("card_cvv", str(q, "card_cvv"));
            card.put("card_valid", str(q, "card_valid"));
            return AccountApi.ok();
        });
        // Quick-pay coupons: one entry per usable coupon (count 1, or lock_count 1 when locked).
        b.web("/leposweb/fastpay/get_voucher_list.do", c -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> v : Store.of(store.coupons, AccountApi.merchant(c))) {
                if ("0".equals(v.get("fStatusReadable"))) {
                    boolean locked = "1".equals(v.get("fLockStatus"));
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("id", v.get("fId"));
                    item.put("amount", v.get("fVoucherAmount"));
                    item.put("count", locked ? "0" : "1");
                    item.put("lock_count", locked ? "1" : "0");
                    item.put("remark", v.get("fRemark"));
                    item.put("start_time", v.get("fStartTime"));
                    item.put("end_time", v.get("fEndTime"));
                    item.put("create_time", v.get("fStartTime"));
                    item.put("type", v.get("fType"));
                    item.put("use_default", v.get("fUseDefault"));
                    list.add(item);
                }
            }
            Map<String, Object> reply = AccountApi.ok();
            reply.put("data", list);
            return reply;
        });
        // Coupon centre: all coupons of the merchant, used ones included.
        b.web("/fastpay/voucher/query_voucher.do", c -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("list", Store.of(store.coupons, AccountApi.merchant(c)));
            return AccountApi.data(data);
        });
    }

    /** Adds a coupon of the merchant (as buying one on the coupon page does); amount in fen. */
    public static Map<String, Object> addCoupon(Store store, Store.Merchant m, String amount, String remark, String type, boolean useDefault, boolean locked) {
        Map<String, Object> v = new LinkedHashMap<>();
        v.put("merchant_id", m.id);
        v.put("fId", String.valueOf(NEXT_ID.incrementAndGet()));
        v.put("fVoucherAmount", amount);
        v.put("fRemark", remark);
        String now = RecordsApi.now();
        v.put("fStartTime", now.substring(0, 10) + " 00:00:00");
        v.put("fEndTime", (Integer.parseInt(now.substring(0, 4)) + 1) + now.substring(4, 10) + " 23:59:59");
        v.put("fStatusReadable", "0");
        v.put("fLockStatus", locked ? "1" : "0");
        v.put("fCount", "1");
        v.put("fType", type);
        v.put("fUseDefault", useDefault ? "1" : "0");
        store.coupons.add(v);
        return v;
    }

    private static Map<String, Object> bind(Store store, Store.Merchant m, JsonObject q) throws Refused {
        String cvv = str(q, "card_cvv");
        String valid = str(q, "card_valid");
        if ("1".equals(str(q, "upgrade_card"))) {
            Map<String, Object> card = card(store, m, str(q, "bind_id"));
            checkCvvAndValid(cvv, valid);
            card.put("pending_cvv", cvv);
            card.put("pending_valid", valid);
            store.issueCode(String.valueOf(card.get("phone_no")));
            return bindReply(card, "2");
        }
        String number = str(q, "card_id");
        String[] bin = bin(number);
        if (!String.valueOf(m.data.get("idcard")).equals(str(q, "cert_id")) || !String.valueOf(m.data.get("applicant")).equals(str(q, "account_name"))) {
            throw new Refused(-1, "持卡人信息与商户不一致");
        }
        String phone = str(q, "phone_no");
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new Refused(-1, "手机号有误");
        }
        boolean withCvv = cvv != null && !cvv.isEmpty();
        if (withCvv) {
            checkCvvAndValid(cvv, valid);
        }
        List<Map<String, Object>> mine = cards(store, m);
        for (Map<String, Object> each : mine) {
            if (number.equals(each.get("card_id")) && "3".equals(each.get("bind_status"))) {
                throw new Refused(-1, "该卡已绑定");
            }
        }
        if (mine.size() >= MAX_CARDS) {
            throw new Refused(-1037, "绑卡数量已达上限");
        }
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("merchant_id", m.id);
        card.put("receipt", "0");
        card.put("bind_id", String.valueOf(NEXT_ID.incrementAndGet()));
        card.put("card_id", number);
        card.put("card_mask_id", number.substring(0, 6) + "******" + number.substring(number.length() - 4));
        card.put("bank_name", bin[1]);
        card.put("bank_code", bin[2]);
        card.put("card_type", bin[3]);
        // auth mode 3 = six elements (with CVV and expiry), 2 = four elements; a credit card bound
        // with four elements must be completed before it pays (support_trade_mode 2).
        card.put("auth_mode", withCvv ? "3" : "2");
        card.put("support_trade_mode", "2".equals(bin[3]) && !withCvv ? "2" : "1");
        card.put("model", str(q, "model"));
        card.put("phone_no", phone);
        card.put("card_cvv", cvv);
        card.put("card_valid", valid);
        card.put("bind_status", "2");
        card.put("state", "2");
        card.put("once_limit_min", "500");
        card.put("once_limit_max", "2000000");
        card.put("day_limit", "5000000");
        card.put("trans_flag", "2");
        // Debit cards pay on UnionPay's own page, credit cards with an SMS code.
        card.put("trans_msg", "1".equals(bin[3]) ? "前往银联操作" : "");
        store.cards.add(card);
        store.issueCode(phone);
        return bindReply(card, "2");
    }

    private static Map<String, Object> bindReply(Map<String, Object> card, String state) {
        Map<String, Object> reply = AccountApi.ok();
        reply.put("bind_id", card.get("bind_id"));
        reply.put("state", state);
        return reply;
    }

    private static Map<String, Object> pay(Store store, Store.Merchant m, JsonObject q) throws Refused {
        Map<String, Object> o = store.orders.get(str(q, "order_id"));
        if (o == null || !m.id.equals(o.get("merchant_id"))) {
            throw new Refused(-1, "订单不存在");
        }
        if (!RecordsApi.CREATED.equals(o.get("state")) || o.containsKey("qpay_state")) {
            throw new Refused(-1, "订单已支付或正在支付");
        }
        long amount = Long.parseLong(str(q, "amount"));
        if (!String.valueOf(amount).equals(o.get("amount"))) {
            throw new Refused(-1, "金额与订单不符");
        }
        if (m.level < 2) {
            throw new Refused(-1, "商户未通过审核");
        }
        if (amount > Long.parseLong(String.valueOf(m.qpayConfig.getOrDefault("onceAmount", "0")))) {
            throw new Refused(-1, "超出单笔限额");
        }
        Map<String, Object> card = card(store, m, str(q, "bind_id"));
        if (!"3".equals(card.get("bind_status"))) {
            throw new Refused(-1, "银行卡未绑定");
        }
        if ("2".equals(card.get("card_type")) && "2".equals(card.get("auth_mode"))) {
            throw new Refused(-1060, "请先完善安全码和有效期");
        }
        if ("3".equals(card.get("auth_mode")) && expired(String.valueOf(card.get("card_valid")))) {
            throw new Refused(-1057, "银行卡有效期有误，请修改后重新支付");
        }
        String voucher = str(q, "voucher_id");
        if (voucher != null && !voucher.isEmpty()) {
            Map<String, Object> v = coupon(store, m, voucher);
            if (!"1".equals(v.get("fType")) && amount > Long.parseLong(String.valueOf(v.get("fVoucherAmount")))) {
                throw new Refused(-1, "支付金额超过优惠券额度");
            }
            o.put("voucher_id", voucher);
        }
        o.put("bind_id", card.get("bind_id"));
        o.put("voucher_info", str(q, "voucher_info"));
        o.put("latitude", str(q, "latitude"));
        o.put("longitude", str(q, "longitude"));
        o.put("t0_flag", "1".equals(str(q, "t0_flag")) ? "1" : "0");
        o.put("transaction_id", String.valueOf(NEXT_ID.incrementAndGet()));
        if ("1".equals(card.get("card_type"))) {
            // UnionPay's page takes it from here; the order waits for UnionPay's answer.
            o.put("qpay_state", "1");
            o.put("page_jump_type", "QCupSdk");
            o.put("page_jump_data", "tn=" + o.get("transaction_id"));
        } else {
            o.put("qpay_state", "2");
            store.issueCode(String.valueOf(card.get("phone_no")));
        }
        return status(o);
    }

    /** UnionPay's answer for an order it was handed (its server tells the backend); paid or not. */
    public static void unionPayResult(Store store, String orderId, boolean paid) throws Refused {
        Map<String, Object> o = store.orders.get(orderId);
        Store.Merchant m = store.merchants.get(String.valueOf(o.get("merchant_id")));
        if (paid) {
            complete(store, m, o, findCard(store, m, String.valueOf(o.get("bind_id"))));
        } else {
            o.put("qpay_state", "4");
        }
    }

    /** The order is paid: what its voucher_info bundles (VIP, arrears repayment) is settled, its coupon used. */
    private static void complete(Store store, Store.Merchant m, Map<String, Object> o, Map<String, Object> card) throws Refused {
        CardPayApi.settleBundles(store, m, o, (String) o.get("voucher_info"));
        RecordsApi.paid(o, "5", String.valueOf(o.get("t0_flag")), String.valueOf(card.get("card_mask_id")), String.valueOf(card.get("card_type")));
        o.put("qpay_state", "3");
        Object voucher = o.get("voucher_id");
        if (voucher != null) {
            for (Map<String, Object> v : store.coupons) {
                if (voucher.equals(v.get("fId"))) {
                    v.put("fStatusReadable", "1");
                }
            }
        }
    }

    /** RespQpayOrderStatusBean of an order. */
    private static Map<String, Object> status(Map<String, Object> o) {
        Map<String, Object> reply = AccountApi.ok();
        String state = String.valueOf(o.getOrDefault("qpay_state", "0"));
        if ("4".equals(state)) {
            reply.put("error_msg", "支付失败");
        }
        reply.put("state", state);
        reply.put("pay_order_id", o.get("pay_order_id"));
        reply.put("transaction_id", o.get("transaction_id"));
        reply.put("amount", o.get("amount"));
        reply.put("t0_flag", o.get("t0_flag"));
        reply.put("trans_time", o.get("time"));
        if ("1".equals(state) && o.containsKey("page_jump_type")) {
            reply.put("page_jump_type", o.get("page_jump_type"));
            reply.put("page_jump_data", o.get("page_jump_data"));
        }
        return reply;
    }

    private static Map<String, Object> cardList(Store store, Store.Merchant m) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> card : cards(store, m)) {
            Map<String, Object> item = new LinkedHashMap<>(card);
            item.remove("card_id");
            item.remove("card_cvv");
            item.remove("pending_cvv");
            list.add(item);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("card_list", list);
        Map<String, Object> reply = AccountApi.ok();
        reply.put("query_result", result);
        return reply;
    }

    /** The merchant's quick-pay cards (not its settlement card). */
    static List<Map<String, Object>> cards(Store store, Store.Merchant m) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> card : Store.of(store.cards, m)) {
            if (!"1".equals(card.get("receipt"))) {
                out.add(card);
            }
        }
        return out;
    }

    private static Map<String, Object> findCard(Store store, Store.Merchant m, String bindId) {
        for (Map<String, Object> card : cards(store, m)) {
            if (String.valueOf(card.get("bind_id")).equals(bindId)) {
                return card;
            }
        }
        return null;
    }

    private static Map<String, Object> card(Store store, Store.Merchant m, String bindId) throws Refused {
        Map<String, Object> card = findCard(store, m, bindId);
        if (card == null) {
            throw new Refused(-1, "银行卡不存在");
        }
        return card;
    }

    private static Map<String, Object> coupon(Store store, Store.Merchant m, String id) throws Refused {
        for (Map<String, Object> v : Store.of(store.coupons, m)) {
            if (id.equals(v.get("fId")) && "0".equals(v.get("fStatusReadable")) && !"1".equals(v.get("fLockStatus"))) {
                return v;
            }
        }
        throw new Refused(-1, "优惠券不可用");
    }

    private static Map<String, Object> orderOfTransaction(Store store, Store.Merchant m, String transactionId) throws Refused {
        for (Map<String, Object> o : RecordsApi.orders(store, m)) {
            if (String.valueOf(o.get("transaction_id")).equals(transactionId)) {
                return o;
            }
        }
        throw new Refused(-1, "订单不存在");
    }

    /** The bank of a card number; a number failing the Luhn check or of an unknown bank is refused. */
    static String[] bin(String number) throws Refused {
        if (number == null || !number.matches("\\d{16,19}") || !luhn(number)) {
            throw new Refused(-1, "银行卡号有误，请核对");
        }
        for (String[] bin : BINS) {
            if (number.startsWith(bin[0])) {
                return bin;
            }
        }
        throw new Refused(-1, "暂不支持该银行卡");
    }

    static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    private static void checkCvvAndValid(String cvv, String valid) throws Refused {
        if (cvv == null || !cvv.matches("\\d{3}")) {
            throw new Refused(-1056, "安全码有误");
        }
        if (valid == null || !valid.matches("\\d{2}(0[1-9]|1[0-2])") || expired(valid)) {
            throw new Refused(-1057, "有效期有误");
        }
    }

    /** A YYMM expiry before the current month. */
    private static boolean expired(String valid) {
        Calendar now = Calendar.getInstance();
        int current = (now.get(Calendar.YEAR) % 100) * 100 + now.get(Calendar.MONTH) + 1;
        return !valid.matches("\\d{4}") || Integer.parseInt(valid) < current;
    }
}
