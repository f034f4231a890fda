// Stand-in for the app's backend: the merchant's own data and level (basic data, the settlement
// account with its bank-phone verify code, certification photos, the basic / photo / face audits,
// the card authentications, picture uploads, recognition logs), the TLV Base_Info look-ups
// (provinces and cities, banks, branches) and the app's download host (downloadxml.cgi, the APK).
package backend;

import static backend.BackendStandIn.str;

import backend.BackendStandIn.Refused;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MerchantApi {
    /** The APK of the newest version (AccountApi.latestVersion) that the download host serves; null = none published. */
    public static volatile byte[] releaseApk;

    /** Banks the settlement account may use: name, code. */
    static final String[][] BANKS = {
            {"中国工商银行", "102"}, {"中国农业银行", "103"}, {"中国银行", "104"}, {"中国建设银行", "105"},
            {"交通银行", "301"}, {"中信银行", "302"}, {"招商银行", "308"}, {"中国邮政储蓄银行", "403"}};

    /** Fields a merchant may edit through submint_apply_data. */
    static final List<String> EDITABLE = Arrays.asList("applicant", "store_name", "idcard", "province", "city", "area",
            "address", "account_type", "bank_name", "bank_name_code", "bank_account", "bank_province",
            "bank_province_code", "bank_city", "bank_city_code", "bank_branch", "unionpay_code", "bank_phone");
    static final List<String> BANK_FIELDS = EDITABLE.subList(8, 18);
    static final List<String> PHOTOS = Arrays.asList("idcard_front_photo", "idcard_back_photo", "idcard_hand_photo",
            "bankcard_front_photo", "business_license_front_photo", "store_door_photo", "store_inside_photo",
            "store_checkstand_photo", "store_certificate_photo", "face_recognize_facepic", "merchant_protocol_page1",
            "merchant_protocol_page2");

    public static void register(BackendStandIn b) {
        Store store = b.store;
        b.web("/leposweb/level/submint_apply_data.do", c -> {
            JsonObject in = c.json();
            Store.Merchant m = merchant(c, str(in, "merchant_id"));
            Map<String, Object> edit = new LinkedHashMap<>();
            for (String f : EDITABLE) {
                if (str(in, f) != null) {
                    edit.put(f, str(in, f));
                }
            }
            if (m.level >= 2 && (edit.containsKey("applicant") || edit.containsKey("idcard"))) {
                throw new Refused(-1, "已通过基础认证，姓名和身份证号不可修改");
            }
            if (m.level >= 3 && (edit.containsKey("province") || edit.containsKey("address"))) {
                throw new Refused(-1, "已通过认证，地址不可修改");
            }
            if (!Collections.disjoint(edit.keySet(), BANK_FIELDS)) {
                if (m.level >= 2 && !Boolean.TRUE.equals(m.data.get("can_account_modify"))) {
                    throw new Refused(-1, "结算账户暂不可修改");
                }
                if (!String.valueOf(edit.get("bank_account")).matches("[0-9]{16,19}")) {
                    throw new Refused(-1, "银行卡号有误");
                }
                if (!set(store, "verifiedBankPhones").remove(edit.get("bank_phone"))) {
                    throw new Refused(-1, "请先验证银行预留手机号");
                }
                edit.put("bank_holder", m.data.getOrDefault("applicant", ""));
            }
            m.data.putAll(edit);
            return reply("保存成功", info(m));
        });
        b.web("/leposweb/level/submint_apply_photo.do", c -> {
            JsonObject in = c.json();
            Store.Merchant m = merchant(c, str(in, "merchant_id"));
            String url = savePhoto(b, m, str(in, "photo_name"), str(in, "data"));
            if (PHOTOS.contains(str(in, "photo_name"))) {
                m.data.put(str(in, "photo_name"), url);
            }
            return reply("上传成功", info(m));
        });
        b.web("/leposweb/level/submint_to_check.do", c -> {
            Store.Merchant m = merchant(c, c.param("merchant_id"));
            String level = String.valueOf(c.param("request_level"));
            for (String f : level.equals("2") || level.equals("3") ? BASIC_FIELDS : Collections.<String>emptyList()) {
                if (empty(m.data.get(f))) {
                    throw new Refused(-1, "资料不完整，请补充后再提交");
                }
            }
            boolean photos = hasPhotos(m, "idcard_front_photo", "idcard_back_photo", "bankcard_front_photo", "idcard_hand_photo");
            if (level.equals("2")) {
                // Merchants that the risk rules send to a manual review (store.other "photoReview", named
                // by a run or a test) must add the certification photos first.
                if (set(store, "photoReview").contains(m.id) && !photos) {
                    throw new Refused(-1103, "请补充身份证及银行卡照片，提交人工审核");
                }
                m.level = Math.max(m.level, 2);
                m.data.put("audit_status", "1");
                m.data.put("auditting_level", "2");
                m.data.putIfAbsent("centifyCount", "0");
                m.data.putIfAbsent("bAutoCertify", "0");
            } else if (level.equals("3")) {
                if (!photos) {
                    throw new Refused(-1, "请上传完整的照片资料");
                }
                m.data.put("audit_status", "0");
                m.data.put("auditting_level", "3");
            } else {
                throw new Refused(-1, "申请的等级有误");
            }
            m.data.put("nopass_reason", "");
            return reply("提交成功", AccountApi.merchantDataAndLimit(m));
        });
        b.web("/leposweb/level/get_check_code.do", c -> {
            merchant(c, c.param("merchantid"));
            String mobile = String.valueOf(c.param("fmobile"));
            if (!mobile.matches("1[0-9]{10}")) {
                throw new Refused(-1, "手机号码格式不正确");
            }
            store.issueCode(mobile);
            return reply("验证码已发送", null);
        });
        b.web("/leposweb/level/check_check_code.do", c -> {
            if (!store.checkCode(c.param("fmobile"), c.param("mobilevalidcode"))) {
                throw new Refused(-1, "验证码错误或已失效");
            }
            set(store, "verifiedBankPhones").add(c.param("fmobile"));
            return reply("验证通过", null);
        });
        b.web("/leposweb/level/submit_recognize.do", c -> {
            Store.Merchant m = merchant(c, c.param("merchant_id"));
            int count = Integer.parseInt(String.valueOf(m.data.getOrDefault("centifyCount", "0"))) + 1;
            m.data.put("centifyCount", String.valueOf(count));
            m.data.put("bAutoCertify", "1");
            boolean pass = m.level >= 2 && hasPhotos(m, "face_recognize_facepic", "idcard_front_photo");
            m.data.put("bCertifyPass", pass ? "1" : "0");
            return reply(pass ? "认证通过" : "认证未通过", AccountApi.merchantDataAndLimit(m));
        });
        b.web("/leposweb/level/face_auto_check.do", c -> {
            Store.Merchant m = merchant(c, c.param("merchant_id"));
            JsonObject in = c.json();
            Store.Account a = store.sessionAccount(str(in, "sessionid"));
            if (a == null || a.merchant != m) {
                throw new Refused(-4001, "登录已失效，请重新登录");
            }
            if (!"1".equals(m.data.get("bCertifyPass"))) {
                throw new Refused(-1, "请先完成人脸识别");
            }
            if (!hasPhotos(m, "idcard_back_photo", "bankcard_front_photo")) {
                throw new Refused(-1, "请上传完整的照片资料");
            }
            m.level = 3;
            m.data.put("audit_status", "1");
            m.data.put("auditting_level", "3");
            return reply("认证成功", AccountApi.merchantDataAndLimit(m));
        });
        b.web("/leposweb/level/submit_four_factor_authentication.do", c -> {
            Store.Merchant m = merchant(c, c.param("merchantid"));
            String card = c.param("cardid");
            boolean known = card != null && card.equals(m.data.get("bank_account")) && String.valueOf(c.param("mobile")).equals(m.data.get("bank_phone"));
            for (Map<String, Object> bound : Store.of(store.cards, m)) {
                known |= card != null && card.equals(bound.get("card_id")) && String.valueOf(c.param("mobile")).equals(bound.get("phone_no"));
            }
            boolean pass = known && String.valueOf(c.param("name")).equals(m.data.get("applicant"))
                    && String.valueOf(c.param("identityid")).equalsIgnoreCase(String.valueOf(m.data.get("idcard")));
            if (pass) {
                CardPayApi.set(store, "authCards").add(m.id + ":" + card);
            }
            Map<String, Integer> errors = map(store, "fourFactorErrors");
            int count = pass ? 0 : errors.merge(m.id, 1, Integer::sum);
            Map<String, Object> r = reply(pass ? "认证成功" : "持卡人信息与银行预留信息不一致", null);
            r.put("error_code", pass ? "0" : "-1");
            r.put("code", r.get("error_code"));
            r.put("error_count", count);
            return r;
        });
        b.web("/leposweb/level/submit_artificial_authentication.do", c -> {
            Store.Merchant m = merchant(c, c.param("merchantid"));
            if (empty(c.param("bankcard_front_photo")) || empty(c.param("idcard_hand_photo")) || empty(c.param("cardid"))) {
                throw new Refused(-1, "请上传完整的照片资料");
            }
            Map<String, Object> review = new LinkedHashMap<>(c.query);
            review.put("merchant_id", m.id);
            list(store, "cardReviews").add(review);
            return reply("已提交人工审核", null);
        });
        b.web("/leposweb/level/submit_magnetic_authentication_photo.do", c -> {
            JsonObject in = c.json();
            Store.Merchant m = merchant(c, str(in, "merchant_id"));
            Map<String, Object> r = reply("上传成功", null);
            r.put("error_url", savePhoto(b, m, str(in, "photo_name"), str(in, "data")));
            return r;
        });
        b.web("/leposweb/app/upload_img.do", c -> {
            JsonObject in = c.json();
            Store.Merchant m = merchant(c, str(in, "merchant_id"));
            Map<String, Object> r = reply("上传成功", null);
            r.put("url", savePhoto(b, m, str(in, "photo_name") == null ? "feedback" : str(in, "photo_name"), str(in, "data")));
            return r;
        });
        b.web("/leposweb/level/submit_idcardrecognize_log.do", c -> {
            Map<String, Object> log = new LinkedHashMap<>(c.query);
            log.put("merchant_id", merchant(c, c.param("merchant_id")).id);
            list(store, "recognitionLogs").add(log);
            return reply("", null);
        });
        b.web("/cgi-bin/downloadxml.cgi", c -> {
            if (releaseApk == null) {
                throw new Refused(-1, "no release");
            }
            String path = "/download/qpayapp_" + AccountApi.latestVersion + ".apk";
            byte[] apk = releaseApk;
            b.web(path, d -> apk);
            return "<root><quickpay><url>" + b.baseUrl() + path + "</url></quickpay></root>";
        });

        b.tlv("Base_Info", "Query_PC", d -> {
            List<Object> provinces = new ArrayList<>();
            for (JsonElement p : regions()) {
                List<Object> cities = new ArrayList<>();
                for (JsonElement city : p.getAsJsonObject().getAsJsonArray("city_list")) {
                    cities.add(of("city_no", str(city.getAsJsonObject(), "bank_city_code"),
                            "city_name", str(city.getAsJsonObject(), "bank_city"), "area", List.of(of("area_no", str(city.getAsJsonObject(), "bank_city_code").substring(0, 4) + "01", "area_name", "市辖区"))));
                }
                provinces.add(of("province_no", str(p.getAsJsonObject(), "bank_area_code"),
                        "province_name", str(p.getAsJsonObject(), "bank_area"), "city", cities));
            }
            return of("province_city", provinces);
        });
        b.tlv("Base_Info", "Query_Bank", d -> {
            List<Object> banks = new ArrayList<>();
            for (String[] bank : BANKS) {
                banks.add(of("bank_name", bank[0], "bank_name_code", bank[1]));
            }
            return of("bank_info", banks, "bank_province_city", regions());
        });
        b.tlv("Base_Info", "Query_Branch_Bank", d -> {
            String bank = null;
            for (String[] each : BANKS) {
                bank = each[1].equals(str(d, "bank_name_code")) ? each[0] : bank;
            }
            String city = null;
            for (JsonElement p : regions()) {
                for (JsonElement each : p.getAsJsonObject().getAsJsonArray("city_list")) {
                    if (str(p.getAsJsonObject(), "bank_area_code").equals(str(d, "province_no"))
                            && str(each.getAsJsonObject(), "bank_city_code").equals(str(d, "city_no"))) {
                        city = str(each.getAsJsonObject(), "bank_city");
                    }
                }
            }
            if (bank == null || city == null) {
                throw new Refused(-1, "未找到该银行或地区");
            }
            String code = str(d, "bank_name_code") + str(d, "city_no").substring(0, 4);
            List<Object> branches = new ArrayList<>();
            branches.add(of("branch_name", bank + city + "分行营业部", "branch_no", code + "00011"));
            branches.add(of("branch_name", bank + city + "城区支行", "branch_no", code + "00029"));
            return of("branch_bank_info", branches);
        });
    }

    static final List<String> BASIC_FIELDS = new ArrayList<>(EDITABLE);

    static {
        BASIC_FIELDS.removeAll(Arrays.asList("store_name", "area", "account_type"));
    }

    /** The provinces with their cities, from the app's own list (res/raw/bankcitylist.json). */
    static synchronized List<JsonElement> regions() throws Exception {
        if (regions == null) {
            File f = new File(System.getProperty("user.dir"), "src/main/res/raw/bankcitylist.json");
            regions = new ArrayList<>();
            new JsonParser().parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonArray().forEach(regions::add);
        }
        return regions;
    }

    private static List<JsonElement> regions;

    /** The merchant a call names, else the session's; refused (-4001) when unknown. */
    static Store.Merchant merchant(WebCall c, String id) throws Refused {
        Store.Merchant m = id != null ? c.store.merchants.get(id) : c.merchant();
        if (m == null) {
            throw new Refused(-4001, "商户不存在");
        }
        return m;
    }

    /** The MerchantDataBean of a merchant, as query_all_data sends it. */
    static Object info(Store.Merchant m) {
        return AccountApi.merchantDataAndLimit(m).get("info");
    }

    /** Keeps a Base64 picture under the merchant and serves it; returns its URL. */
    static String savePhoto(BackendStandIn b, Store.Merchant m, String name, String data) throws Refused {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(data == null ? "" : data);
        } catch (IllegalArgumentException e) {
            bytes = new byte[0];
        }
        if (name == null || bytes.length == 0) {
            throw new Refused(-1, "图片数据有误");
        }
        String path = "/leposweb/photo/" + m.id + "/" + name + "_" + System.nanoTime() + ".jpg";
        byte[] jpeg = bytes;
        b.web(path, c -> jpeg);
        return b.baseUrl() + path;
    }

    static boolean hasPhotos(Store.Merchant m, String... names) {
        for (String n : names) {
            if (empty(m.data.get(n))) {
                return false;
            }
        }
        return true;
    }

    static Map<String, Object> reply(String msg, Object data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", "0");
        r.put("msg", msg);
        r.put("error_code", "0");
        r.put("error_msg", msg);
        if (data != null) {
            r.put("data", data);
        }
        return r;
    }

    static Map<String, Object> of(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    @SuppressWarnings("unchecked")
    static Set<Object> set(Store store, String name) {
        return (Set<Object>) store.other.computeIfAbsent(name, k -> ConcurrentHashMap.newKeySet());
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Store store, String name) {
        return (List<Object>) store.other.computeIfAbsent(name, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    @SuppressWarnings("unchecked")
    static Map<String, Integer> map(Store store, String name) {
        return (Map<String, Integer>) store.other.computeIfAbsent(name, k -> new ConcurrentHashMap<>());
    }

    static boolean empty(Object o) {
        return o == null || String.valueOf(o).isEmpty();
    }
}
