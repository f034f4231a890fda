package com.ixdevo.android.saobei.ui.qcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixdevo.android.saobei.AppHarness;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.ui.MainPageFragment;
import com.ixdevo.android.saobei.ui.common.PhotoPicker;
import com.ixdevo.android.saobei.ui.webView.CommonWebViewFragment;
import com.ixdevo.android.saobei.util.commonUtil.SharedPreferencesUtil;
import com.ixdevo.android.saobei.widget.customView.CommonInputView;
import com.ixdevo.android.saobei.widget.pickerview.lib.WheelView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.u51.com.newnutsdk.NutSDK;
import app.u51.com.newnutsdk.net.CrawlerManager;
import app.u51.com.newnutsdk.net.NetServerManager;
import app.u51.com.newnutsdk.standin.CrawlerServerStandIn;
import backend.QCardApi;
import backend.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each step of the QCard application from the app's start (the QCard tab), against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class QCardApplyJobTest {
    private AppHarness app;
    private Store store;
    private Map<String, Object> application;
    private CrawlerServerStandIn crawler;

    @Before
    public void setUp() throws Exception {
        crawler = CrawlerServerStandIn.start();
        crawler.pointAppHere();
        resetCrawlerSdk();
        app = AppHarness.start();
        store = app.backend.store;
        store.passCheck = "1";
        application = QCardApi.application(store, store.seedDemo().merchant);
    }

    @After
    public void tearDown() throws Exception {
        app.stop();
        crawler.stop();
        resetCrawlerSdk();
    }

    /** The crawler SDK's singletons keep the host (and tenant) they first saw; each test's server is a new one. */
    private static void resetCrawlerSdk() throws Exception {
        for (Class<?> c : new Class<?>[]{NetServerManager.class, CrawlerManager.class, NutSDK.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Starts the app at the step the stand-in holds and taps "apply" on the QCard tab. */
    private void applyAt(String status, String process) {
        application.put("status", status);
        application.put("process", process);
        app.storeLogin(Store.DEMO_LOGIN, Store.DEMO_PASSWORD).launch();
        app.waitFor(MainPageFragment.class);
        app.click(R.id.layout2);
        app.waitUntil(() -> find(root(), "立即申请") != null, 10000);
        click("立即申请");
    }

    private View root() {
        return app.activity().getWindow().getDecorView();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static <V extends View> List<V> all(View v, Class<V> type, List<V> out) {
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            all(((ViewGroup) v).getChildAt(i), type, out);
        }
        return out;
    }

    private void click(String text) {
        find(root(), text).performClick();
        app.idle();
    }

    private void input(int id, String text) {
        ((CommonInputView) app.view(id)).getEditTextContent().setText(text);
    }

    private void tapField(int id) {
        ((CommonInputView) app.view(id)).getEditTextContent().performClick();
        app.idle();
    }

    /** Turns the open picker's wheels to these items and confirms. */
    private void pick(int... items) {
        ViewGroup content = app.activity().findViewById(android.R.id.content);
        View picker = content.getChildAt(content.getChildCount() - 1);
        List<WheelView> wheels = all(picker, WheelView.class, new ArrayList<>());
        for (int i = 0; i < items.length; i++) {
            wheels.get(i).setCurrentItem(items[i]);
        }
        find(picker, "确定").performClick();
        app.idle();
    }

    private void toast(String text) {
        app.waitUntil(() -> text.equals(app.lastToast()), 10000);
    }

    /** What the page's own form would send. */
    private static String post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(body);
        }
        return body.toString("UTF-8");
    }

    /** What the page's script calls through the app's JS bridge. */
    private void callPage(WebView web, String method, Object... args) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("yeahkalepos");
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                m.invoke(bridge, args);
            }
        }
        app.idle();
    }

    private WebView webOf(Object fragment) {
        return all(((android.support.v4.app.Fragment) fragment).getView(), WebView.class, new ArrayList<>()).get(0);
    }

    @Test
    public void applyPageStartsTheApplication() throws Exception {
        applyAt("0", "");
        WebView web = webOf(app.waitFor(CommonWebViewFragment.class));
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url.startsWith(app.backend.baseUrl() + QCardApi.APPLY_PAGE));
        assertTrue(post(url, "").contains("yeahkalepos.doback()"));
        assertEquals("1", application.get("process"));
        callPage(web, "doback");
        app.waitFor(MainPageFragment.class);
        click("立即申请");
        app.waitFor(QCardIdCardUploadFragment.class);
    }

    @Test
    public void handHeldIdPhotoIsUploadedAndSaved() throws Exception {
        applyAt("4", "1");
        QCardIdCardUploadFragment page = app.waitFor(QCardIdCardUploadFragment.class);
        click("下一步");
        toast("请上传手持身份证照片");
        all(page.getView(), SimpleDraweeView.class, new ArrayList<>()).get(0).performClick();
        app.idle();
        PhotoPicker.pickFromGallery(app);
        click("下一步");
        app.waitFor(QCardMailBillFragment.class);
        assertTrue(String.valueOf(application.get("handPath")).startsWith(app.backend.baseUrl()));
        assertEquals("2", application.get("process"));
    }

    @Test
    public void mailBillsAreImportedThroughTheCrawler() throws Exception {
        crawler.addTenant("YOUR_CRAWLER_TENANT_ID", "YOUR_CRAWLER_SDK_TOKEN");
        crawler.addMailType("QQ", "mail.qq.example", "https://mail.qq.example/login", "https://mail.qq.example/bill.js", true);
        crawler.addMailbox("shop@qq.example", "SID=box-7", false);
        crawler.addBill("shop@qq.example", 3, "2019-05", 9);
        applyAt("4", "2");
        QCardMailBillFragment page = app.waitFor(QCardMailBillFragment.class);
        app.waitUntil(() -> find(root(), "QQ") != null, 15000);
        click("QQ");
        assertEquals("https://mail.qq.example/login", shadowOf(webOf(page)).getLastLoadedUrl());
        all(page.getView(), EditText.class, new ArrayList<>()).get(0).setText("shop@qq.example");
        click("登录完成，开始导入");
        toast("请先登录邮箱");
        CookieManager.getInstance().setCookie("https://mail.qq.example/login", "SID=box-7");
        click("登录完成，开始导入");
        app.waitFor(QCardVerifyCheckFragment.class, 30000);
        assertEquals("QQ", application.get("mailBill"));
        assertEquals("shop@qq.example", crawler.tasks().get(0).userName);
    }

    @Test
    public void operatorCheckTakesTheTextMessageCode() throws Exception {
        applyAt("4", "3");
        QCardVerifyCheckFragment page = app.waitFor(QCardVerifyCheckFragment.class);
        app.click(R.id.tvDone);
        toast(page.getString(R.string.error_msg_phone_num_null));
        input(R.id.viewMobile, "13900000009");
        app.click(R.id.tvDone);
        toast("该手机号与开户名不符");
        input(R.id.viewMobile, Store.DEMO_LOGIN);
        app.click(R.id.tvDone);
        WebView web = webOf(app.waitFor(CommonWebViewFragment.class));
        String url = shadowOf(web).getLastLoadedUrl();
        String wrong = store.lastCode(Store.DEMO_LOGIN).equals("000000") ? "111111" : "000000";
        assertTrue(post(url, "code=" + wrong).contains("验证码错误"));
        assertEquals("3", application.get("process"));
        assertTrue(post(url, "code=" + store.lastCode(Store.DEMO_LOGIN)).contains("onOperatorAuthResult"));
        callPage(web, "onOperatorAuthResult", "0");
        app.waitFor(QCardMerchantInfoFragment.class);
    }

    @Test
    public void merchantInfoIsCheckedAndRecorded() throws Exception {
        applyAt("4", "4");
        app.waitFor(QCardMerchantInfoFragment.class);
        app.click(R.id.tvDone);
        toast("请选择民族");
        tapField(R.id.viewNation);
        pick(0);
        tapField(R.id.viewEducation);
        pick(0);
        tapField(R.id.viewHomeAddress);
        app.waitUntil(() -> find(root(), "确定") != null, 10000);
        pick(0, 0, 0);
        input(R.id.viewHomeAddressDetail, "长安街1号");
        tapField(R.id.viewMarry);
        pick(0);
        tapField(R.id.viewCareer);
        pick(2);
        input(R.id.viewLinkMan1Name, "王小明");
        input(R.id.viewLinkMan1Phone, "13900000001");
        tapField(R.id.viewLinkMan1Relation);
        pick(0);
        input(R.id.viewLinkMan2Name, "王小明");
        input(R.id.viewLinkMan2Phone, "13900000002");
        tapField(R.id.viewLinkMan2Relation);
        pick(1);
        app.click(R.id.tvDone);
        toast("紧急联系人不能相同");
        input(R.id.viewLinkMan2Name, "李大伟");
        app.click(R.id.tvDone);
        app.waitFor(QCardApplySettlementCardFragment.class);
        String info = (String) application.get("merchantInfo");
        assertTrue(info, info.contains("\"province\":\"北京\"") && info.contains("李大伟") && info.contains("\"careerType\":\"2\""));
    }

    @Test
    public void settlementCardThenBankAuthorisationSubmits() throws Exception {
        applyAt("4", "5");
        app.waitFor(QCardApplySettlementCardFragment.class);
        input(R.id.viewBankCardNo, "6225880000000001");
        app.click(R.id.tvDone);
        toast("暂不支持招商银行的银行卡");
        input(R.id.viewBankCardNo, "6222020000000001");
        app.click(R.id.tvDone);
        app.waitUntil(() -> find(root(), "中国工商银行") != null, 10000);
        tapField(R.id.viewBankCardAddr);
        pick(0, 0);
        tapField(R.id.viewBankCardBranch);
        app.waitUntil(() -> find(root(), "确定") != null, 10000);
        pick(1);
        input(R.id.viewMobile, Store.DEMO_LOGIN);
        app.click(R.id.tvDone);
        HuaxingAuthWebFragment bankPage = app.waitFor(HuaxingAuthWebFragment.class);
        @SuppressWarnings("unchecked")
        Map<String, Object> card = (Map<String, Object>) application.get("bankCard");
        assertEquals("102100000458", card.get("branchCode"));

        // The bank's page, as the web view posts it, then the user agrees.
        @SuppressWarnings("unchecked")
        Map<String, Object> huaxing = (Map<String, Object>) application.get("huaxing");
        String form = "transCode=" + huaxing.get("transCode") + "&channelCode=" + huaxing.get("channelCode")
                + "&RequestData=" + URLEncoder.encode((String) huaxing.get("RequestData"), "UTF-8")
                + "&username=" + SharedPreferencesUtil.getString(RuntimeEnvironment.getApplication(), "userLoginName")
                + "&sessionid=" + SharedPreferencesUtil.getString(RuntimeEnvironment.getApplication(), "sessionId");
        assertTrue(post((String) huaxing.get("url"), form).contains("同意授权"));
        assertTrue(post((String) huaxing.get("url"), form + "&agree=1").contains("gotoloanperson"));
        assertEquals("5", application.get("status"));
        callPage(webOf(bankPage), "gotoloanperson");
        app.waitFor(MainPageFragment.class);
        app.waitUntil(() -> find(root(), "申请已提交，等待银行审批") != null, 10000);
    }
}
