package com.ixdevo.android.saobei.ui.merchantLevelUp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ixdevo.android.saobei.AppHarness;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.ui.MainPageFragment;
import com.ixdevo.android.saobei.ui.common.InputFragment;
import com.ixdevo.android.saobei.ui.settings.CommissionMenuFragment;
import com.ixdevo.android.saobei.ui.settings.MyLimitFragment;
import com.ixdevo.android.saobei.ui.settings.SettingsCenterFragment;
import com.ixdevo.android.saobei.util.FileHelper;
import com.ixdevo.android.saobei.widget.customView.CommonSelectInputView;

import backend.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The level centre, the basic certification and the certification photos. */
@RunWith(RobolectricTestRunner.class)
public class LevelUpTest {
    private AppHarness app;
    private Store.Merchant merchant;

    /** Logs in and opens the level centre from Me, commission and limits, limits, "raise level". */
    public static MerchantLevelUpCenterFragment openCenter(AppHarness app) {
        app.storeLogin(Store.DEMO_LOGIN, Store.DEMO_PASSWORD).launch();
        MainPageFragment main = app.waitFor(MainPageFragment.class);
        app.click(R.id.layout3);
        for (Fragment f : main.getChildFragmentManager().getFragments()) {
            if (f instanceof SettingsCenterFragment) {
                ((CommonSelectInputView) f.getView().findViewById(R.id.viewMyCommission)).getLayoutRoot().performClick();
            }
        }
        app.waitFor(CommissionMenuFragment.class);
        row(app, R.id.viewMyLimited);
        app.waitFor(MyLimitFragment.class);
        app.click(R.id.tvDone);
        return app.waitFor(MerchantLevelUpCenterFragment.class);
    }

    public static void row(AppHarness app, int id) {
        ((CommonSelectInputView) app.view(id)).getLayoutRoot().performClick();
        app.idle();
    }

    public static String rowText(AppHarness app, int id) {
        return ((CommonSelectInputView) app.view(id)).getEditTextContent().getText().toString();
    }

    /** Clicks the visible view showing this text anywhere in the front activity (pickers, dialogs' hosts). */
    public static void clickText(AppHarness app, String text) {
        View v = AppHarness.visibleWithText(app.activity().getWindow().getDecorView(), text);
        assertTrue("no " + text + " on " + app.texts(), v != null);
        v.performClick();
        app.idle();
    }

    /** Puts the ten settlement-account fields, as the account page leaves them. */
    public static void giveAccount(Store.Merchant m) {
        String[] kv = {"bank_account", "6222020200112233445", "bank_name", "招商银行", "bank_name_code", "308",
                "bank_province", "北京", "bank_province_code", "110000", "bank_city", "北京市", "bank_city_code", "110100",
                "bank_branch", "招商银行北京市分行营业部", "unionpay_code", "308110000011", "bank_phone", "13912345678"};
        for (int i = 0; i < kv.length; i += 2) {
            m.data.put(kv[i], kv[i + 1]);
        }
    }

