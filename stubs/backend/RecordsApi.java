// Stand-in for the app's backend: orders and trades (one Store list, store.orders, filled by the
// quick-pay and card-pay areas), the trade list and detail, settlements worked out from the paid
// trades, and the merchant's limits, commission and quick-pay config by level, which
// query_all_data / query_config_data (AccountApi) hand to the app.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;

public class RecordsApi {
    /** Trade states the app reads (BaseOrderBean): "5" paid, "3" revoked; "0" = order created, not paid. */
    public static final String CREATED = "0";
    public static final String PAID = "5";
    public static final String REVOKED = "3";

    private static final AtomicLong NEXT_ORDER = new AtomicLong(System.currentTimeMillis() % 100000000L * 100);

    public static void register(BackendStandIn b) {
        Store store = b.store;
        // C14 trade list: its one caller (TradeRecordFragment) sends its page size, then the page
        // number (1-based), then the first and last second of the range.
        b.lepos(2008, c -> {
            Store.Merchant m = merchant(c);
            int pageSize = Integer.parseInt(c.field(0));
            int page = Integer.parseInt(c.field(1));
            List<Map<String, Object>> trades = new ArrayList<>();
            for (Map<String, Object> o : orders(store, m)) {
                String time = String.valueOf(o.get("time"));
                if (!CREATED.equals(o.get("state")) && time.compareTo(c.field(2)) >= 0 && time.compareTo(c.field(3)) <= 0) {
                    trades.add(o);
                }
            }
            trades.sort((x, y) -> String.valueOf(y.get("time")).compareTo(String.valueOf(x.get("time"))));
            int from = Math.min(trades.size(), Math.max(0, (page - 1) * pageSize));
            Map<String, Object> reply = AccountApi.ok();
            // A page with no trades comes without query_result (the app shows its empty view then).
            if (from < trades.size()) {
                reply.put("query_result", new ArrayList<>(trades.subList(from, Math.min(trades.size(), from + pageSize))));
            }
            return reply;
        });
        // C15 trade detail: merchant id and order id (as TradeDetailFragment sends them).
        b.lepos(2010, c -> {
            Store.Merchant m = merchant(c);
            Map<String, Object> o = store.orders.get(c.field(1));
            if (o == null || !m.id.equals(o.get("merchant_id")) || CREATED.equals(o.get("state"))) {
                throw new BackendStandIn.Refused(-1, "交易不存在");
            }
            List<Object> list = new ArrayList<>();
            list.add(o);
            Map<String, Object> reply = AccountApi.ok();
            reply.put("query_result", list);
            return reply;
        });
        // C16 settlements: JSON {merchant_id, begin_time, end_time} -> one settlement a day.
        b.lepos(30000, c -> {
            com.google.gson.JsonObject q = BackendStandIn.GSON.fromJson(c.field(0), com.google.gson.JsonObject.class);
            Store.Merchant m = merchant(c);
            if (!m.id.equals(q.get("merchant_id").getAsString())) {
                throw new BackendStandIn.Refused(-1, "商户不符");
            }
            Map<String, Object> reply = AccountApi.ok();
            reply.put("data", settlements(store, m, q.get("begin_time").getAsString(), q.get("end_time").getAsString()));
            return reply;
        });
    }

    static Store.Merchant merchant(LeposCall c) throws BackendStandIn.Refused {
        Store.Merchant m = c.merchant();
        if (m == null) {
            throw new BackendStandIn.Refused(-1, "会话已失效，请重新登录");
        }
        return m;
    }

    static List<Map<String, Object>> orders(Store store, Store.Merchant m) {
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (store.orders) {
            for (Map<String, Object> o : store.orders.values()) {
                if (m.id.equals(o.get("merchant_id"))) {
                    out.add(o);
                }
            }
        }
        return out;
    }

    /** A new order of the merchant (C8), not paid yet; amount in fen. */
    public static Map<String, Object> newOrder(Store store, Store.Merchant m, long amount) {
        String id = String.valueOf(NEXT_ORDER.incrementAndGet());
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("merchant_id", m.id);
        o.put("orderid", id);
        o.put("pay_order_id", id);
        o.put("amount", String.valueOf(amount));
        o.put("create_time", now());
        o.put("state", CREATED);
        o.put("payment_source_type", "11");
        store.orders.put(id, o);
        return o;
    }

    /** Marks an order as a paid trade: wx_flag "0" card / "5" quick pay, t0 flag, card number. */
    public static void paid(Map<String, Object> o, String wxFlag, String t0Flag, String cardId, String cardType) {
        String time = now();
        o.put("time", time);
        o.put("date_time", time);
        o.put("trade_date", time.substring(0, 10));
        o.put("wx_flag", wxFlag);
        o.put("t0_flag", t0Flag);
        o.put("card_id", cardId);
        o.put("card_type", cardType);
        o.put("pan_type", cardType);
        o.put("settle_status", "1".equals(t0Flag) ? "0" : "1");
        o.put("state", PAID);
    }

