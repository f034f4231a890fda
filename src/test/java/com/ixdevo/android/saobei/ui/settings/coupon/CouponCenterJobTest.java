package com.ixdevo.android.saobei.ui.settings.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.ixdevo.android.saobei.AppHarness;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.ui.MainPageFragment;
import com.ixdevo.android.saobei.ui.proceeds.quickPay.QuickPayFragment;
import com.ixdevo.android.saobei.ui.settings.RecordsJobTest;
import com.ixdevo.android.saobei.ui.settings.SettingsCenterFragment;

import backend.QuickPayApi;
import backend.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The coupon centre lists the usable coupons (a locked one explains itself) and the used ones; "use" opens quick pay. */
@RunWith(RobolectricTestRunner.class)
public class CouponCenterJobTest {
    private AppHarness app;

    @Before
    public void setUp() {
        app = AppHarness.start();
        Store.Merchant m = app.backend.store.seedDemo().merchant;
        QuickPayApi.addCoupon(app.backend.store, m, "20000", "满200元可用", "2", true, false);
        QuickPayApi.addCoupon(app.backend.store, m, "50000", "满500元可用", "2", false, true);
        QuickPayApi.addCoupon(app.backend.store, m, "10000", "满100元可用", "2", false, false).put("fStatusReadable", "1");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void listsUsableAndUsedCouponsAndUsesOne() {
        app.storeLogin(Store.DEMO_LOGIN, Store.DEMO_PASSWORD).launch();
        MainPageFragment main = app.waitFor(MainPageFragment.class);
        app.click(R.id.layout3);
        for (Fragment f : main.getChildFragmentManager().getFragments()) {
            if (f instanceof SettingsCenterFragment) {
                f.getView().findViewById(R.id.layoutCoupon).performClick();
            }
        }
        CouponCenterFragment center = app.waitFor(CouponCenterFragment.class);
        View usable = center.getChildFragmentManager().getFragments().get(0).getView();
        app.waitUntil(() -> RecordsJobTest.texts(usable).contains("满500元可用"), 10000);
        assertTrue(RecordsJobTest.texts(usable).toString(), RecordsJobTest.texts(usable).contains("200.00") && !RecordsJobTest.texts(usable).contains("满100元可用"));

        ((TabLayout) app.view(R.id.tabLayout)).getTabAt(1).select();
        View used = center.getChildFragmentManager().getFragments().get(1).getView();
        app.waitUntil(() -> RecordsJobTest.texts(used).contains("满100元可用"), 10000);
        assertTrue(RecordsJobTest.texts(used).toString(), RecordsJobTest.texts(used).contains("Used") && !RecordsJobTest.texts(used).contains("满200元可用"));

        ((TabLayout) app.view(R.id.tabLayout)).getTabAt(0).select();
        RecyclerView list = usable.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View lock = list.getChildAt(i).findViewById(R.id.ivLock);
            if (lock != null && lock.getVisibility() == View.VISIBLE) {
                lock.performClick();
            }
        }
        app.idle();
        assertTrue(app.dialogTexts().toString(), app.dialogTexts().contains("Locked coupon"));
        for (int i = 0; i < list.getChildCount(); i++) {
            View use = list.getChildAt(i).findViewById(R.id.tvUse);
            if (use != null && use.getVisibility() == View.VISIBLE) {
                use.performClick();
            }
        }
        app.waitFor(QuickPayFragment.class);
        assertEquals("200.00", ((EditText) app.view(R.id.etAmount)).getText().toString());
    }
}
