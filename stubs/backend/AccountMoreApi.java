// Stand-in for the app's backend: SMS-code login (C5, C6), changing the login password (C7), the
// account check before an SMS login, the TLV socket's verify code and password retrieval, and the
// merchant registration page (H5_USER_REGISTER) with the two calls its form makes.
package backend;

import static backend.AccountApi.loginReply;
import static backend.AccountApi.ok;
import static backend.BackendStandIn.str;

import backend.BackendStandIn.Refused;
import com.google.gson.JsonObject;
import com.ixdevo.android.qpayappdo.http.ServerHost;

import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AccountMoreApi {

    public static void register(BackendStandIn b) {
        Store store = b.store;
        // SMS login check: "2" when the number belongs to several accounts (their names go out by SMS).
        b.web("/fastpay/home/check_user_name.do", c -> {
            String name = c.param("username");
            if (store.accounts.containsKey(name)) {
                return ok();
            }
            List<String> names = new ArrayList<>();
            for (Store.Account a : store.accounts.values()) {
                if (a.mobile != null && a.mobile.equals(name)) {
                    names.add(a.loginName);
                }
            }
            if (names.size() > 1) {
                store.other.put("accountNamesSms:" + name, names);
                throw new Refused("2", "请使用账号登录");
            }
            return ok();
        });
        // C5 send the SMS login code to the account's bound phone (error_code is a number here).
        b.lepos(2038, c -> {
            Store.Account a = store.account(c.field(0));
            Map<String, Object> r = new LinkedHashMap<>();
            if (a == null || a.mobile == null) {
                r.put("error_code", -4015);
                r.put("error_msg", "账号和手机号不存在");
                return r;
            }
            store.issueCode(a.mobile);
            r.put("error_code", 0);
            r.put("error_msg", "");
            r.put("bind_phone_no", a.mobile.length() < 11 ? a.mobile : a.mobile.substring(0, 3) + "****" + a.mobile.substring(7));
            return r;
        });
        // C6 log in with the SMS code.
        b.lepos(2040, c -> {
            Store.Account a = store.account(c.field(0));
            if (a == null) {
                throw new Refused(-4015, "账号和手机号不存在");
            }
            if (!store.checkCode(a.mobile, c.field(1))) {
                throw new Refused(-1003, "验证码错误或已失效");
            }
            return loginReply(store, a);
        });
        // C7 change the password of the session's account: MD5 old, MD5 new.
        b.lepos(1004, c -> {
            Store.Account a = c.web == null ? null : store.sessionAccount(c.web.param("sessionid"));
            if (a == null) {
                throw new Refused(-1, "登录已失效，请重新登录");
            }
            if (!a.passwordMd5.equalsIgnoreCase(String.valueOf(c.field(0)))) {
                throw new Refused(-1002, "原密码错误");
            }
            a.passwordMd5 = c.field(1).toUpperCase();
            return ok();
        });
        // TLV: a code to a registered phone (is_verify "1": the number must have an account).
        b.tlv("Verify", "Request_Verify_Code", d -> {
            String mobile = str(d, "mobile");
            if (mobile == null || mobile.isEmpty()) {
                throw new Refused(-1, "手机号不能为空");
            }
            if ("1".equals(str(d, "is_verify")) && store.account(str(d, "user_name")) == null) {
                throw new Refused(-4015, "该手机号未注册");
            }
            store.issueCode(mobile);
            return null;
        });
        // TLV: set a new password (MD5) with the code sent to the phone.
        b.tlv("Retrieve_Password", "Retrieve", d -> {
            Store.Account a = store.account(str(d, "user_name"));
            String mobile = str(d, "mobile");
            if (a == null || mobile == null || !mobile.equals(a.mobile)) {
                throw new Refused(-4015, "该手机号未注册");
            }
            if (!store.checkCode(mobile, str(d, "verify_code"))) {
                throw new Refused(-1003, "验证码错误或已失效");
            }
            if (str(d, "new_passwd") == null) {
                throw new Refused(-1, "新密码不能为空");
            }
            a.passwordMd5 = str(d, "new_passwd").toUpperCase();
            return null;
        });
        registerPage(b);
    }

    /** The register page: a code to the phone, then the account (login name = phone) and back to login. */
    private static void registerPage(BackendStandIn b) {
        Store store = b.store;
        String page = URI.create(ServerHost.H5_USER_REGISTER.getHost()).getRawPath();
        String dir = page.substring(0, page.lastIndexOf('/') + 1);
        b.web(page, c -> "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>注册</title></head><body>"
                + "<h3>商户注册</h3><form id=\"f\"><input type=\"hidden\" name=\"comeFrom\" value=\"" + c.param("comeFrom") + "\">"
                + "<p>手机号 <input name=\"mobile\" maxlength=\"11\"> <button type=\"button\" onclick=\"send()\">获取验证码</button></p>"
                + "<p>验证码 <input name=\"code\" maxlength=\"8\"></p><p>商户名称 <input name=\"name\"></p>"
                + "<p>登录密码 <input name=\"password\" type=\"password\" maxlength=\"20\"></p>"
                + "<p><button type=\"button\" onclick=\"reg()\">注册</button></p><p id=\"m\"></p></form>"
                + "<p><a href=\"javascript:window.yeahkalepos.gotoUserLogin()\">已有账号，去登录</a></p><script>"
                + "function post(u,k){var x=new XMLHttpRequest();x.open('POST',u);"
                + "x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');"
                + "x.onload=function(){k(JSON.parse(x.responseText))};"
                + "x.send(new URLSearchParams(new FormData(document.getElementById('f'))).toString())}"
                + "function show(r){document.getElementById('m').textContent=r.error_msg}"
                + "function send(){post('" + dir + "send_code.do',show)}"
                + "function reg(){post('" + dir + "register.do',function(r){if(r.error_code=='0'){window.yeahkalepos.gotoUserLogin()}else{show(r)}})}"
                + "</script></body></html>");
        b.web(dir + "send_code.do", c -> {
            String mobile = c.param("mobile");
            if (mobile == null || !mobile.matches("1\\d{10}")) {
                throw new Refused(-1, "请输入正确的手机号");
            }
            if (store.account(mobile) != null) {
                throw new Refused(-1, "该手机号已注册，请直接登录");
            }
            store.issueCode(mobile);
            Map<String, Object> r = ok();
            r.put("error_msg", "验证码已发送");
            return r;
        });
        b.web(dir + "register.do", c -> {
            String mobile = c.param("mobile");
            String password = c.param("password");
            if (mobile == null || store.account(mobile) != null) {
                throw new Refused(-1, "该手机号已注册，请直接登录");
            }
            if (!store.checkCode(mobile, c.param("code"))) {
                throw new Refused(-1003, "验证码错误或已失效");
            }
            if (password == null || password.length() < 6 || password.length() > 20) {
                throw new Refused(-1, "请设置6-20位登录密码");
            }
            String name = c.param("name");
            Store.Account a = store.addAccount(mobile, password, mobile, name == null || name.isEmpty() ? mobile : name);
            Map<String, Object> r = ok();
            r.put("user_name", a.loginName);
            return r;
        });
    }
}
