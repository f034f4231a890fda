package com.ixdevo.android.saobei.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;

import com.ixdevo.android.saobei.AppHarness;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.ui.MainPageFragment;
import com.ixdevo.android.saobei.ui.settings.coupon.CouponCenterFragment;
import com.ixdevo.android.saobei.ui.settings.help.HelpFeedBackActivity;
import com.ixdevo.android.saobei.ui.webView.CommonWebViewFragment;
import com.ixdevo.android.saobei.widget.customView.CommonSelectInputView;

import java.util.HashMap;
import java.util.Map;

import backend.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The "me" tab, the merchant's information and the about page. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {
    private AppHarness app;
    private Store.Account account;
    private SettingsCenterFragment me;

    @Before
    public void setUp() {
        app = AppHarness.start();
        account = app.backend.store.seedDemo();
        Map<String, Object> coupon = new HashMap<>();
        coupon.put("merchant_id", account.merchant.id);
        coupon.put("fStatusReadable", "0");
        app.backend.store.coupons.add(coupon);
        account.merchant.data.put("is_vip", "1");
        account.merchant.data.put("vip_end_time", "2027-12-31");
        app.storeLogin(Store.DEMO_LOGIN, Store.DEMO_PASSWORD).launch();
        MainPageFragment main = app.waitFor(MainPageFragment.class);
        app.click(R.id.layout3);
        for (Fragment f : main.getChildFragmentManager().getFragments()) {
            me = f instanceof SettingsCenterFragment ? (SettingsCenterFragment) f : me;
        }
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private void click(int id) {
        View v = me.getView().findViewById(id);
        (v instanceof CommonSelectInputView ? ((CommonSelectInputView) v).getLayoutRoot() : v).performClick();
        app.idle();
    }

    /** The header and the tips show the merchant's figures and membership; each row opens its page. */
    @Test
    public void meShowsTheMerchantAndEachRowOpensItsPage() {
        app.waitUntil(() -> app.texts().contains("1 coupons to use"), 10000);
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.Arrays.asList("会员有效期至2027-12-31", "已享会员费率0.38%")));
        assertTrue(app.texts().contains("Merchant ID: " + account.merchant.id));
        assertTrue(app.texts().contains("Demo Shop"));
        assertTrue(app.texts().contains("0 settlement cards, 0 pay cards"));
        Object[][] rows = {{R.id.layoutMerchantInfo, MerchantInfoFragment.class},
                {R.id.layoutTradeRecord, TradeRecordContainerFragment.class}, {R.id.viewPayCard, BankCardMenuFragment.class},
                {R.id.viewMyCommission, CommissionMenuFragment.class}, {R.id.layoutCoupon, CouponCenterFragment.class},
                {R.id.layoutMyPos, MyPosFragment.class}, {R.id.layoutRight, SettingsFragment.class},
                {R.id.layoutVip, CommonWebViewFragment.class}, {R.id.viewHelpFeedBack, HelpFeedBackActivity.class}};
        for (Object[] row : rows) {
            click((int) row[0]);
            app.waitFor((Class<?>) row[1]);
            app.back();
            app.waitFor(MainPageFragment.class);
        }
    }

    /** The merchant's information as the stand-in holds it. */
    @Test
    public void merchantInfoShowsTheStoredData() {
        click(R.id.layoutMerchantInfo);
        MerchantInfoFragment info = app.waitFor(MerchantInfoFragment.class);
        assertTrue(app.texts().contains(account.merchant.id));
        assertTrue(app.texts().contains("注册用户"));
        assertTrue(app.texts().contains(Store.DEMO_LOGIN));
        assertEquals("Demo Shop", ((CommonSelectInputView) info.getView().findViewById(R.id.viewApplicant)).getEditTextContent().getText().toString());
    }

    /** Settings, about: the app's version shows. */
    @Test
    public void aboutShowsTheVersion() {
        click(R.id.layoutRight);
        app.waitFor(SettingsFragment.class);
        ((CommonSelectInputView) app.view(R.id.viewAboutApp)).getLayoutRoot().performClick();
        app.waitFor(AboutAppFragment.class);
        assertTrue(app.texts().contains("211002"));
    }
}
