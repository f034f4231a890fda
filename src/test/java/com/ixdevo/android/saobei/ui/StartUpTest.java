package com.ixdevo.android.saobei.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixdevo.android.saobei.AppHarness;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.ui.account.LoginFragment;
import com.ixdevo.android.saobei.ui.account.WelcomeFragment;

import java.util.Arrays;

import backend.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Start-up from LaunchActivity (no stored login: welcome then login screen; a stored login:
 * the main page; back exits) and password login against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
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
    public void freshStartShowsWelcomeThenLoginAndBackExits() {
        app.showGuide(false).launch();
        assertTrue(app.topFragment() instanceof WelcomeFragment);
        app.back();
        assertTrue(app.dialogTexts().contains("您确定要退出吗？"));
        app.clickDialog("取消");
        app.waitFor(LoginFragment.class);
        assertTrue(app.texts().contains("Log in"));
    }

    @Test
    public void storedLoginOpensMainPageAndBackExits() {
        app.storeLogin(Store.DEMO_LOGIN, Store.DEMO_PASSWORD).launch();
        app.waitFor(MainPageFragment.class);
        assertTrue(app.activity() instanceof SaobeiMainActivity);
        assertTrue(app.texts().containsAll(Arrays.asList("Home", "Me")));
        app.back();
        app.clickDialog("确定");
        assertTrue(app.activity().isFinishing());
    }

    @Test
    public void passwordLogin() {
        app.showGuide(false).launch();
        app.waitFor(LoginFragment.class);
        app.type(R.id.viewUserName, Store.DEMO_LOGIN);
        app.type(R.id.viewPwd, "wrong-password");
        app.click(R.id.tvDone);
        app.waitUntil(() -> "用户名或密码错误".equals(app.lastToast()), 20000);
        assertTrue(app.topFragment() instanceof LoginFragment);

        app.type(R.id.viewPwd, Store.DEMO_PASSWORD);
        app.click(R.id.tvDone);
        app.waitFor(MainPageFragment.class);
        assertEquals(1, app.backend.store.sessions.size());
    }
}
