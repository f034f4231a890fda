package com.ixdevo.android.saobei.ui.proceeds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevo.android.saobei.AppHarness;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseApplication;
import com.ixdevo.android.saobei.ui.MainPageFragment;
import com.ixdevo.android.saobei.ui.merchantLevelUp.MerchantLevelUpCenterFragment;
import com.ixdevo.android.saobei.ui.proceeds.quickPay.BankCardListFragment;
import com.ixdevo.android.saobei.ui.settings.MyLimitFragment;
import com.ixdevo.android.saobei.ui.webView.CommonWebViewFragment;
import com.ixdevo.android.saobei.ui.webView.WebPageTest;
import com.ixdevo.android.saobei.util.t0Util.T0Util;
import com.tencent.stat.StatService;

import java.util.LinkedHashMap;
import java.util.Map;

import backend.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The home tab after start-up, its entries, the newcomer helper, and the checks before a payment. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {
    private AppHarness app;
    private Store store;

    @Before
    public void setUp() {
        app = AppHarness.start();
        store = app.backend.store;
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void homeShowsNoticesTilesAndRecommendsAndEachOpensItsPage() throws Exception {
        Store.Merchant m = store.seedDemo().merchant;
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("merchant_id", m.id);
        message.put("FId", "s1");
        message.put("FStartTime", "2024-01-03 10:00:00");
        store.messages.add(message);
        store.recommends.add(WebPageTest.recommend("2", "7", "1"));
        Map<String, String> window = new LinkedHashMap<>();
        window.put("FTxStartTime", "00:00:00");
        window.put("FTxEndTime", "23:59:59");
        store.t0Windows.put("quickPay", window);

        View home = WebPageTest.home(app);
        // the name the page's statistics are kept under
        assertEquals("Home", ((com.ixdevo.android.saobei.widget.customView.TopBar) home.findViewById(R.id.topBar)).getTitleText());
        app.waitUntil(() -> home.findViewById(R.id.ivLeftRedPoint).getVisibility() == View.VISIBLE
                && BaseApplication.getInstance().getQpayConfig() != null && T0Util.isT0Enable("t0_quickpay")
                && !store.channelStats.isEmpty(), 10000);
        assertEquals("3", store.channelStats.get(0).get("type"));
        assertEquals(m.id, store.channelStats.get(0).get("merchantId"));

        ((ViewGroup) home.findViewById(R.id.viewHotRecommend)).getChildAt(0).findViewById(R.id.ivHotRecommend).performClick();
        app.waitFor(BankCardListFragment.class);
        app.back();
        app.waitFor(MainPageFragment.class);

        ((ViewGroup) home.findViewById(R.id.viewOperatorList)).getChildAt(1).performClick();
        app.waitFor(CommonWebViewFragment.class);
        assertTrue(WebPageTest.page(app).contains("开通会员"));
        app.click(R.id.layoutRight);
        app.waitFor(MainPageFragment.class);
        assertTrue(StatService.getPageVisits().toString().contains("web-会员中心:"));

        home.findViewById(R.id.layoutRight).performClick();
        app.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvItem2).performClick();
        app.waitFor(MyLimitFragment.class);
    }

    @Test
    public void newcomerHelperLeadsALevelOneMerchantToTheLevelUpCenter() {
        store.seedDemo().merchant.data.put("quick_pay_layer_switch", "0");
        WebPageTest.home(app);
        app.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvDone) != null, 10000);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDone).performClick();
        app.waitFor(MerchantLevelUpCenterFragment.class);
    }

    @Test
    public void paymentPrecheckWantsAnAmountALocationAndCertification() {
        store.seedDemo().merchant.level = 2;
        WebPageTest.home(app);
        app.waitUntil(() -> BaseApplication.getInstance().getLimitDetail() != null, 10000);
        Context c = app.activity();
        assertFalse(PaymentPrecheck.getInstance().checkCanPay(c, "100"));
        assertEquals("交易金额最小为5元", app.lastToast());
        // Tencent location cannot fix a position here (its native library does not load).
        assertFalse(PaymentPrecheck.getInstance().checkCanPay(c, "1000"));
        assertEquals("无法获取位置信息，请稍后再试", app.lastToast());
        BaseApplication.getInstance().getMerchantData().setAudit_pass_level("1");
        assertFalse(PaymentPrecheck.getInstance().checkCanPay(c, "1000"));
        assertEquals(c.getString(R.string.hin_current_limit_is_zero), app.lastToast());
    }
}
