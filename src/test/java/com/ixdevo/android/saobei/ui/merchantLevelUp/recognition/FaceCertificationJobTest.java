package com.ixdevo.android.saobei.ui.merchantLevelUp.recognition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.ixdevo.android.saobei.AppHarness;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.ui.merchantLevelUp.LevelUpTest;
import com.ixdevo.android.saobei.ui.merchantLevelUp.MerchantLevelUpCenterFragment;
import com.ixdevo.android.saobei.ui.merchantLevelUp.PhotoAnswers;
import com.ixdevo.android.saobei.ui.settings.MyLimitFragment;
import com.ixdevo.android.saobei.widget.customView.CommonSelectInputView;
import com.sensetime.idcard.IDCard;
import com.sensetime.idcard.IDCardRecognizer;
import com.sensetime.library.liveness.liveness.MotionLivenessApi;
import com.sensetime.sample.liveness.LivenessActivity;

import backend.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Liveness and ID-card recognition through the SenseTime stand-ins, then the ID back and bank card photos, to level 3. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = YuvJpegShadow.class)
public class FaceCertificationJobTest {
    private static final String ID = "11010519491231002X";
    private AppHarness app;
    private Store.Merchant merchant;

    @Before
    public void setUp() {
        app = AppHarness.start();
        merchant = app.backend.store.seedDemo().merchant;
        LevelUpTest.giveAccount(merchant);
        merchant.level = 2;
        String[] kv = {"applicant", "张三", "idcard", ID, "province", "北京", "city", "北京市", "address", "长安街1号",
                "audit_status", "1", "auditting_level", "2", "bAutoCertify", "0", "centifyCount", "0"};
        for (int i = 0; i < kv.length; i += 2) {
            merchant.data.put(kv[i], kv[i + 1]);
        }
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** A 640x480 NV21 frame with a brightness ramp, so it is not blank. */
    private static byte[] frame() {
        byte[] f = new byte[640 * 480 * 3 / 2];
        for (int i = 0; i < 640 * 480; i++) f[i] = (byte) (i % 640 * 255 / 640);
        for (int i = 640 * 480; i < f.length; i++) f[i] = (byte) 128;
        return f;
    }

    /** Shows camera frames to the recognition screen until it ends, and hands its result back to the flow. */
    private void capture(Activity flow, Class<? extends Activity> screen) {
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        app.waitUntil(() -> {
            request[0] = shadowOf(flow).getNextStartedActivityForResult();
            return request[0] != null && request[0].intent.getComponent().getClassName().equals(screen.getName());
        }, 10000);
        Activity a = app.waitFor(screen);
        for (int i = 0; i < 100 && !a.isFinishing(); i++) {
            if (a instanceof LivenessActivity) {
                ((LivenessActivity) a).onPreviewFrame(frame(), null);
            } else {
                ((MyIDCardActivity) a).onPreviewFrame(frame(), null);
            }
        }
        shadowOf(flow).receiveResult(request[0].intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
    }

    @Test
    public void faceAndCardRecognisedPhotosTakenLevelThreeGranted() throws Exception {
        MotionLivenessApi.supplySubject(true);
        IDCardRecognizer.supplyCard(new IDCard(IDCard.Side.FRONT, ID, "张三", "男", "汉", "1949", "12", "31", "北京市朝阳区"));
        LevelUpTest.openCenter(app);
        assertEquals("Get certified", LevelUpTest.rowText(app, R.id.viewAuthLevel));
        LevelUpTest.row(app, R.id.viewAuthLevel);
        FacesRecognitionActivity faces = app.waitFor(FacesRecognitionActivity.class);
        app.click(R.id.tvDone);
        capture(faces, LivenessActivity.class);
        app.waitUntil(() -> merchant.data.containsKey("face_recognize_facepic"), 10000);
        capture(faces, MyIDCardActivity.class);
        app.waitFor(FaceRcgIDCardBackSideActivity.class);
        assertEquals("1", merchant.data.get("bCertifyPass"));

        app.click(R.id.iv_id_card_back_pic);
        PhotoAnswers.pick(app, true);
        app.waitUntil(() -> app.view(R.id.tvDone).isEnabled(), 10000);
        app.click(R.id.tvDone);
        FaceRcgBankCardActivity bank = app.waitFor(FaceRcgBankCardActivity.class);
        app.click(R.id.iv_bank_card_pic);
        PhotoAnswers.pick(app, false);
        app.waitUntil(() -> app.view(R.id.tvDone).isEnabled(), 10000);
        app.click(R.id.tvDone);
        app.waitUntil(bank::isFinishing, 10000);
        assertEquals(3, merchant.level);
        assertTrue(String.valueOf(merchant.data.get("idcard_back_photo")).startsWith(app.backend.baseUrl()));

        app.back();
        app.waitFor(MyLimitFragment.class);
        ((CommonSelectInputView) app.view(R.id.tvCurrLimit)).getEditTextContent().performClick();
        app.waitFor(MerchantLevelUpCenterFragment.class);
        assertEquals("Certified", LevelUpTest.rowText(app, R.id.viewAuthLevel));
    }
}
