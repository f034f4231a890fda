package com.ixdevo.android.saobei.ui.proceeds.swipingCardPay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixdevo.android.pos.PosHelper;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.ui.MainPageFragment;
import com.ixdevo.android.saobei.ui.proceeds.ProceedsResultFragment;
import com.ixdevo.android.saobei.ui.proceeds.swipingCardPay.swipingCardHelp.ArriveTimeHelpActivity;
import com.ixdevo.android.saobei.ui.proceeds.swipingCardPay.swipingCardHelp.HelpReadCardActivity;
import com.ixdevo.android.saobei.ui.proceeds.swipingCardPay.swipingCardHelp.SwipeCardHelpActivity;
import com.ixdevo.android.saobei.ui.settings.MyPosFragment;
import com.ixdevo.android.saobei.ui.settings.TradeDetailFragment;
import com.ixdevo.android.saobei.ui.webView.CommonWebViewFragment;
import com.ixdevo.android.saobei.widget.customView.CommonSelectInputView;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import backend.CardPayApi;
import backend.RecordsApi;
import backend.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import simreader.LandiReader;
import simreader.MfReader;
import simreader.SimCard;

/** Beyond the plain payment: reader and card errors, bundles, stripe authentication, void, deduct, help, My POS. */
@RunWith(RobolectricTestRunner.class)
public class CardPayJobsTest {
    private static final SimCard CHIP = SimCard.chip("6228480402564890018", "4912", "01", ReaderPaymentTest.CHIP);
    private CardPayRig rig;
    private Store store;

    @Before
    public void setUp() {
        rig = new CardPayRig();
        store = rig.app.backend.store;
    }

    @After
    public void tearDown() {
        rig.stop();
    }

    private MfReader mf() {
        return rig.place(new MfReader("00:11:22:33:77:01", "LP22800002", "LP22800002", "LP228PINPAD00002"));
    }

    private LandiReader landi() {
        return rig.place(new LandiReader("00:11:22:33:77:02", "LS21200002", "LS21200002", "LS212PINPAD00002"));
    }

    /** The checks on the amount: none, under the minimum, not covering the credit arrears. */
    @Test
    public void amountChecks() {
        rig.app.click(R.id.tvSwipingCard);
        rig.waitFor(SwipingCardStepOneFragment.class);
        rig.app.click(R.id.tvDone);
        assertEquals(rig.app.activity().getString(R.string.err_msg_input_amount), rig.app.lastToast());
        rig.enterAmount("4.99");
        assertEquals("金额不能小于 5.00", rig.app.lastToast());
        rig.account.merchant.data.put("credit_payment_arrears", "100000");
        rig.app.back();
        rig.waitFor(MainPageFragment.class);
        rig.app.click(R.id.tvSwipingCard);
        rig.waitFor(SwipingCardStepOneFragment.class);
        rig.settle();
        rig.enterAmount("10.00");
        assertEquals("请输入大于信用支付扣款的金额", rig.app.lastToast());
        assertTrue(store.orders.isEmpty());
    }