    /**
     * Paid trades settle by day: T0 on the trade day, T1 on the next day; a day is listed once it
     * has come. Each day: {day, trans_time, amount (fen), state "0" settled, order_id}.
     */
    static List<Map<String, Object>> settlements(Store store, Store.Merchant m, String begin, String end) {
        String today = now().substring(0, 10);
        Map<String, Map<String, Object>> byDay = new TreeMap<>();
        for (Map<String, Object> o : orders(store, m)) {
            if (!PAID.equals(o.get("state"))) {
                continue;
            }
            String day = String.valueOf(o.get("time")).substring(0, 10);
            if (!"1".equals(o.get("t0_flag"))) {
                day = nextDay(day);
            }
            String at = day + " 00:00:00";
            if (day.compareTo(today) > 0 || at.compareTo(begin.substring(0, 10) + " 00:00:00") < 0 || at.compareTo(end) > 0) {
                continue;
            }
            Map<String, Object> s = byDay.computeIfAbsent(day, d -> {
                Map<String, Object> n = new LinkedHashMap<>();
                n.put("day", d);
                n.put("trans_time", d + " 00:00:00");
                n.put("amount", "0");
                n.put("state", "0");
                n.put("order_id", "S" + m.id + d.replace("-", ""));
                return n;
            });
            s.put("amount", String.valueOf(Long.parseLong((String) s.get("amount")) + Long.parseLong(String.valueOf(o.get("amount")))));
        }
        return new ArrayList<>(byDay.values());
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    private static String nextDay(String day) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            Calendar c = Calendar.getInstance();
            c.setTime(f.parse(day));
            c.add(Calendar.DAY_OF_MONTH, 1);
            return f.format(c.getTime());
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(day);
        }
    }

    // ---- limits, commission and quick-pay config by merchant level ----

    /** Per-transaction / day / month limits in yuan, by level (level 1 has none). */
    private static final long[][] QUICK = {{0, 0, 0}, {0, 0, 0}, {20000, 50000, 200000}, {50000, 100000, 500000}};
    private static final long[][] CARD = {{0, 0, 0}, {0, 0, 0}, {50000, 100000, 500000}, {100000, 200000, 1000000}};
    private static final long[][] CODE = {{0, 0, 0}, {0, 0, 0}, {1000, 10000, 100000}, {5000, 50000, 500000}};

    /**
     * Puts the limits (LimitDetailBean), commission (mycommission, quickvipcommission) and the
     * quick-pay config of the merchant's current level on it; run again after a level change.
     */
    public static void fillFigures(Store.Merchant m) {
        int level = Math.max(0, Math.min(3, m.level));
        Map<String, Object> quick = new LinkedHashMap<>();
        quick.put("debit", limit(QUICK[level], null));
        quick.put("credit", limit(QUICK[level], null));
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("debit", limit(CARD[level], null));
        card.put("credit", limit(CARD[level], null));
        Map<String, Object> code = new LinkedHashMap<>();
        code.put("wechat", limit(CODE[level], "50"));
        code.put("alipay", limit(CODE[level], "50"));
        Map<String, Object> mylimit = new LinkedHashMap<>();
        mylimit.put("quickpay", quick);
        mylimit.put("card", card);
        mylimit.put("code", code);
        m.limits.put("mylimit", mylimit);

        // Rates in hundredths of a percent ("60" = 0.60%), fees and caps in millionths of a yuan.
        Map<String, Object> mycommission = new LinkedHashMap<>();
        mycommission.put("card_commission", commission("60", "55", "125", "2000000", "20000000"));
        mycommission.put("fast_commission", commission("60", "60", "125", "2000000", "0"));
        Map<String, Object> vip = new LinkedHashMap<>();
        vip.put("quiRate", vipRate("38", "38", "0"));
        vip.put("cardRate", vipRate("45", "45", "20000000"));
        vip.put("unionReceiptVipRate", vipRate("30", "30", "0"));
        vip.put("unionReceiptNotVipRate", vipRate("0", "0", "0"));
        m.rates.put("mycommission", mycommission);
        m.rates.put("quickvipcommission", vip);

        m.qpayConfig.put("onceAmount", String.valueOf(QUICK[level][0] * 100));
        m.qpayConfig.put("dayAmount", String.valueOf(QUICK[level][1] * 100));
        m.qpayConfig.put("t0CreditCardCommission", "60");
        m.qpayConfig.put("t0DebitCardCommission", "60");
        m.qpayConfig.put("t1CreditCardCommission", "55");
        m.qpayConfig.put("t1DebitCardCommission", "55");
    }

    private static Map<String, Object> limit(long[] yuan, String dayVolume) {
        Map<String, Object> l = new LinkedHashMap<>();
        l.put("once_amount", String.valueOf(yuan[0] * 100));
        l.put("day_amount", String.valueOf(yuan[1] * 100));
        l.put("month_amount", String.valueOf(yuan[2] * 100));
        if (dayVolume != null) {
            l.put("day_volume", dayVolume);
        }
        return l;
    }

    private static Map<String, Object> commission(String t0, String t1, String overseas, String t0Fixed, String maxFee) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("t0_programme_flag", "2");
        c.put("F_t0_credit_card_commission", t0);
        c.put("F_t0_debit_card_commission", t0);
        c.put("F_t0_overseas_card_commission", overseas);
        c.put("F_t1_credit_card_commission", t1);
        c.put("F_t1_debit_card_commission", t1);
        c.put("F_t1_overseas_card_commission", overseas);
        c.put("F_t0_commission_fixed", t0Fixed);
        c.put("F_t1_debit_card_max_fee", maxFee);
        return c;
    }

    private static Map<String, Object> vipRate(String t0, String t1, String maxFee) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("fT0CreditCardCommission", t0);
        r.put("fT0DebitCardCommission", t0);
        r.put("fT0OverseasCardCommission", t0);
        r.put("fT1CreditCardCommission", t1);
        r.put("fT1DebitCardCommission", t1);
        r.put("fT1OverseasCardCommission", t1);
        r.put("fT1DebitCardMaxFee", maxFee);
        r.put("fExtraFeeCreditCardByMillion", "1000000");
        r.put("fExtraFeeDebitCardByMillion", "1000000");
        r.put("fExtraFeeOverseasCardByMillion", "1000000");
        return r;
    }
}
