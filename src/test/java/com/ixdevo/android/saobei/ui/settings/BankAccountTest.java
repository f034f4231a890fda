package com.ixdevo.android.saobei.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.ixdevo.android.saobei.AppHarness;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.ui.MainPageFragment;
import com.ixdevo.android.saobei.ui.common.ChoiceListFragment;
import com.ixdevo.android.saobei.ui.common.ProvinceCityPickFragment;
import com.ixdevo.android.saobei.ui.common.SingleSelectFragment;
import com.ixdevo.android.saobei.widget.customView.CommonSelectInputView;

import backend.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settlement bank account, with the bank, area and branch pickers and the bank phone's code. */
@RunWith(RobolectricTestRunner.class)
public class BankAccountTest {
    private AppHarness app;
    private Store.Account account;

    @Before
    public void setUp() {
        app = AppHarness.start();
        account = app.backend.store.seedDemo();
        app.storeLogin(Store.DEMO_LOGIN, Store.DEMO_PASSWORD).launch();
        MainPageFragment main = app.waitFor(MainPageFragment.class);
        app.click(R.id.layout3);
        for (Fragment f : main.getChildFragmentManager().getFragments()) {
            if (f instanceof SettingsCenterFragment) {
                ((CommonSelectInputView) f.getView().findViewById(R.id.viewPayCard)).getLayoutRoot().performClick();
            }
        }
        app.waitFor(BankCardMenuFragment.class);
        row(R.id.viewSettlementCard);
        app.waitFor(BankAccountFragment.class);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private void row(int id) {
        ((CommonSelectInputView) app.view(id)).getLayoutRoot().performClick();
        app.idle();
    }

    private void field(int id, String text) {
        ((CommonSelectInputView) app.view(id)).getEditTextContent().setText(text);
    }

    /** Taps the visible list row showing this text. */
    private void pick(String text) {
        app.waitUntil(() -> AppHarness.visibleWithText(app.topFragment().getView(), text) != null, 10000);
        View v = AppHarness.visibleWithText(app.topFragment().getView(), text);
        while (!(v.getParent() instanceof ListView) && !v.isClickable()) {
            v = (View) v.getParent();
        }
        if (v.getParent() instanceof ListView) {
            ListView list = (ListView) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, position);
        } else {
            v.performClick();
        }
        app.idle();
    }

    @Test
    public void pickBankAreaBranchAndSaveWithTheCode() {
        field(R.id.viewBankCardNo, "6222020200112233445");
        row(R.id.viewBankName);
        app.waitFor(SingleSelectFragment.class);
        pick("招商银行");
        app.waitFor(BankAccountFragment.class);
        row(R.id.viewBankAddress);
        app.waitFor(ProvinceCityPickFragment.class);
        pick("北京");
        pick("北京市");
        app.waitFor(BankAccountFragment.class);
        row(R.id.viewBankBranch);
        app.waitFor(ChoiceListFragment.class);
        pick("招商银行北京市分行营业部");
        app.waitFor(BankAccountFragment.class);
        field(R.id.viewBankPhoneNum, "13912345678");
        app.click(R.id.tvSendVerifyCode);
        app.waitUntil(() -> "Verification code sent".equals(app.lastToast()), 10000);
        app.type(R.id.etVerifyCode, app.backend.store.lastCode("13912345678"));
        app.click(R.id.tvDone);
        app.waitFor(BankCardMenuFragment.class);
        assertEquals("保存成功", app.lastToast());
        assertEquals("6222020200112233445", account.merchant.data.get("bank_account"));
        assertEquals("308", account.merchant.data.get("bank_name_code"));
        assertEquals("北京市", account.merchant.data.get("bank_city"));
        assertEquals("招商银行北京市分行营业部", account.merchant.data.get("bank_branch"));
        assertEquals("13912345678", account.merchant.data.get("bank_phone"));
        app.back();
        app.waitFor(MainPageFragment.class);
        app.waitUntil(() -> app.texts().contains("1 settlement cards, 0 pay cards"), 10000);
    }

    @Test
    public void anInvalidCardNumberIsRefused() {
        field(R.id.viewBankCardNo, "62220202");
        app.click(R.id.tvDone);
        assertEquals("The card number is not valid", app.lastToast());
        app.waitFor(BankAccountFragment.class);
        assertFalse(account.merchant.data.containsKey("bank_account"));
    }
}
