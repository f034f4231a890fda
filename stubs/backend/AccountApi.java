// Stand-in for the app's backend: start-up and password login (terminal login, version check,
// communication params with the pay socket, user login, channel check, login check) and the data
// loaded after login (merchant data and limits, quick-pay config, T0 windows, tips).
package backend;

import backend.BackendStandIn.Refused;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AccountApi {
    /** The app version the stand-in offers (C2); above 211002 the app offers or forces an update. */
    public static int mustUpdateVersion = 211002;
    public static int latestVersion = 211002;
    public static String updateTips = "";

    public static void register(BackendStandIn b) {
        Store store = b.store;
        // C1 terminal login: install id, device model, package, app type -> int32 result (0 = ok).
        b.lepos(67, c -> {
            boolean known = c.field(0) != null && !c.field(0).isEmpty() && c.field(2) != null;
            if (known) {
                store.terminals.add(c.field(0));
            }
            return intLE(known ? 0 : 1);
        });
        // C2 version check: 5 int32 (must-update version, latest version, 3 unused) + tips.
        b.lepos(2, c -> {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int v : new int[]{mustUpdateVersion, latestVersion, 0, 0, 0}) {
                out.write(intLE(v));
            }
            out.write(updateTips.getBytes(StandardCharsets.UTF_8));
            return out.toByteArray();
        });
        // C3 communication params: the pay socket is this stand-in's own.
        b.lepos(2016, c -> {
            Map<String, Object> pay = new LinkedHashMap<>();
            pay.put("host", "127.0.0.1");
            pay.put("port", String.valueOf(b.payPort()));
            List<Object> payConfig = new ArrayList<>();
            payConfig.add(pay);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("pay_config", payConfig);
            Map<String, Object> reply = ok();
            reply.put("query_result", result);
            return reply;
        });
        // C4 user login: user name (or mobile), MD5 password.
        b.lepos(1000, c -> {
            Store.Account a = store.account(c.field(0));
            if (a == null) {
                throw new Refused(-1001, "用户不存在");
            }
            if (!a.passwordMd5.equalsIgnoreCase(String.valueOf(c.field(1)))) {
                throw new Refused(-1002, "用户名或密码错误");
            }
            return loginReply(store, a);
        });
        // Channel check: ios_pass_check "1" shows the loan tab.
        b.web("/fastpay/mgmt/check_status/query.do", c -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("ios_pass_check", store.passCheck);
            return data(data);
        });
        // Password-login pre-check: error_code "2" = not registered.
        b.web("/leposweb/wxSaobeiBind/saoBeiApploginCheck.do", c -> {
            if (store.account(c.param("username")) == null) {
                throw new Refused("2", "该账号未注册，请先注册");
            }
            return ok();
        });
        b.web("/fastpay/level/query_all_data.do", c -> {
            Store.Merchant m = merchant(c);
            Map<String, Object> reply = data(merchantDataAndLimit(m));
            return reply;
        });
        b.web("/leposweb/fastpay/query_config_data.do", c -> {
            Store.Merchant m = merchant(c);
            RecordsApi.fillFigures(m);
            Map<String, Object> data = new LinkedHashMap<>(m.qpayConfig);
            data.put("bank_name", m.data.get("bank_name"));
            data.put("bank_account", m.data.get("bank_account"));
            data.put("is_vip", m.data.getOrDefault("is_vip", "0"));
            return data(data);
        });
        b.web("/leposweb/t0_manager/getT0TxTime.do", c -> data(store.t0Windows));
        b.web("/fastpay/tips/query_tips.do", c -> {
            Store.Merchant m = merchant(c);
            int vouchers = 0;
            for (Map<String, Object> v : Store.of(store.coupons, m)) {
                if ("0".equals(String.valueOf(v.get("fStatusReadable")))) {
                    vouchers++;
                }
            }
            // The settlement account saved with the merchant's data counts as a settlement card.
            int receipt = m.data.get("bank_account") == null || "".equals(m.data.get("bank_account")) ? 0 : 1;
            int payment = 0;
            for (Map<String, Object> card : Store.of(store.cards, m)) {
                if ("1".equals(String.valueOf(card.get("receipt")))) {
                    receipt++;
                } else {
                    payment++;
                }
            }
            boolean reply = false;
            for (Map<String, Object> f : Store.of(store.feedback, m)) {
                reply |= "1".equals(String.valueOf(f.get("FReplyRefresh")));
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("voucherCount", String.valueOf(vouchers));
            data.put("receiptCardAmount", String.valueOf(receipt));
            data.put("paymentCardAmount", String.valueOf(payment));
            data.put("isBindCard", receipt + payment > 0 ? "1" : "0");
            data.put("replyFlag", reply ? "1" : "0");
            data.put("vipType", m.data.getOrDefault("is_vip", "0"));
            // Texts of the "me" page: the membership, the member quick-pay rate and the pay cards.
            boolean vip = "1".equals(m.data.get("is_vip"));
            RecordsApi.fillFigures(m);
            Object vipRate = ((Map<?, ?>) ((Map<?, ?>) m.rates.get("quickvipcommission")).get("quiRate")).get("fT1CreditCardCommission");
            String rate = new java.math.BigDecimal(String.valueOf(vipRate)).movePointLeft(2) + "%";
            data.put("vipText", vip ? "会员有效期至" + m.data.get("vip_end_time") : "开通会员享更低费率");
            data.put("privilegeText", vip ? "已享会员费率" + rate : "会员费率低至" + rate);
            data.put("bindText", payment > 0 ? "已绑定" + payment + "张付款卡" : "绑定信用卡快捷收款");
            return data(data);
        });
    }

    /** The merchant a web call names (merchant_id or merchantid), else the session's; refused when unknown. */
    static Store.Merchant merchant(WebCall c) throws Refused {
        String id = c.param("merchant_id") != null ? c.param("merchant_id") : c.param("merchantid");
        Store.Merchant m = id != null ? c.store.merchants.get(id) : c.merchant();
        if (m == null) {
            throw new Refused(-1, "商户不存在");
        }
        return m;
    }

    /** UserLoginResultBean of an account with a new session. */
    public static Map<String, Object> loginReply(Store store, Store.Account a) {
        Store.Merchant m = a.merchant;
        Map<String, Object> r = ok();
        r.put("session_id", store.openSession(a));
        r.put("user_name", a.loginName);
        r.put("merchant_id", m.id);
        r.put("merchant_myself_name", m.name);
        r.put("merchant_type", m.type);
        r.put("merchant_statue", m.status);
        r.put("merchant_status", m.status);
        r.put("mobile", a.mobile);
        r.put("phone_no", a.mobile);
        for (Map.Entry<String, Object> e : m.rates.entrySet()) {
            if (e.getValue() instanceof String) {
                r.put(e.getKey(), e.getValue());
            }
        }
        return r;
    }

    /** MerchantDataAndLimitBean: info, limit, mycommission, quickvipcommission. */
    public static Map<String, Object> merchantDataAndLimit(Store.Merchant m) {
        RecordsApi.fillFigures(m);
        Map<String, Object> data = new LinkedHashMap<>();
        Map<String, Object> info = new LinkedHashMap<>(m.data);
        info.put("merchant_id", m.id);
        info.put("audit_pass_level", String.valueOf(m.level));
        data.put("info", info);
        data.put("limit", m.limits);
        data.put("mycommission", m.rates.get("mycommission"));
        data.put("quickvipcommission", m.rates.get("quickvipcommission"));
        return data;
    }

    public static Map<String, Object> ok() {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("error_code", "0");
        r.put("error_msg", "");
        return r;
    }

    /** {code "0", msg, data} as the web replies read it. */
    public static Map<String, Object> data(Object data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", "0");
        r.put("msg", "");
        r.put("data", data);
        return r;
    }

    static byte[] intLE(int v) {
        return new byte[]{(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)};
    }
}
