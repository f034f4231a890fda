package com.ixdevo.android.saobei.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.ixdevo.android.saobei.AppHarness;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseApplication;
import com.ixdevo.android.saobei.ui.MainPageFragment;
import com.ixdevo.android.saobei.ui.account.LoginFragment;
import com.ixdevo.android.saobei.util.MD5;
import com.ixdevo.android.saobei.util.commonUtil.SharedPreferencesUtil;
import com.ixdevo.android.saobei.widget.customView.CommonInputView;

import backend.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Change the login password and log out: both from Me -> settings. */
@RunWith(RobolectricTestRunner.class)
public class PasswordAndLogoutTest {
    private AppHarness app;
    private Store.Account account;
    private SettingsFragment settings;
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        app = AppHarness.start();
        account = app.backend.store.seedDemo();
        app.storeLogin(Store.DEMO_LOGIN, Store.DEMO_PASSWORD).launch();
        MainPageFragment main = app.waitFor(MainPageFragment.class);
        app.click(R.id.layout3);
        for (Fragment f : main.getChildFragmentManager().getFragments()) {
            if (f instanceof SettingsCenterFragment) {
                f.getView().findViewById(R.id.layoutRight).performClick();
            }
        }
        settings = app.waitFor(SettingsFragment.class);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private void waitForToast(String text) {
        app.waitUntil(() -> text.equals(app.lastToast()), 10000);
    }

    @Test
    public void changePassword() {
        settings.modifyPwdView.getLayoutRoot().performClick();
        ModifyPwdFragment modify = app.waitFor(ModifyPwdFragment.class);
        modify.oldPwdInput.setText("not-mine1");
        modify.newPwdInput.setText("newpass1");
        modify.confirmPwdInput.setText("newpass1");
        modify.doneButton.performClick();
        waitForToast("原密码错误");
        modify.oldPwdInput.setText(Store.DEMO_PASSWORD);
        modify.doneButton.performClick();
        waitForToast(ctx.getString(R.string.suc_msg_change_pwd_then_login));
        LoginFragment login = app.waitFor(LoginFragment.class);
        assertEquals(MD5.md5("newpass1"), account.passwordMd5);

        ((CommonInputView) login.getView().findViewById(R.id.viewUserName)).getEditTextContent().setText(account.loginName);
        ((CommonInputView) login.getView().findViewById(R.id.viewPwd)).getEditTextContent().setText("newpass1");
        app.click(R.id.tvDone);
        app.waitFor(MainPageFragment.class);
    }

    @Test
    public void logOut() {
        app.click(R.id.tvDone);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.waitFor(LoginFragment.class);
        assertEquals("", SharedPreferencesUtil.getString(ctx, "userLoginPwd"));
        assertFalse(BaseApplication.getInstance().isSessionFlag());
        assertTrue(TextUtils.isEmpty(BaseApplication.getInstance().getMerchantData().getMerchant_id()));
        assertEquals(account.loginName, SharedPreferencesUtil.getString(ctx, "userLoginName"));
    }
}
