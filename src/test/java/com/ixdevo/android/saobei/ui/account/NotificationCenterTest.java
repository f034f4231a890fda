package com.ixdevo.android.saobei.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.ixdevo.android.qpayappdo.http.ServerHost;
import com.ixdevo.android.saobei.AppHarness;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.ui.webView.CommonWebViewFragment;
import com.ixdevo.android.saobei.ui.webView.WebPageTest;

import java.util.LinkedHashMap;
import java.util.Map;

import backend.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The notification centre opens on the newest unread kind; an item opens and is marked read at the server. */
@RunWith(RobolectricTestRunner.class)
public class NotificationCenterTest {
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
    public void itemsOpenAndTheirReadStateReachesTheServer() {
        Store store = app.backend.store;
        Store.Merchant m = store.seedDemo().merchant;
        Map<String, Object> notice = item(m, "n1", "2024-01-02 09:00:00");
        notice.put("FJumpUrl", ServerHost.H5_NEWCOMER_MISSION.getHost());
        store.notices.add(notice);
        Map<String, Object> message = item(m, "s1", "2024-01-03 10:00:00");
        message.put("FContent", "今晚系统维护");
        store.messages.add(message);

        View home = WebPageTest.home(app);
        app.waitUntil(() -> home.findViewById(R.id.ivLeftRedPoint).getVisibility() == View.VISIBLE, 10000);
        home.findViewById(R.id.layoutLeft).performClick();
        NotificationCenterFragment center = app.waitFor(NotificationCenterFragment.class);
        assertEquals(1, ((ViewPager) center.getView().findViewById(R.id.viewPager)).getCurrentItem());

        firstRow(center, SystemMessageFragment.class).performClick();
        app.waitFor(SystemMessageDetailFragment.class);
        assertTrue(app.texts().contains("今晚系统维护"));
        app.waitUntil(() -> "1".equals(message.get("FIsRead")), 10000);
        app.back();
        app.waitFor(NotificationCenterFragment.class);

        app.click(R.id.layoutItem1);
        firstRow(center, ActivityNoticeFragment.class).performClick();
        app.waitFor(CommonWebViewFragment.class);
        app.waitUntil(() -> "1".equals(notice.get("FIsRead")), 10000);
        assertEquals(notice.get("FJumpUrl"), shadowOf((WebView) app.view(R.id.webView)).getLastLoadedUrl());
    }

    private static Map<String, Object> item(Store.Merchant m, String id, String time) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("merchant_id", m.id);
        item.put("FId", id);
        item.put("FTitle", "标题" + id);
        item.put("FStartTime", time);
        item.put("FIsRead", "0");
        return item;
    }

    private View firstRow(NotificationCenterFragment center, Class<? extends Fragment> tab) {
        for (Fragment f : center.getChildFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                RecyclerView list = f.getView().findViewById(R.id.recyclerView);
                app.waitUntil(() -> list.getChildCount() > 0, 5000);
                return list.getChildAt(0);
            }
        }
        throw new AssertionError("no tab " + tab.getSimpleName());
    }
}
