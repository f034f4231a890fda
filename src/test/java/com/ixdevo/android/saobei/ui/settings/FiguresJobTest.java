package com.ixdevo.android.saobei.ui.settings;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.ixdevo.android.saobei.AppHarness;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.ui.MainPageFragment;
import com.ixdevo.android.saobei.ui.proceeds.ProceedsFragment;

import java.util.List;

import backend.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The limits and the commission of a level-2 merchant, from the home page's sheet, as the pages format them. */
@RunWith(RobolectricTestRunner.class)
public class FiguresJobTest {
    private AppHarness app;

    @Before
    public void setUp() {
        app = AppHarness.start();
        app.backend.store.seedDemo().merchant.level = 2;
        app.storeLogin(Store.DEMO_LOGIN, Store.DEMO_PASSWORD).launch();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** Opens an item of the home page's top-right sheet. */
    private List<String> open(int item, Class<?> page) {
        MainPageFragment main = app.waitFor(MainPageFragment.class);
        for (Fragment f : main.getChildFragmentManager().getFragments()) {
            if (f instanceof ProceedsFragment) {
                f.getView().findViewById(R.id.layoutRight).performClick();
            }
        }
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
        app.waitFor(page);
        return app.texts();
    }

    @Test
    public void limitsShowInYuan() {
        List<String> texts = open(R.id.tvItem2, MyLimitFragment.class);
        // quick pay 20000 / 50000 / 200000 yuan, card 50000 / 100000 / 500000, codes 1000 / 10000 / 100000 (50 a day)
        for (String figure : new String[]{"20000", "50000", "200000", "100000", "500000", "1000", "10000", "50"}) {
            assertTrue(figure + " in " + texts, texts.contains(figure));
        }
    }

    @Test
    public void commissionShowsRatesFeesAndCaps() {
        List<String> texts = open(R.id.tvItem3, MyCommissionFragment.class);
        for (String figure : new String[]{"0.60%", "1.25%", "2元/笔", "0.55%\n20元封顶", "Not supported"}) {
            assertTrue(figure + " in " + texts, texts.contains(figure));
        }
    }
}