    @Before
    public void setUp() {
        app = AppHarness.start();
        merchant = app.backend.store.seedDemo().merchant;
        merchant.data.remove("applicant");
        giveAccount(merchant);
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private void input(int row, String text) {
        row(app, row);
        app.waitFor(InputFragment.class);
        app.type(R.id.etContent, text);
        app.click(R.id.layoutRight);
        app.waitFor(MerchantLevelUpBasicFragment.class);
    }

    /** Waits until the row shows this text (the app has the stand-in's answer). */
    private void waitForRow(int row, String text) {
        app.waitUntil(() -> text.equals(rowText(app, row)), 10000);
    }

    /** Waits for the (non-progress) message dialog with this text and presses its positive button. */
    public static void answerDialog(AppHarness app, String message) {
        AlertDialog[] found = new AlertDialog[1];
        app.waitUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d instanceof AlertDialog && !(d instanceof ProgressDialog)
                        && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
                    found[0] = (AlertDialog) d;
                }
            }
            return found[0] != null;
        }, 10000);
        found[0].getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.idle();
    }

    /** Name, ID number and address filled, submitted; the basic level then shows as certified. */
    @Test
    public void basicDataFilledAndSubmittedGivesTheBasicLevel() {
        openCenter(app);
        assertEquals("Get certified", rowText(app, R.id.viewBasicLevel));
        row(app, R.id.viewBasicLevel);
        app.waitFor(MerchantLevelUpBasicFragment.class);
        input(R.id.viewName, "张三");
        waitForRow(R.id.viewName, "张三");
        input(R.id.viewIdCard, "11010519491231002X");
        waitForRow(R.id.viewIdCard, "1101****002X");
        assertEquals("11010519491231002X", merchant.data.get("idcard"));
        row(app, R.id.viewAddress);
        app.waitFor(AddressInputFragment.class);
        app.waitUntil(() -> FileHelper.getInstance(app.activity()).checkProvinceFileIsExtence(), 10000);
        row(app, R.id.viewSelectCity);
        clickText(app, "确定");
        app.type(R.id.etAddress, "长安街1号");
        app.click(R.id.layoutRight);
        app.waitFor(MerchantLevelUpBasicFragment.class);
        waitForRow(R.id.viewAddress, "Completed");
        assertEquals("长安街1号", merchant.data.get("address"));
        assertEquals("北京", merchant.data.get("province"));
        app.click(R.id.tvDone);
        answerDialog(app, "您已获得基础用户额度");
        app.waitFor(MerchantLevelUpCenterFragment.class);
        assertEquals(2, merchant.level);
        assertEquals("Certified", rowText(app, R.id.viewBasicLevel));
    }

    /** The basic certification's checks: a missing field stops the submission, an ID number failing IDCardUtil is not sent. */
    @Test
    public void missingFieldAndBadIdNumberAreRefused() {
        openCenter(app);
        row(app, R.id.viewBasicLevel);
        app.waitFor(MerchantLevelUpBasicFragment.class);
        app.click(R.id.tvDone);
        assertEquals("Enter the name", app.lastToast());
        input(R.id.viewIdCard, "110105194912310021");
        assertEquals("身份证号码校验位错误，不是合法的身份证号码", app.lastToast());
        assertEquals(null, merchant.data.get("idcard"));
        assertEquals(1, merchant.level);
    }

    /** Basic certification answered -1103, then the four photos taken or picked, cropped, uploaded and submitted for review. */
    @Test
    public void photoReviewTakesTheFourPhotosAndSubmits() throws Exception {
        merchant.data.put("applicant", "张三");
        merchant.data.put("idcard", "11010519491231002X");
        merchant.data.put("province", "北京");
        merchant.data.put("city", "北京市");
        merchant.data.put("address", "长安街1号");
        ((java.util.Set<Object>) app.backend.store.other.computeIfAbsent("photoReview", k -> new java.util.HashSet<>())).add(merchant.id);
        openCenter(app);
        row(app, R.id.viewBasicLevel);
        app.waitFor(MerchantLevelUpBasicFragment.class);
        app.click(R.id.tvDone);
        answerDialog(app, "请补充身份证及银行卡照片，提交人工审核");
        app.waitFor(UploadAuthPicFragment.class);
        int[] views = {R.id.ivIdCardFront, R.id.ivIdCardBack, R.id.ivBankFront, R.id.ivIdCardHand};
        AuthPicKeyValue[] photos = {AuthPicKeyValue.IDCARD_FRONT, AuthPicKeyValue.IDCARD_BACK, AuthPicKeyValue.BANK_CARD_FRONT, AuthPicKeyValue.IDCARD_HAND};
        for (int i = 0; i < views.length; i++) {
            app.click(views[i]);
            PhotoAnswers.pick(app, i % 2 == 0);
            String uploaded = photos[i].tips + " uploaded";
            app.waitUntil(() -> uploaded.equals(app.lastToast()), 10000);
            assertTrue(String.valueOf(merchant.data.get(photos[i].name)).startsWith(app.backend.baseUrl()));
        }
        app.click(R.id.tvDone);
        answerDialog(app, "Photos submitted for review");
        assertEquals("3", merchant.data.get("auditting_level"));
        assertEquals("0", merchant.data.get("audit_status"));
        app.waitFor(MerchantLevelUpCenterFragment.class);
        assertEquals("Under review", rowText(app, R.id.viewAuthLevel));
    }
}
