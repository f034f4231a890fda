package com.ixdevo.android.saobei.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.ixdevo.android.qpayappdo.http.ServerHost;
import com.ixdevo.android.saobei.AppHarness;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.ui.proceeds.quickPay.BankCardListFragment;
import com.ixdevo.android.saobei.ui.webView.CommonWebViewFragment;
import com.ixdevo.android.saobei.ui.webView.WebPageTest;
import com.tencent.android.tpush.XGPushManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A tapped push notification opens the page its custom content names. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private AppHarness app;

    @Before
    public void setUp() {
        app = AppHarness.start();
        app.backend.store.seedDemo();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void pushedNotificationOpensItsPage() {
        WebPageTest.home(app);
        XGPushManager.handInNotificationClick(app.activity(), "{\"jumpType\":\"1\",\"address\":\"16\",\"title\":\"\"}");
        app.waitFor(BankCardListFragment.class);
        XGPushManager.handInNotificationClick(app.activity(), "{\"jumpType\":\"1\",\"address\":\"5\",\"title\":\"\"}");
        app.waitFor(CommonWebViewFragment.class);
        String url = shadowOf((WebView) app.view(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(ServerHost.H5_MEMBER_CENTER.getHost() + "?merchant_id="));
    }
}
