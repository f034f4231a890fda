package com.ixdevo.android.saobei;

import android.support.v4.app.Fragment;

import com.ixdevo.android.saobei.ui.account.WelcomeFragment;

import backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's run command (not part of the test suite): starts the backend stand-in, launches
 * LaunchActivity under Robolectric and prints what the screen shows, the welcome page and then the
 * next page. -Dapp.start=login (default: no stored account), stored (the demo account is stored,
 * as after an earlier login) or guide (first start after install).
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
    @Test
    public void run() {
        String start = System.getProperty("app.start", "login");
        AppHarness app = AppHarness.start();
        app.backend.store.seedDemo();
        if (start.equals("stored")) {
            app.storeLogin(Store.DEMO_LOGIN, Store.DEMO_PASSWORD);
        }
        app.showGuide(start.equals("guide"));
        app.launch();
        show(app);
        app.waitUntil(() -> !(app.topFragment() instanceof WelcomeFragment), 25000);
        // the data loaded after the screen opens
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            app.idle();
        }
        show(app);
        app.stop();
    }

    private static void show(AppHarness app) {
        Fragment top = app.topFragment();
        System.out.println("== " + app.activity().getClass().getSimpleName() + " / " + (top == null ? "-" : top.getClass().getSimpleName()));
        for (String text : app.texts()) {
            System.out.println("   " + text);
        }
    }
}
