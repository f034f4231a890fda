package com.ixdevo.android.saobei.util.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixdevo.android.saobei.AppHarness;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.ui.MainPageFragment;
import com.ixdevo.android.saobei.ui.proceeds.ProceedsResultFragment;
import com.ixdevo.android.saobei.ui.proceeds.quickPay.QuickPayFragment;
import com.ixdevo.android.saobei.ui.proceeds.quickPay.QuickPayJobTest;

import java.util.Map;

import backend.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The main page asks the location SDK for updates; until a fix comes a payment is held back,
 * then the fix goes with it. No fix comes from the SDK in a JVM, so the test hands one to the
 * listener that the app registered, as the SDK does on a phone.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationJobTest {
    private AppHarness app;

    @Before
    public void setUp() {
        app = AppHarness.start();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void paymentWaitsForTheFixAndCarriesIt() {
        QuickPayJobTest.boundCard(app.backend.store, QuickPayJobTest.certifiedMerchant(app));
        app.storeLogin(Store.DEMO_LOGIN, Store.DEMO_PASSWORD).launch();
        app.waitFor(MainPageFragment.class);
        app.click(R.id.tvQuickPay);
        app.waitFor(QuickPayFragment.class);
        app.type(R.id.etAmount, "100");
        app.click(R.id.tvDone);
        QuickPayJobTest.pickCard(app);
        app.waitUntil(() -> "无法获取位置信息，请稍后再试".equals(app.lastToast()), 10000);
        assertTrue(app.backend.store.orders.isEmpty());

        QuickPayJobTest.locate();
        app.click(R.id.tvDone);
        QuickPayJobTest.pickCard(app);
        QuickPayJobTest.enterCode(app, true);
        app.waitFor(ProceedsResultFragment.class);
        Map<String, Object> trade = app.backend.store.orders.values().iterator().next();
        assertEquals("31.23", trade.get("latitude"));
        assertEquals("121.47", trade.get("longitude"));
    }
}
