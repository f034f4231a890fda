package com.ixdevo.android.saobei.ui.proceeds.quickPay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.ixdevo.android.saobei.AppHarness;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.ui.MainPageFragment;
import com.ixdevo.android.saobei.ui.settings.BankCardMenuFragment;
import com.ixdevo.android.saobei.ui.settings.SettingsCenterFragment;
import com.ixdevo.android.saobei.widget.customView.CommonInputView;
import com.ixdevo.android.saobei.widget.customView.CommonSelectInputView;

import java.util.Map;

import backend.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Bind a pay card with the SMS code, list and unbind it; complete a card's CVV and expiry. */
@RunWith(RobolectricTestRunner.class)
public class BankCardJobTest {
    private AppHarness app;
    private Store.Merchant merchant;

    @Before
    public void setUp() {
        app = AppHarness.start();
        merchant = QuickPayJobTest.certifiedMerchant(app);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private void input(int id, String text) {
        ((CommonInputView) app.view(id)).getEditTextContent().setText(text);
        app.idle();
    }

    private void clickRow(View row) {
        ((CommonSelectInputView) row).getLayoutRoot().performClick();
        app.idle();
    }

    /** Runs the action, then presses the positive button of the dialog it brings up. */
    private void pressDialogButton(Runnable action) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        action.run();
        app.waitUntil(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != before && !(d instanceof ProgressDialog) && d.isShowing();
        }, 10000);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.idle();
    }

    /** From the SMS page of a bind: types the code the stand-in sent and confirms the result. */
    private void confirmBindCode() {
        app.waitFor(BindCardVerifyCodeFragment.class);
        input(R.id.viewVerifyCode, app.backend.store.lastCode(QuickPayJobTest.PHONE));
        pressDialogButton(() -> app.click(R.id.tvDone));
    }

    @Test
    public void bindsListsAndUnbindsAPayCard() {
        app.storeLogin(Store.DEMO_LOGIN, Store.DEMO_PASSWORD).launch();
        MainPageFragment main = app.waitFor(MainPageFragment.class);
        app.click(R.id.layout3);
        for (Fragment f : main.getChildFragmentManager().getFragments()) {
            if (f instanceof SettingsCenterFragment) {
                clickRow(f.getView().findViewById(R.id.viewPayCard));
            }
        }
        app.waitFor(BankCardMenuFragment.class);
        clickRow(app.view(R.id.viewPayCard));
        BankCardListFragment empty = app.waitFor(BankCardListFragment.class);
        app.waitUntil(() -> empty.getView().findViewById(R.id.textViewMessage) != null, 10000);
        app.click(R.id.textViewMessage);
        app.waitFor(AddBankCardFragment.class);

        input(R.id.viewCardNo, "6225750000000005");
        app.click(R.id.tvDone);
        app.waitUntil(() -> "银行卡号有误，请核对".equals(app.lastToast()), 10000);

        input(R.id.viewCardNo, "6225750000000006");
        app.click(R.id.tvDone);
        app.waitFor(ConfirmBankCardFragment.class);
        assertTrue(app.texts().toString(), app.texts().contains("招商银行-信用卡"));
        input(R.id.viewPhoneNum, QuickPayJobTest.PHONE);
        ((CheckBox) app.view(R.id.checkBoxAgreement)).setChecked(true);
        app.click(R.id.tvDone);
        confirmBindCode();

        BankCardListFragment list = app.waitFor(BankCardListFragment.class);
        RecyclerView cards = list.getView().findViewById(R.id.listMyCard);
        app.waitUntil(() -> app.texts().contains("招商银行"), 10000);
        assertEquals("3", Store.of(app.backend.store.cards, merchant).get(0).get("bind_status"));

        cards.getChildAt(0).performClick();
        app.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvUnbind).performClick();
        app.waitUntil(() -> app.backend.store.cards.isEmpty() && !app.texts().contains("招商银行"), 10000);
    }

    @Test
    public void completesCvvAndExpiryOfAFourElementCard() {
        Map<String, Object> card = QuickPayJobTest.boundCard(app.backend.store, merchant);
        card.put("auth_mode", "2");
        card.put("support_trade_mode", "2");
        QuickPayJobTest.startQuickPay(app, "100");
        pressDialogButton(() -> QuickPayJobTest.pickCard(app));

        app.waitFor(EditBankCardInfoFragment.class);
        input(R.id.viewCVV, "12");
        app.click(R.id.tvDone);
        assertEquals("请输入正确的安全码", app.lastToast());
        input(R.id.viewCVV, "456");
        ((CommonInputView) app.view(R.id.viewValidity)).getEditTextContent().performClick();
        app.click(R.id.btnSubmit);
        app.click(R.id.tvDone);
        confirmBindCode();

        app.waitFor(QuickPayFragment.class);
        assertEquals("3", card.get("auth_mode"));
        assertEquals("456", card.get("card_cvv"));
    }

    /** A pay refused for the card's expiry (-1057) opens the same page to correct CVV and expiry (qpay_cmd 13). */
    @Test
    public void correctsAnExpiredCardAfterThePayIsRefused() {
        Map<String, Object> card = QuickPayJobTest.boundCard(app.backend.store, merchant);
        card.put("card_valid", "2001");
        QuickPayJobTest.startQuickPay(app, "100");
        QuickPayJobTest.pickCard(app);
        app.waitFor(EditBankCardInfoFragment.class);
        input(R.id.viewCVV, "789");
        ((CommonInputView) app.view(R.id.viewValidity)).getEditTextContent().performClick();
        app.click(R.id.btnSubmit);
        pressDialogButton(() -> app.click(R.id.tvDone));
        app.waitFor(QuickPayFragment.class);
        assertEquals("789", card.get("card_cvv"));
        assertEquals(new java.text.SimpleDateFormat("yyMM").format(new java.util.Date()), card.get("card_valid"));
    }
}
