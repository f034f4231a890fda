package com.ixdevo.android.saobei.ui.settings;

import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdevo.android.saobei.AppHarness;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.ui.MainPageFragment;
import com.ixdevo.android.saobei.ui.proceeds.ProceedsFragment;
import com.ixdevo.android.saobei.ui.proceeds.ProceedsResultFragment;
import com.ixdevo.android.saobei.ui.proceeds.quickPay.QuickPayFragment;
import com.ixdevo.android.saobei.ui.proceeds.quickPay.QuickPayJobTest;
import com.ixdevo.android.saobei.widget.pickerview.lib.WheelView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The trade and settlement records of a quick pay taken in the stand-in, their filters and a trade's detail. */
@RunWith(RobolectricTestRunner.class)
public class RecordsJobTest {
    private AppHarness app;
    private String orderId;

    @Before
    public void setUp() {
        app = AppHarness.start();
        QuickPayJobTest.boundCard(app.backend.store, QuickPayJobTest.certifiedMerchant(app));
        QuickPayJobTest.startQuickPay(app, "100");
        QuickPayJobTest.pickCard(app);
        QuickPayJobTest.enterCode(app, true);
        app.waitFor(ProceedsResultFragment.class);
        orderId = String.valueOf(app.backend.store.orders.keySet().iterator().next());
        app.click(R.id.tvTrade);
        app.waitFor(QuickPayFragment.class);
        app.back();
        MainPageFragment main = app.waitFor(MainPageFragment.class);
        for (Fragment f : main.getChildFragmentManager().getFragments()) {
            if (f instanceof ProceedsFragment) {
                f.getView().findViewById(R.id.layoutRight).performClick();
            }
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.tvItem1).performClick();
        app.waitFor(TradeRecordContainerFragment.class);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** Opens the filter of the tab in front and, when a year is given, picks that year (0 = last year, 1 = this year) as the start. */
    private void filter(Class<?> page, int startYear) {
        app.click(R.id.layoutRight);
        app.waitFor(page);
        if (startYear >= 0) {
            app.click(R.id.tvStartTime);
            ((WheelView) app.view(R.id.year)).setCurrentItem(startYear);
            app.click(R.id.btnSubmit);
        }
    }

    @Test
    public void tradesShowByMonthFilterToNothingAndOpenTheDetail() {
        app.waitUntil(() -> app.texts().contains("订单号: " + orderId), 10000);
        assertTrue(app.texts().toString(), app.texts().contains("本月") && app.texts().contains("100.00"));

        filter(TradeRecordFilterFragment.class, 2);
        app.click(R.id.tvDone);
        app.waitUntil(() -> app.texts().contains("暂无任何交易记录"), 10000);

        filter(TradeRecordFilterFragment.class, 1);
        app.click(R.id.tvDone);
        app.waitUntil(() -> app.texts().contains("订单号: " + orderId), 10000);
        RecyclerView list = app.view(R.id.recyclerView);
        list.getChildAt(1).performClick();
        app.waitFor(TradeDetailFragment.class);
        app.waitUntil(() -> app.texts().contains(orderId), 10000);
        assertTrue(app.texts().toString(), app.texts().contains("100.00") && app.texts().contains("信用卡收款"));
    }

    @Test
    public void settlementsShowTheDayAndFilterToNothing() {
        ((TabLayout) app.view(R.id.tabLayout)).getTabAt(1).select();
        View page = app.topFragment().getChildFragmentManager().getFragments().get(1).getView();
        app.waitUntil(() -> texts(page).contains("100.00元"), 10000);
        assertTrue(texts(page).toString(), texts(page).contains("今天") && texts(page).contains("Total settled: 100.00"));

        filter(SettlementRecordFilterFragment.class, -1);
        app.click(R.id.tvTimeFilter1);
        app.click(R.id.tvDone);
        app.waitUntil(() -> texts(page).contains("暂无任何结算记录"), 10000);
    }

    /** The texts of a page of the container's pager (AppHarness.texts reads the first page). */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }
}