    /** Binding from the swipe page, then the error paths: reader time-out, unreadable card, declined card; T0 refused goes on as T1. */
    @Test
    public void readerAndCardErrorsThenNextDaySettlement() {
        MfReader reader = mf();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(CardPayRig.device(reader)));
        rig.app.click(R.id.tvSwipingCard);
        rig.enterAmount("66.00");
        rig.waitFor(PosConnectFragment.class);
        rig.discover(reader);
        boolean[] dropped = {false};
        ((FragmentActivity) rig.app.activity()).getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
                        dropped[0] |= f instanceof SwipingCardWaitingFragment;
                    }
                }, true);
        rig.clickRowButton(reader.name);

        // Connected, the amount goes on; no card comes within the reader's time: the trade is dropped
        // (its waiting page goes; the amount page shows already while the order is being made).
        rig.waitUntil(() -> dropped[0]);
        rig.waitFor(SwipingCardStepOneFragment.class);
        assertEquals(RecordsApi.CREATED, rig.lastOrder().get("state"));

        // A headset dropping its link leaves the reader connected.
        BluetoothDevice headset = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:77:09");
        shadowOf(headset).setName("Headset");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, headset));
        rig.app.idle();
        assertTrue(PosHelper.isDeviceConnected());

        // The card is pulled before it could be read: swipe again or drop the trade.
        reader.present(SimCard.magnetic("6222021234567890", "2512", "101").outcome(SimCard.Outcome.READ_ERROR));
        rig.enterAmount("66.00");
        rig.answer("重新刷卡", DialogInterface.BUTTON_NEGATIVE);
        rig.waitFor(SwipingCardStepOneFragment.class);

        reader.present(CHIP);
        CardPayApi.decline(store, CHIP.pan);
        rig.enterAmount("66.00");
        rig.sign();
        rig.answer("发卡行拒绝", DialogInterface.BUTTON_NEGATIVE);
        rig.waitFor(SwipingCardStepOneFragment.class);
        assertEquals(RecordsApi.CREATED, rig.lastOrder().get("state"));

        // Outside the T0 hours the merchant may go on with next-day settlement.
        Map<String, String> window = new LinkedHashMap<>();
        window.put("FTxStartTime", "00:00:00");
        window.put("FTxEndTime", "00:00:00");
        store.t0Windows.put("swipe", window);
        reader.present(SimCard.chip("6228480402564890026", "4912", "01", ReaderPaymentTest.CHIP));
        rig.enterAmount("66.00");
        rig.answer("当前不在立即到账时间内", DialogInterface.BUTTON_NEGATIVE);
        rig.sign();
        rig.waitFor(ProceedsResultFragment.class);
        assertEquals(RecordsApi.PAID, rig.lastOrder().get("state"));
        assertEquals("0", rig.lastOrder().get("t0_flag"));
    }

    /** The credit arrears are repaid with one payment, a VIP period bought with the next. */
    @Test
    public void arrearsRepaymentThenVipPurchaseRideOnPayments() {
        Store.Merchant m = rig.account.merchant;
        m.data.put("credit_payment_arrears", "1000");
        MfReader reader = mf();
        rig.bind(reader);
        rig.settle();
        reader.present(CHIP);
        rig.enterAmount("200.00");
        rig.signAndPay();
        assertTrue(rig.app.texts().toString(), rig.app.texts().toString().contains("信用支付还款10.00元"));
        assertEquals("0", m.data.get("credit_payment_arrears"));
        assertEquals("1000", rig.lastOrder().get("repayment_amount"));

        rig.app.click(R.id.tvTrade);
        rig.waitFor(SwipingCardStepOneFragment.class);
        rig.settle();
        reader.present(CHIP);
        rig.app.type(R.id.etAmount, "200.00");
        rig.waitUntil(() -> ((android.widget.Switch) rig.app.view(R.id.switchBuyVip)).isChecked());
        rig.app.click(R.id.tvDone);
        rig.signAndPay();
        assertEquals(View.VISIBLE, rig.app.view(R.id.tvTips2).getVisibility());
        assertEquals("1", m.data.get("is_vip"));
        assertTrue(rig.lastOrder().containsKey("vip_fee"));
    }

    /** A stripe card is authenticated (four factors; one failed try first), then pays. */
    @Test
    public void stripeCardAuthenticationThenPayment() {
        SimCard stripe = SimCard.magnetic("6222020200112233445", "2512", "101");
        Store.Merchant m = rig.account.merchant;
        m.data.put("applicant", "张三");
        m.data.put("idcard", "11010519491231002X");
        m.data.put("bank_phone", "13800000002");
        LandiReader reader = landi();
        rig.bind(reader);
        reader.present(stripe);
        rig.enterAmount("50.00");
        MagneticCardAuthFragment auth = rig.waitFor(MagneticCardAuthFragment.class);
        assertTrue(rig.app.texts().contains(stripe.pan));
        fill(auth, "李四", "11010519491231002X", "13800000002");
        rig.answer("没有认证通过", DialogInterface.BUTTON_POSITIVE);
        fill(auth, "张三", "11010519491231002X", "13800000002");
        rig.waitFor(SwipingCardStepOneFragment.class);

        reader.present(stripe);
        rig.enterAmount("50.00");
        // A PIN shorter than six digits can't be confirmed.
        assertFalse(rig.typePin("1234").findViewById(R.id.tvDone).isEnabled());
        rig.enterPin("56");
        // Back on the confirm page, then "Go on": the dialog closes and the page stays.
        rig.toSignatureConfirm();
        rig.app.back();
        rig.answer(rig.app.activity().getString(R.string.bt_cancel_trade), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(rig.app.topFragment() instanceof SignatureConfirmFragment);
        rig.app.click(R.id.tvDone);
        rig.waitFor(ProceedsResultFragment.class);
        assertEquals(RecordsApi.PAID, rig.lastOrder().get("state"));
    }

    private void fill(MagneticCardAuthFragment auth, String name, String id, String phone) {
        int[] fields = {R.id.viewBankCardHolder, R.id.viewIdCard, R.id.viewMobile};
        String[] values = {name, id, phone};
        for (int i = 0; i < 3; i++) {
            ((CommonSelectInputView) auth.getView().findViewById(fields[i])).getEditTextContent().setText(values[i]);
        }
        rig.app.click(R.id.tvDone);
    }

    /** A paid trade is voided from its detail page with the password, the same card and a signature. */
    @Test
    public void voidFromTradeDetail() {
        LandiReader reader = landi();
        rig.bind(reader);
        reader.present(CHIP);
        rig.enterAmount("30.00");
        rig.enterPin("123456");
        rig.signAndPay();
        rig.app.click(R.id.tvCheckDetail);
        rig.waitFor(TradeDetailFragment.class);
        rig.waitUntil(() -> rig.app.texts().contains("撤销"));
        rig.app.click(R.id.layoutRight);
        rig.confirmPassword("wrong");
        assertEquals(rig.app.activity().getString(R.string.err_msg_user_password_different), rig.app.lastToast());
        rig.confirmPassword(Store.DEMO_PASSWORD);
        rig.sign();
        rig.waitFor(TradeDetailFragment.class);
        rig.waitUntil(() -> rig.app.texts().contains("Revoked"));
        assertEquals(RecordsApi.REVOKED, rig.lastOrder().get("state"));
    }

    /** A web page starts a direct-deduct swipe through the JS bridge; the page's address gets the result. */
    @Test
    public void deductSwipeStartedByAWebPage() {
        Store.Account lender = store.addAccount("13900000009", "lender99", "13900000009", "Lender");
        MfReader reader = mf();
        rig.bind(reader);
        rig.app.back();
        rig.app.back();
        MyPosFragment myPos = rig.waitFor(MyPosFragment.class);
        ((CommonSelectInputView) myPos.getView().findViewById(R.id.viewBuyPos)).getLayoutRoot().performClick();
        CommonWebViewFragment page = rig.waitFor(CommonWebViewFragment.class);
        WebView web = find(page.getView(), WebView.class);
        Map<String, Object> order = RecordsApi.newOrder(store, rig.account.merchant, 5000);
        reader.present(CHIP);
        ((CommonWebViewFragment.CommonJsInterface) shadowOf(web).getJavascriptInterface("yeahkalepos")).deductSwipeCard(
                (String) order.get("orderid"), "5000", lender.loginName, lender.merchant.id, rig.app.backend.baseUrl() + CardPayApi.DEDUCT_NOTIFY);
        rig.signAndPay();
        assertTrue(rig.app.texts().contains("返回首页"));
        assertEquals(lender.merchant.id, order.get("payee_merchant_id"));
        rig.waitUntil(() -> "5".equals(order.get("deduct_status")));
        rig.app.click(R.id.tvCheckDetail);
        rig.waitFor(MainPageFragment.class);
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The help menu of the swipe page and its two pages. */
    @Test
    public void swipeHelpPagesOpenFromTheirLinks() {
        rig.app.click(R.id.tvSwipingCard);
        SwipingCardStepOneFragment page = rig.waitFor(SwipingCardStepOneFragment.class);
        ((Toolbar) page.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.actionHelp, 0);
        rig.app.idle();
        HelpReadCardActivity help = (HelpReadCardActivity) rig.app.activity();
        help.findViewById(R.id.viewSwipingCardHelp).performClick();
        rig.app.idle();
        assertTrue(rig.app.activity() instanceof SwipeCardHelpActivity);
        rig.app.activity().finish();
        help.findViewById(R.id.viewArriveTimeHelp).performClick();
        rig.app.idle();
        assertTrue(rig.app.activity() instanceof ArriveTimeHelpActivity);
        assertEquals("立即到账(5分钟内到账，24小时可用)", ((TextView) rig.app.activity().findViewById(R.id.tv_hint2)).getText().toString());
    }

    /** The bound reader is listed and unbound with the login password; a reader of another merchant is refused. */
    @Test
    public void myPosListsUnbindsAndRefusesAnotherMerchantsReader() {
        MfReader reader = mf();
        rig.bind(reader);
        for (int i = 0; i < 3; i++) {
            rig.app.back();
        }
        rig.openReaderPage();
        rig.waitUntil(() -> rig.app.texts().contains("SN:" + reader.sn));
        rig.clickRowButton("SN:" + reader.sn);
        rig.confirmPassword("wrong");
        assertEquals(1, store.posDevices.size());
        rig.confirmPassword(Store.DEMO_PASSWORD);
        rig.waitUntil(() -> "解绑成功".equals(rig.app.lastToast()));
        assertTrue(store.posDevices.isEmpty());
        rig.waitUntil(() -> !rig.app.texts().contains("SN:" + reader.sn));

        Store.Account other = store.addAccount("13900000008", "other888", "13900000008", "Other");
        Map<String, Object> taken = new LinkedHashMap<>();
        taken.put("uuid", reader.sn);
        taken.put("pinpad_id", reader.pinPadId);
        taken.put("merchant_id", other.merchant.id);
        store.posDevices.add(taken);
        rig.discover(reader);
        rig.clickRowButton(reader.name);
        rig.waitUntil(() -> "该设备已被其他商户绑定".equals(rig.app.lastToast()));
        rig.waitUntil(() -> !com.ixdevo.android.pos.PosHelper.isDeviceConnected());
        assertTrue(rig.app.topFragment() instanceof PosConnectFragment2);
    }
}
