package com.ixdevo.android.saobei.ui.proceeds.quickPay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentActivity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.ixdevo.android.saobei.AppHarness;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.ui.MainPageFragment;
import com.ixdevo.android.saobei.ui.proceeds.ProceedsResultFragment;
import com.ixdevo.android.saobei.util.location.LocationUtil;
import com.tencent.map.geolocation.TencentLocation;
import com.unionpay.UPPayAssistEx;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import backend.QuickPayApi;
import backend.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Quick pay from the home page with a bound credit card and the SMS code the stand-in sent. */
@RunWith(RobolectricTestRunner.class)
public class QuickPayJobTest {
    public static final String PHONE = "13900000002";
    private AppHarness app;
    private Store.Merchant merchant;

    @Before
    public void setUp() {
        app = AppHarness.start();
        merchant = certifiedMerchant(app);
    }

    /** The demo merchant, certified (level 2) with its applicant's name and ID number. */
    public static Store.Merchant certifiedMerchant(AppHarness app) {
        Store.Merchant m = app.backend.store.seedDemo().merchant;
        m.level = 2;
        m.data.put("applicant", "张三");
        m.data.put("idcard", "110101199001011234");
        return m;
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** A credit card the merchant bound earlier with CVV and expiry (as binding it leaves it). */
    public static Map<String, Object> boundCard(Store store, Store.Merchant m) {
        Map<String, Object> card = new LinkedHashMap<>();
        for (String[] kv : new String[][]{{"bind_id", "77"}, {"card_id", "6225750000000006"}, {"card_mask_id", "622575******0006"},
                {"bank_name", "招商银行"}, {"bank_code", "CMB"}, {"card_type", "2"}, {"auth_mode", "3"}, {"support_trade_mode", "1"},
                {"phone_no", PHONE}, {"card_cvv", "123"}, {"card_valid", "3012"}, {"bind_status", "3"}, {"state", "3"},
                {"trans_flag", "2"}, {"trans_msg", ""}, {"receipt", "0"}}) {
            card.put(kv[0], kv[1]);
        }
        card.put("merchant_id", m.id);
        store.cards.add(card);
        return card;
    }

    /** The device's location fix, as the location SDK reports it. */
    public static void locate() {
        TencentLocation fix = (TencentLocation) Proxy.newProxyInstance(TencentLocation.class.getClassLoader(), new Class<?>[]{TencentLocation.class},
                (p, method, args) -> method.getName().equals("getLatitude") ? 31.23 : method.getName().equals("getLongitude") ? 121.47
                        : method.getReturnType() == String.class ? "上海市" : null);
        LocationUtil.getInstance().onLocationChanged(fix, 0, "");
    }

    static View dialogView(AppHarness app, Class<? extends DialogFragment> type, int id) {
        app.waitUntil(() -> {
            DialogFragment d = find(((FragmentActivity) app.activity()).getSupportFragmentManager(), type);
            return d != null && d.getDialog() != null && d.getDialog().findViewById(id) != null;
        }, 20000);
        return find(((FragmentActivity) app.activity()).getSupportFragmentManager(), type).getDialog().findViewById(id);
    }

    private static DialogFragment find(FragmentManager fm, Class<? extends DialogFragment> type) {
        for (Fragment f : fm.getFragments()) {
            DialogFragment d = f == null ? null : type.isInstance(f) ? (DialogFragment) f : find(f.getChildFragmentManager(), type);
            if (d != null) {
                return d;
            }
        }
        return null;
    }

    /** Home → quick pay, types the amount and presses next: the pay-card picker opens. */
    public static void startQuickPay(AppHarness app, String yuan) {
        app.storeLogin(Store.DEMO_LOGIN, Store.DEMO_PASSWORD).launch();
        app.waitFor(MainPageFragment.class);
        locate();
        app.click(R.id.tvQuickPay);
        app.waitFor(QuickPayFragment.class);
        app.type(R.id.etAmount, yuan);
        app.click(R.id.tvDone);
    }

    /** Picks the only card in the pay-card picker and confirms it. */
    public static void pickCard(AppHarness app) {
        RecyclerView cards = (RecyclerView) dialogView(app, PayCardSelectDialog.class, R.id.recyclerView);
        app.waitUntil(() -> cards.getChildCount() > 0, 5000);
        cards.getChildAt(0).performClick();
        dialogView(app, PayCardSelectDialog.class, R.id.tvDone).performClick();
        app.idle();
    }

    /** Types the SMS code the stand-in sent (or a wrong one) into the verify-code dialog and confirms. */
    public static void enterCode(AppHarness app, boolean right) {
        EditText field = (EditText) dialogView(app, VerifyCodeDialog.class, R.id.etVerifyCode);
        String code = app.backend.store.lastCode(PHONE);
        field.setText(right ? code : code.equals("000000") ? "111111" : "000000");
        dialogView(app, VerifyCodeDialog.class, R.id.tvDone).performClick();
        app.idle();
    }

    @Test
    public void paysWithCouponAndSmsCodeAndEndsOnResultPage() {
        boundCard(app.backend.store, merchant);
        Map<String, Object> coupon = QuickPayApi.addCoupon(app.backend.store, merchant, "20000", "满200元可用", "2", true, false);
        startQuickPay(app, "100");
        pickCard(app);
        assertTrue(app.texts().contains("满200元可用"));
        enterCode(app, true);
        app.waitFor(ProceedsResultFragment.class);

        assertTrue(app.texts().toString(), app.texts().toString().contains("100.00"));
        Map<String, Object> trade = app.backend.store.orders.values().iterator().next();
        assertEquals("5", trade.get("state"));
        assertEquals("10000", trade.get("amount"));
        assertEquals("1", coupon.get("fStatusReadable"));
        // The VIP purchase that the page offers (switched on) rides on the payment.
        assertEquals("1", merchant.data.get("is_vip"));
    }

    /** Over the first-bind coupon's amount the user may go on: the order is made and paid with its SMS code. */
    @Test
    public void overTheFirstBindCouponContinuingMakesAndPaysTheOrder() {
        boundCard(app.backend.store, merchant);
        QuickPayApi.addCoupon(app.backend.store, merchant, "10000", "首绑体验券", "1", true, false);
        startQuickPay(app, "200");
        pickCard(app);
        app.waitUntil(() -> app.dialogTexts().contains("继续交易"), 10000);
        app.clickDialog("继续交易");
        enterCode(app, true);
        app.waitFor(ProceedsResultFragment.class);
        Map<String, Object> trade = app.backend.store.orders.values().iterator().next();
        assertEquals("5", trade.get("state"));
        assertEquals("20000", trade.get("amount"));
    }

    /** The amount filter's rules, no card, an amount over the limit and a wrong code each take their path. */
    @Test
    public void refusalsTakeTheCodesPaths() {
        startQuickPay(app, "100");
        app.waitFor(AddBankCardFragment.class);
        app.back();
        app.waitFor(QuickPayFragment.class);

        EditText amount = app.view(R.id.etAmount);
        String[][] typed = {{".5", "0.5"}, {"1.2.3", "1.23"}, {"12.345", "12.34"}, {"0.005", "0.00"}, {"30001", "30000"}};
        for (String[] t : typed) {
            amount.setText("");
            for (char key : t[0].toCharArray()) {
                amount.append(String.valueOf(key));
            }
            app.idle();
            assertEquals(t[1], amount.getText().toString());
        }
        assertTrue(app.lastToast(), app.lastToast().contains("30000"));
        amount.setText("12");
        amount.getText().insert(0, ".");
        assertEquals("0.12", amount.getText().toString());

        boundCard(app.backend.store, merchant);
        app.type(R.id.etAmount, "25000");
        app.click(R.id.tvDone);
        pickCard(app);
        assertTrue(app.dialogTexts().toString(), app.dialogTexts().contains("额度超限"));

        app.type(R.id.etAmount, "100");
        app.click(R.id.tvDone);
        pickCard(app);
        enterCode(app, false);
        app.waitUntil(() -> "短信验证码错误，请重新获取".equals(app.lastToast()), 10000);
        assertEquals("0", app.backend.store.orders.values().iterator().next().get("state"));
    }

    /** A debit card goes to UnionPay, whose stand-in answers unpaid; the app polls, then says the channel has not answered. */
    @Test
    public void unionPayAnswersUnpaidAndPollingEndsInTheDelayDialog() {
        Map<String, Object> card = boundCard(app.backend.store, merchant);
        card.put("card_type", "1");
        card.put("auth_mode", "2");
        startQuickPay(app, "100");
        pickCard(app);
        app.waitUntil(() -> app.dialogTexts().contains("正在查询支付结果，请勿退出..."), 10000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        app.waitUntil(() -> app.dialogTexts().toString().contains("通道暂未返回支付结果"), 10000);
        Map<String, Object> order = app.backend.store.orders.values().iterator().next();
        assertEquals("tn=" + order.get("transaction_id"), UPPayAssistEx.getLastOrderForTest());
        assertEquals("0", order.get("state"));
    }

    /** When UnionPay takes the payment (a test's own call) and tells the backend, the polled order status ends on the result page. */
    @Test
    public void unionPayPaidIsPolledToTheResultPage() throws Exception {
        Map<String, Object> card = boundCard(app.backend.store, merchant);
        card.put("card_type", "1");
        UPPayAssistEx.succeedNextPayForTest();
        startQuickPay(app, "100");
        pickCard(app);
        app.waitUntil(() -> app.backend.store.orders.values().stream().anyMatch(o -> "1".equals(o.get("qpay_state"))), 10000);
        QuickPayApi.unionPayResult(app.backend.store, app.backend.store.orders.keySet().iterator().next(), true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        app.waitFor(ProceedsResultFragment.class);
        assertEquals("5", app.backend.store.orders.values().iterator().next().get("state"));
        assertEquals("1", merchant.data.get("is_vip"));
    }
}
