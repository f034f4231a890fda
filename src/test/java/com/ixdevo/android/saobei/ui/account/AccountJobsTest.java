package com.ixdevo.android.saobei.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.AppHarness;
import com.ixdevo.android.saobei.base.BaseApplication;
import com.ixdevo.android.saobei.ui.MainPageFragment;
import com.ixdevo.android.saobei.ui.webView.CommonWebViewFragment;
import com.ixdevo.android.saobei.util.MD5;
import com.ixdevo.android.saobei.util.commonUtil.SharedPreferencesUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import backend.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Guide, password login, SMS-code login, register page, find and reset the password. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private AppHarness app;
    private Store store;
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        app = AppHarness.start();
        store = app.backend.store;
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** Types into the login screen and presses the login button. */
    private LoginFragment login(String name, String password) {
        LoginFragment f = app.waitFor(LoginFragment.class);
        f.userNameInput.getEditTextContent().setText(name);
        f.pwdInput.getEditTextContent().setText(password);
        f.doneText.performClick();
        app.idle();
        return f;
    }

    private void waitForToast(String text) {
        app.waitUntil(() -> text.equals(app.lastToast()), 10000);
    }

    @Test
    public void guideThenPasswordLogin() {
        Store.Account a = store.seedDemo();
        app.showGuide(true).launch();
        GuideFragment guide = app.waitFor(GuideFragment.class);
        guide.pager.setCurrentItem(2);
        app.idle();
        assertEquals(View.VISIBLE, guide.buttonLayout.getVisibility());
        assertFalse(SharedPreferencesUtil.getBoolean(ctx, "showGuide", true));
        app.click(R.id.buttonLogin);

        LoginFragment f = app.waitFor(LoginFragment.class);
        f.userNameInput.getEditTextContent().setText(a.loginName);
        assertFalse(f.doneText.isEnabled());
        login(a.loginName, "wrong-pwd");
        waitForToast("用户名或密码错误");

        login(a.loginName, Store.DEMO_PASSWORD);
        app.waitFor(MainPageFragment.class);
        app.waitUntil(() -> a.merchant.id.equals(BaseApplication.getInstance().getMerchantData().getMerchant_id()), 10000);
        assertEquals(MD5.md5(Store.DEMO_PASSWORD), SharedPreferencesUtil.getString(ctx, "userLoginPwd"));
    }

    @Test
    public void smsCodeLogin() {
        Store.Account a = store.seedDemo();
        app.showGuide(false).launch();
        LoginFragment f = app.waitFor(LoginFragment.class);
        f.verifyCodeLoginText.performClick();
        f.userNameInput.getEditTextContent().setText(a.loginName);
        f.pwdInput.getTextViewRight2().performClick();
        waitForToast(ctx.getString(R.string.User_has_send_verfcode_to_x_phone, "138****0001"));
        assertFalse(f.pwdInput.getTextViewRight2().isEnabled());

        String code = store.lastCode(a.mobile);
        f.pwdInput.getEditTextContent().setText(code.equals("000000") ? "111111" : "000000");
        f.doneText.performClick();
        waitForToast("验证码错误或已失效");

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        f.pwdInput.getTextViewRight2().performClick();
        app.waitUntil(() -> !code.equals(store.lastCode(a.mobile)), 10000);
        f.pwdInput.getEditTextContent().setText(store.lastCode(a.mobile));
        f.doneText.performClick();
        app.waitFor(MainPageFragment.class);
        assertEquals(a.loginName, SharedPreferencesUtil.getString(ctx, "userLoginMobile"));
    }

    /** SMS login refusals: an unknown account (-4015), a phone shared by two accounts (check "2"). */
    @Test
    public void smsCodeLoginRefusals() {
        store.addAccount("shop-one", "shop1234", "13900000005", "First Shop");
        store.addAccount("shop-two", "shop5678", "13900000005", "Second Shop");
        app.showGuide(false).launch();
        LoginFragment f = app.waitFor(LoginFragment.class);
        f.verifyCodeLoginText.performClick();
        f.userNameInput.getEditTextContent().setText("13900000005");
        f.pwdInput.getTextViewRight2().performClick();
        app.waitUntil(() -> app.dialogTexts().toString().contains("您的账号已通过手机短信发送"), 10000);
        assertEquals(null, store.lastCode("13900000005"));

        store.accounts.clear();
        f.pwdInput.getTextViewRight2().performClick();
        waitForToast("该账号未注册，请先注册");
    }

    @Test
    public void registerThroughWebPageThenLogIn() throws Exception {
        app.showGuide(false).launch();
        LoginFragment f = app.waitFor(LoginFragment.class);
        f.topBar.findViewById(R.id.layoutRight).performClick();
        CommonWebViewFragment web = app.waitFor(CommonWebViewFragment.class);
        WebView view = findWebView(web.getView());
        String url = shadowOf(view).getLastLoadedUrl();
        assertTrue(url, url.startsWith(app.backend.baseUrl() + "/wap/saoBei/step_one.html?") && url.endsWith("&comeFrom=1050"));
        assertTrue(http(url, null).contains("register.do"));

        // What the page's form sends, then the page's call into the app.
        String dir = app.backend.baseUrl() + "/wap/saoBei/";
        http(dir + "send_code.do", "mobile=13900000002");
        assertTrue(http(dir + "register.do", "mobile=13900000002&code=000000&password=shop1234").contains("-1003"));
        http(dir + "send_code.do", "mobile=13900000002");
        String reply = http(dir + "register.do", "mobile=13900000002&code=" + store.lastCode("13900000002") + "&name=Tea+House&password=shop1234");
        assertTrue(reply, reply.contains("\"error_code\":\"0\""));
        Object js = shadowOf(view).getJavascriptInterface("yeahkalepos");
        js.getClass().getMethod("gotoUserLogin").invoke(js);

        login("13900000002", "shop1234");
        app.waitFor(MainPageFragment.class);
        assertEquals("Tea House", store.account("13900000002").merchant.name);
    }

    @Test
    public void findPasswordAndSetANewOne() {
        Store.Account a = store.seedDemo();
        app.showGuide(false).launch();
        app.waitFor(LoginFragment.class).findPwdText.performClick();
        FindPasswordFragment find = app.waitFor(FindPasswordFragment.class);
        find.phoneInput.getEditTextContent().setText(a.mobile);
        find.codeInput.getTextViewRight2().performClick();
        waitForToast("发送验证码成功");
        find.codeInput.getEditTextContent().setText(store.lastCode(a.mobile));
        find.doneButton.performClick();

        SetNewPasswordFragment set = app.waitFor(SetNewPasswordFragment.class);
        set.pwdInput.getEditTextContent().setText("newpass1");
        set.pwdConfirmInput.getEditTextContent().setText("newpass2");
        set.doneButton.performClick();
        waitForToast(ctx.getString(R.string.err_msg_pwd_confirm_fail));
        set.pwdConfirmInput.getEditTextContent().setText("newpass1");
        set.doneButton.performClick();
        waitForToast("修改密码成功，请重新登录");

        login(a.loginName, Store.DEMO_PASSWORD);
        waitForToast("用户名或密码错误");
        login(a.loginName, "newpass1");
        app.waitFor(MainPageFragment.class);
    }

    /** The TLV refusals reach the screens: an unregistered phone gets no code, a wrong code sets no password. */
    @Test
    public void findPasswordRefusals() {
        Store.Account a = store.seedDemo();
        app.showGuide(false).launch();
        app.waitFor(LoginFragment.class).findPwdText.performClick();
        FindPasswordFragment find = app.waitFor(FindPasswordFragment.class);
        find.phoneInput.getEditTextContent().setText("13900000009");
        find.codeInput.getTextViewRight2().performClick();
        waitForToast("该手机号未注册");

        find.phoneInput.getEditTextContent().setText(a.mobile);
        find.codeInput.getEditTextContent().setText("12345");
        find.doneButton.performClick();
        SetNewPasswordFragment set = app.waitFor(SetNewPasswordFragment.class);
        set.pwdInput.getEditTextContent().setText("new-pass");
        set.pwdConfirmInput.getEditTextContent().setText("new-pass");
        set.doneButton.performClick();
        waitForToast(ctx.getString(R.string.tips_new_pwd));
        set.pwdInput.getEditTextContent().setText("newpass1");
        set.pwdConfirmInput.getEditTextContent().setText("newpass1");
        set.doneButton.performClick();
        waitForToast("验证码错误或已失效");
        assertNotEquals(MD5.md5("newpass1"), a.passwordMd5);
    }

    private static WebView findWebView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /** GET (form null) or form POST, as the page's browser would; the reply text. */
    private static String http(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString("UTF-8");
        }
    }
}
