// Stand-in for the app's backend: the home page (notices and system messages with their read
// state, shortcut tiles, recommend strip), the member (VIP) offer, inviting phone contacts, the
// channel statistics, and the H5 pages the app opens in its web view.
package backend;

import static backend.AccountApi.data;
import static backend.AccountApi.merchant;
import static backend.AccountApi.ok;

import backend.BackendStandIn.Refused;
import com.google.gson.JsonElement;
import com.ixdevo.android.qpayappdo.http.Host;
import com.ixdevo.android.qpayappdo.http.ServerHost;

import java.net.URI;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HomeApi {

    public static void register(BackendStandIn b) {
        Store store = b.store;
        // Notices (activity, msgtype 1) and system messages (msgtype 0) of the merchant.
        b.web("/leposweb/activity/msg_list.do", c -> {
            Store.Merchant m = merchant(c);
            Map<String, Object> r = ok();
            r.put("activityMsgList", items(Store.of(store.notices, m)));
            r.put("systemMsgList", items(Store.of(store.messages, m)));
            return r;
        });
        b.web("/leposweb/activity/msg_readed.do", c -> {
            Store.Merchant m = merchant(c);
            List<Map<String, Object>> list = "1".equals(c.param("msgtype")) ? store.notices
                    : "0".equals(c.param("msgtype")) ? store.messages : null;
            if (list == null) {
                throw new Refused(-1, "消息类型错误");
            }
            for (Map<String, Object> item : Store.of(list, m)) {
                if (String.valueOf(item.get("FId")).equals(c.param("msgid"))) {
                    item.put("FIsRead", "1");
                    return ok();
                }
            }
            throw new Refused(-1, "消息不存在");
        });
        // Shortcut tiles: newcomer mission (FType 1) while a task is open, member center (FType 2).
        b.web("/fastpay/quick_pay_task/list_navigation.do", c -> {
            Store.Merchant m = merchant(c);
            List<Object> list = new ArrayList<>();
            list.add(tile("1", "新手任务", openTasks(store, m) > 0 ? "还有" + openTasks(store, m) + "个任务待完成" : "任务已完成",
                    openTasks(store, m) > 0));
            list.add(tile("2", "会员中心", isVip(m) ? "会员有效期至" + m.data.get("vip_end_time") : "开通会员享更低费率", true));
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("list", list);
            return data(d);
        });
        // Recommend strip: the configured items this app version may show, in their sort order.
        b.web("/fastpay/mgmt/hot_recommends/query.do", c -> {
            merchant(c);
            int version = Integer.parseInt(c.param("app_version") == null ? "0" : c.param("app_version"));
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (store.recommends) {
                for (Map<String, Object> item : store.recommends) {
                    Object min = item.get("min_app_version");
                    if (min == null || Integer.parseInt(String.valueOf(min)) <= version) {
                        list.add(item);
                    }
                }
            }
            list.sort(Comparator.comparingInt(item -> Integer.parseInt(String.valueOf(item.getOrDefault("sort", "0")))));
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("HotRecommendsList", list);
            return data(d);
        });
        // Member offer; merchant data: is_vip "1", vip_end_time, auto_renewal "1", vip_processing "1" (a
        // purchase is being paid), credit_payment_arrears (fen).
        b.web("/fastpay/collectMoney/vipInfo.do", c -> {
            Store.Merchant m = merchant(c);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("price", store.vipPrice);
            d.put("renew_fee_flag", !isVip(m) ? "0" : "1".equals(m.data.get("auto_renewal")) ? "2" : "1");
            d.put("processing", "1".equals(m.data.get("vip_processing")) ? "1" : "0");
            d.put("switch_first_buy", store.vipSwitchFirstBuy);
            d.put("switch_again_buy", store.vipSwitchAgainBuy);
            d.put("end_time", isVip(m) ? m.data.get("vip_end_time") : "");
            d.put("credit_payment_arrears", String.valueOf(m.data.getOrDefault("credit_payment_arrears", "0")));
            return data(d);
        });
        // Contacts: which numbers have no account yet; they wait for the merchant's consent.
        b.web("/fastpay/merch_info/not_reg/query.do", c -> {
            Store.Merchant m = merchant(c);
            Set<String> notReg = new LinkedHashSet<>();
            if (c.json().has("mobileList")) {
                for (JsonElement e : c.json().getAsJsonArray("mobileList")) {
                    if (store.account(e.getAsString()) == null) {
                        notReg.add(e.getAsString());
                    }
                }
            }
            store.other.put("invitePending:" + m.id, new ArrayList<>(notReg));
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("not_reg_amount", String.valueOf(notReg.size()));
            d.put("sms", inviteSms(m));
            return data(d);
        });
        b.web("/fastpay/merch_info/agree/send_sms.do", c -> {
            Store.Merchant m = merchant(c);
            if (!"1".equals(c.param("agree_send_sms"))) {
                throw new Refused(-1, "未同意发送");
            }
            @SuppressWarnings("unchecked")
            List<String> pending = (List<String>) store.other.remove("invitePending:" + m.id);
            if (pending == null || pending.isEmpty()) {
                throw new Refused(-1, "没有待邀请的好友");
            }
            for (String mobile : pending) {
                Map<String, Object> invite = new LinkedHashMap<>();
                invite.put("merchant_id", m.id);
                invite.put("mobile", mobile);
                invite.put("sms", inviteSms(m));
                store.invites.add(invite);
            }
            return ok();
        });
        // Channel statistics: kept as sent.
        b.web("/leposweb/adv/ad_app_count.do", c -> {
            if (c.param("type") == null) {
                throw new Refused(-1, "参数错误");
            }
            store.channelStats.add(new LinkedHashMap<>(c.query));
            return ok();
        });
        pages(b);
    }

    private static List<Map<String, Object>> items(List<Map<String, Object>> list) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> item : list) {
            Map<String, Object> copy = new LinkedHashMap<>(item);
            copy.remove("merchant_id");
            copy.putIfAbsent("FIsRead", "0");
            out.add(copy);
        }
        return out;
    }

    private static Map<String, Object> tile(String type, String title, String tips, boolean show) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("FType", type);
        t.put("FTitle", title);
        t.put("FTips", tips);
        t.put("FIsShow", show ? "1" : "0");
        return t;
    }

    private static boolean isVip(Store.Merchant m) {
        return "1".equals(m.data.get("is_vip"));
    }

    /** Newcomer tasks: certification (level 2), a bound card, a first paid order. */
    private static int openTasks(Store store, Store.Merchant m) {
        int open = m.level >= 2 ? 0 : 1;
        open += Store.of(store.cards, m).isEmpty() ? 1 : 0;
        return open + (firstPaid(store, m) ? 0 : 1);
    }

    private static boolean firstPaid(Store store, Store.Merchant m) {
        synchronized (store.orders) {
            for (Map<String, Object> o : store.orders.values()) {
                if (m.id.equals(o.get("merchant_id")) && RecordsApi.PAID.equals(o.get("state"))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String inviteSms(Store.Merchant m) {
        return "您的好友" + m.name + "邀请您开通收款服务，注册链接：" + ServerHost.H5_SHARE_REGISTER.getHost() + "?comeFrom=1100&inviter=" + m.id;
    }

    // ---- H5 pages: each calls the app through the web view's JS object "yeahkalepos" ----

    private interface Page {
        String body(Store store, Store.Merchant m, WebCall c);
    }

    private static void page(BackendStandIn b, String url, String title, boolean needsSession, Page page) {
        b.web(URI.create(url).getRawPath(), c -> {
            Store.Account a = b.store.sessionAccount(c.param("sessionid"));
            String body = a == null && needsSession ? "<p>登录已失效，请重新登录</p>" + button("登录", "gotoUserLogin()")
                    : page.body(b.store, a == null ? null : a.merchant, c);
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                    + title + "</h3>" + body + "</body></html>";
        });
    }

    private static String button(String label, String call) {
        return "<p><button onclick=\"window.yeahkalepos." + call + "\">" + label + "</button></p>";
    }

    private static String task(boolean done, String name, String call) {
        return done ? "<p>" + name + "：已完成</p>" : button(name, call);
    }

    private static void pages(BackendStandIn b) {
        page(b, ServerHost.H5_NEWCOMER_MISSION.getHost(), "新手任务", true, (s, m, c) ->
                task(m.level >= 2, "实名认证", "gotoAuthentication()")
                        + task(!Store.of(s.cards, m).isEmpty(), "绑定银行卡", "gotoBindCard()")
                        + task(firstPaid(s, m), "完成首笔收款", "gotocomponent('4')"));
        page(b, ServerHost.H5_MEMBER_CENTER.getHost(), "会员中心", true, (s, m, c) ->
                (isVip(m) ? "<p>会员有效期至" + m.data.get("vip_end_time") + "</p>"
                        : "<p>开通会员：" + Integer.parseInt(s.vipPrice) / 100 + "元，收款时勾选购买</p>")
                        + button("去收款", "gotoincomeinput()"));
        page(b, ServerHost.H5_SHARE_REGISTER.getHost(), "邀请好友", true, (s, m, c) -> {
            String link = ServerHost.H5_SHARE_REGISTER.getHost() + "?comeFrom=1100&inviter=" + m.id + "&shareChannel";
            return button("分享给好友", "gotoshare('邀请您开通收款服务', '" + m.name + "邀请您注册', '', '" + link + "')")
                    + button("邀请通讯录好友", "contactsshare()");
        });
        page(b, ServerHost.H5_BUY_COUPON.getHost(), "购买优惠券", true, (s, m, c) ->
                "<p>可用优惠券 " + Store.of(s.coupons, m).size() + " 张</p>" + button("我的优惠券", "tocouponlist()"));
        page(b, ServerHost.H5_BUY_POS.getHost(), "我要POS", true, (s, m, c) ->
                "<p>已绑定刷卡器 " + Store.of(s.posDevices, m).size() + " 台</p>" + button("返回", "doback()"));
        page(b, ServerHost.H5_POS_EXS.getHost(), "物流查询", true, (s, m, c) ->
                "<p>刷卡器 " + Store.of(s.posDevices, m).size() + " 台</p>" + button("返回", "doback()"));
        page(b, ServerHost.H5_PERFECT_BILL.getHost(), "完善账单", true, (s, m, c) ->
                "<p>" + c.param("province") + " " + c.param("city") + "</p>"
                        + task(!Store.of(s.cards, m).isEmpty(), "添加信用卡", "perfectbillcomponent('1')")
                        + task(m.level >= 2, "实名认证", "perfectbillcomponent('2')"));
        page(b, ServerHost.H5_QUICK_PAY_HELP.getHost(), "快捷支付帮助", false, (s, m, c) ->
                "<p>输入金额，选择已绑定的银行卡，填写短信验证码即可完成收款。</p>" + button("返回", "doback()"));
        page(b, ServerHost.H5_LOANS_MARKET.getHost(), "贷款超市", true, (s, m, c) -> button("返回", "doback()"));
        page(b, ServerHost.H5_CREDIT_CARD.getHost(), "信用卡申请", true, (s, m, c) -> button("返回", "doback()"));
        page(b, ServerHost.H5_CREDIT_CARD_REPAYMENT.getHost(), "信用卡还款", true, (s, m, c) -> button("返回", "doback()"));
        page(b, ServerHost.H5_CREDIT_CARD_COMMUNITY.getHost(), "信用卡社区", true, (s, m, c) -> button("返回", "doback()"));
        page(b, Host.H5_SINATURE_AGREEMENT, "合作协议", false, (s, m, c) -> "<p>商户与平台的合作协议。</p>");
        page(b, Host.H5_QPAY_AGREEMENT, "快捷支付协议", false, (s, m, c) -> "<p>快捷支付服务协议。</p>");
        page(b, Host.H5_NEW_MERCH_GUIDE, "新用户指引", false, (s, m, c) -> "<p>登录后点击“刷卡收款”或“快捷收款”开始收款。</p>");
    }
}
