// Stand-in for the app's backend: the QCard loan application on P2P_HOST (status and steps: hand-held
// ID photo, mailbox bills, operator check with a text-message code, merchant info, settlement card
// with bank and branch look-ups, the Huaxing bank authorisation page) and the QCard apply page.
// An application is "4" (in progress, process "1".."6" names the step) until the bank page is
// agreed to, then "5" (submitted). Banks and branches are the stand-in's reference tables.
package backend;

import backend.BackendStandIn.Refused;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class QCardApi {
    public static final String APPLY_PAGE = "/fastpay/fastCard/stage/apply.html";
    public static final String OPERATOR_PAGE = "/acme-fastloan/qcard/operatorAuth.html";
    public static final String HUAXING_PAGE = "/huaxing/credit/auth.html";

    /** bankNameCode, bankName, supported for withholding, debit card BINs. */
    private static final Object[][] BANKS = {
            {"102", "中国工商银行", true, new String[]{"622202", "621226"}},
            {"105", "中国建设银行", true, new String[]{"621700", "436742"}},
            {"103", "中国农业银行", true, new String[]{"622848"}},
            {"308", "招商银行", false, new String[]{"622588"}},
    };
    /** bankNameCode, cityCode, branch_name, branch_no. */
    private static final String[][] BRANCHES = {
            {"102", "110100", "中国工商银行北京市分行营业部", "102100099996"},
            {"102", "110100", "中国工商银行北京王府井支行", "102100000458"},
            {"105", "110100", "中国建设银行北京市分行", "105100000017"},
            {"103", "110100", "中国农业银行北京市分行", "103100000026"},
    };

    public static void register(BackendStandIn b) {
        Store store = b.store;
        // The apply page: a form that starts the application, then hands back to the app.
        b.web(APPLY_PAGE, c -> {
            Store.Merchant m = c.merchant();
            if (m == null) {
                return page("请先登录", "");
            }
            Map<String, Object> app = application(store, m);
            if (!"POST".equals(c.method)) {
                return page("申请Q卡", "0".equals(app.get("status"))
                        ? "<form method=\"post\"><button type=\"submit\">立即申请</button></form>" : "<p>您已提交申请</p>");
            }
            if ("0".equals(app.get("status"))) {
                app.put("status", "4");
                app.put("process", "1");
                app.put("tips", "申请进行中，请继续完成资料");
            }
            return page("申请已受理", "<script>window.yeahkalepos.doback();</script>");
        });
        b.web("/acme-fastloan/qcard/queryBaseInfo.do", c -> AccountApi.data(baseInfo(application(store, session(c)))));
        // Step 1: the hand-held ID photo, by the address the upload gave.
        b.web("/acme-fastloan/qcard/saveIdCard.do", c -> {
            Map<String, Object> app = step(store, c, "1");
            String handPath = c.param("handPath");
            if (handPath == null || !handPath.startsWith(b.baseUrl() + "/leposweb/photo/" + app.get("merchant_id") + "/")) {
                throw new Refused(-1, "请上传手持身份证照片");
            }
            app.put("handPath", handPath);
            app.put("process", "2");
            return AccountApi.data(baseInfo(app));
        });
        // Step 2: the crawler reports the mailbox bills imported (status 1).
        b.web("/fastpay/quick_card/recieve_crawling_status.do", c -> {
            Store.Merchant m = session(c);
            if (!m.id.equals(c.param("merchantId"))) {
                throw new Refused(-1, "商户号不符");
            }
            Map<String, Object> app = step(store, c, "2");
            if ("1".equals(c.param("status"))) {
                app.put("mailBill", c.param("type"));
                app.put("process", "3");
            }
            return AccountApi.ok();
        });
        // Step 3: the operator check; the code goes to the mobile, the page checks it.
        b.web("/acme-fastloan/qcard/submitMobile.do", c -> {
            Store.Merchant m = session(c);
            Map<String, Object> app = step(store, c, "3");
            String mobile = c.param("mobile");
            if (mobile == null || !mobile.matches("1\\d{10}")) {
                throw new Refused(-1, "手机号格式不正确");
            }
            if (!mobile.equals(m.data.get("mobile"))) {
                throw new Refused(-1, "该手机号与开户名不符");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            app.put("mobile", mobile);
            app.put("operatorToken", token);
            store.issueCode(mobile);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("redirectUrl", b.baseUrl() + OPERATOR_PAGE + "?token=" + token);
            data.put("status", app.get("status"));
            data.put("process", app.get("process"));
            return AccountApi.data(data);
        });
        b.web(OPERATOR_PAGE, c -> {
            Map<String, Object> app = byKey(store, "operatorToken", c.param("token"));
            if (app == null || !"3".equals(app.get("process"))) {
                return page("运营商认证", "<p>认证链接已失效</p>");
            }
            String form = "<p>验证码已发送至" + app.get("mobile") + "</p><form method=\"post\"><input name=\"code\"/>"
                    + "<button type=\"submit\">提交</button></form>";
            if (!"POST".equals(c.method)) {
                return page("运营商认证", form);
            }
            if (!store.checkCode((String) app.get("mobile"), c.param("code"))) {
                store.issueCode((String) app.get("mobile"));
                return page("运营商认证", "<p>验证码错误，已重新发送</p>" + form);
            }
            app.put("process", "4");
            return page("认证成功", "<script>window.yeahkalepos.onOperatorAuthResult('0');</script>");
        });
        // Step 4: merchant info (JSON QCardMerchantInfoBean).
        b.web("/acme-fastloan/qcard/recordMerchantsInfo.do", c -> {
            Map<String, Object> app = step(store, c, "4");
            JsonObject info = c.json();
            for (String key : new String[]{"nation", "educationCode", "province", "city", "area", "detailedAddress", "marry", "careerType"}) {
                if (text(info, key).isEmpty()) {
                    throw new Refused(-1, "资料不完整：" + key);
                }
            }
            JsonArray links = info.has("linkmans") && info.get("linkmans").isJsonArray() ? info.getAsJsonArray("linkmans") : new JsonArray();
            if (links.size() != 2) {
                throw new Refused(-1, "请填写两位紧急联系人");
            }
            for (JsonElement l : links) {
                JsonObject o = l.getAsJsonObject();
                if (text(o, "name").isEmpty() || !text(o, "mobile").matches("1\\d{10}") || text(o, "relationship").isEmpty()) {
                    throw new Refused(-1, "紧急联系人资料不完整");
                }
            }
            app.put("merchantInfo", info.toString());
            app.put("process", "5");
            return AccountApi.data(baseInfo(app));
        });
        // Step 5: the settlement card.
        b.web("/acme-fastloan/commons/get_withhold_bank.do", c -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Object[] bank : BANKS) {
                if ((Boolean) bank[2]) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("bankCode", bank[0]);
                    item.put("bankName", bank[1]);
                    item.put("bankLogo", "");
                    list.add(item);
                }
            }
            return AccountApi.data(list);
        });
        b.web("/acme-fastloan/commons/query_support_bank.do", c -> {
            Object[] bank = supportedBank(c.param("cardBin"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("bankName", bank[1]);
            data.put("bankNameCode", bank[0]);
            return AccountApi.data(data);
        });
        b.web("/acme-fastloan/commons/query_bank_branch.do", c -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] branch : BRANCHES) {
                if (branch[0].equals(c.param("bankCode")) && branch[1].equals(c.param("cityCode"))) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("branch_name", branch[2]);
                    item.put("branch_no", branch[3]);
                    item.put("branch_code", branch[3]);
                    list.add(item);
                }
            }
            return AccountApi.data(list);
        });
        b.web("/acme-fastloan/qcard/saveBankCard.do", c -> {
            Map<String, Object> app = step(store, c, "5");
            Object[] bank = supportedBank(c.param("accountNo"));
            if (!bank[0].equals(c.param("bankCode"))) {
                throw new Refused(-1, "卡号与银行不符");
            }
            String branchName = null;
            for (String[] branch : BRANCHES) {
                if (branch[0].equals(bank[0]) && branch[3].equals(c.param("branchCode"))) {
                    branchName = branch[2];
                }
            }
            if (branchName == null) {
                throw new Refused(-1, "开户网点不存在");
            }
            if (c.param("mobile") == null || !c.param("mobile").matches("1\\d{10}")) {
                throw new Refused(-1, "手机号格式不正确");
            }
            Map<String, Object> card = new LinkedHashMap<>();
            card.put("accountNo", c.param("accountNo"));
            card.put("bankCode", bank[0]);
            card.put("bankName", bank[1]);
            card.put("branchCode", c.param("branchCode"));
            card.put("mobile", c.param("mobile"));
            card.put("accountName", session(c).data.get("applicant"));
            app.put("bankCard", card);
            JsonObject request = new JsonObject();
            request.addProperty("merchantId", (String) app.get("merchant_id"));
            request.addProperty("applyNo", UUID.randomUUID().toString().replace("-", ""));
            Map<String, Object> huaxing = new LinkedHashMap<>();
            huaxing.put("url", b.baseUrl() + HUAXING_PAGE);
            huaxing.put("transCode", "QCARD_CREDIT_AUTH");
            huaxing.put("channelCode", "ACME_FASTLOAN");
            huaxing.put("RequestData", Base64.getEncoder().encodeToString(request.toString().getBytes(StandardCharsets.UTF_8)));
            app.put("huaxing", huaxing);
            app.put("process", "6");
            return AccountApi.data(baseInfo(app));
        });
        // Step 6: the bank's authorisation page (form POST); agreeing submits the application.
        b.web(HUAXING_PAGE, c -> {
            Store.Account account = store.sessionAccount(c.param("sessionid"));
            Map<String, Object> app = account == null ? null : application(store, account.merchant);
            if (app == null || !"6".equals(app.get("process")) || !((Map<?, ?>) app.get("huaxing")).get("RequestData").equals(c.param("RequestData"))
                    || !account.loginName.equals(c.param("username"))) {
                return page("授信授权", "<p>请求无效</p>");
            }
            if (!"1".equals(c.param("agree"))) {
                return page("授信授权", "<form method=\"post\"><input type=\"hidden\" name=\"agree\" value=\"1\"/>"
                        + "<button type=\"submit\">同意授权</button></form>");
            }
            app.put("status", "5");
            app.put("process", "");
            app.put("tips", "申请已提交，等待银行审批");
            return page("授权成功", "<script>window.yeahkalepos.gotoloanperson();</script>");
        });
        // The common picture upload (JSON {data, ext}): code "1" and the picture's address.
        b.web("/leposweb/upload/upload_base64.do", c -> {
            String url = MerchantApi.savePhoto(b, session(c), "upload", c.json().has("data") ? c.json().get("data").getAsString() : null);
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("code", "1");
            r.put("msg", "上传成功");
            r.put("data", url);
            return r;
        });
    }

    /** The merchant's application (status "0" until the apply page starts it). */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> application(Store store, Store.Merchant m) {
        Map<String, Map<String, Object>> all = (Map<String, Map<String, Object>>) store.other.computeIfAbsent("qcard", k -> new ConcurrentHashMap<String, Map<String, Object>>());
        return all.computeIfAbsent(m.id, k -> {
            Map<String, Object> app = new ConcurrentHashMap<>();
            app.put("merchant_id", m.id);
            app.put("status", "0");
            app.put("process", "");
            app.put("tips", "您还没有Q卡，立即申请");
            return app;
        });
    }

    private static Store.Merchant session(WebCall c) throws Refused {
        Store.Merchant m = c.merchant();
        if (m == null) {
            throw new Refused(-1, "登录已失效，请重新登录");
        }
        return m;
    }

    /** The session's application, refused unless it is in progress at this step. */
    private static Map<String, Object> step(Store store, WebCall c, String process) throws Refused {
        Map<String, Object> app = application(store, session(c));
        if (!"4".equals(app.get("status")) || !process.equals(app.get("process"))) {
            throw new Refused(-1, "申请状态已变化，请刷新后重试");
        }
        return app;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> byKey(Store store, String key, String value) {
        Object all = store.other.get("qcard");
        if (value == null || all == null) {
            return null;
        }
        for (Map<String, Object> app : ((Map<String, Map<String, Object>>) all).values()) {
            if (value.equals(app.get(key))) {
                return app;
            }
        }
        return null;
    }

    private static Object[] supportedBank(String cardNo) throws Refused {
        if (cardNo == null || !cardNo.matches("\\d{16,19}")) {
            throw new Refused(-1, "请输入正确的银行卡号");
        }
        for (Object[] bank : BANKS) {
            for (String bin : (String[]) bank[3]) {
                if (cardNo.startsWith(bin)) {
                    if (!(Boolean) bank[2]) {
                        throw new Refused(-1, "暂不支持" + bank[1] + "的银行卡");
                    }
                    return bank;
                }
            }
        }
        throw new Refused(-1, "无法识别该银行卡，请使用储蓄卡");
    }

    /** QCardBaseInfoBean of an application. */
    private static Map<String, Object> baseInfo(Map<String, Object> app) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("status", app.get("status"));
        info.put("process", app.get("process"));
        info.put("tips", app.get("tips"));
        info.put("mobile", app.get("mobile"));
        if (app.containsKey("handPath")) {
            Map<String, Object> idCard = new LinkedHashMap<>();
            idCard.put("handPath", app.get("handPath"));
            info.put("idCard", idCard);
        }
        info.put("bankCard", app.get("bankCard"));
        info.put("huaxing", app.get("huaxing"));
        return info;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString().trim() : "";
    }

    private static String page(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>"
                + body + "</body></html>";
    }
}
