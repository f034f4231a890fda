package com.ixdevo.android.saobei.ui.merchantLevelUp.recognition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.sensetime.idcard.IDCard;
import com.sensetime.idcard.IDCardRecognizer;
import com.sensetime.library.liveness.liveness.MotionLivenessApi;
import com.sensetime.sample.liveness.DetectImgContorller;
import com.sensetime.sample.liveness.LivenessActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** J44 capture steps: the liveness check and the ID-card scan, with frames handed in as the camera would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = YuvJpegShadow.class)
public class RecognitionCaptureTest {

    /** A 640x480 NV21 frame with a brightness ramp, so it is not blank. */
    private static byte[] frame() {
        byte[] f = new byte[640 * 480 * 3 / 2];
        for (int i = 0; i < 640 * 480; i++) f[i] = (byte) (i % 640 * 255 / 640);
        for (int i = 640 * 480; i < f.length; i++) f[i] = (byte) 128;
        return f;
    }

    private static Intent livenessIntent() {
        // As FacesRecognitionActivity.launchLivenessCheck builds it.
        return new Intent(RuntimeEnvironment.getApplication(), LivenessActivity.class)
                .putExtra("extra_difficulty", Settings.INSTANCE.getDifficulty(RuntimeEnvironment.getApplication()))
                .putExtra("extra_voice", true)
                .putExtra("extra_sequences", Settings.INSTANCE.getSequencesInt(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void liveSubjectPassesAllMotionsAndLeavesImagesForUpload() {
        MotionLivenessApi.supplySubject(true);
        LivenessActivity a = Robolectric.buildActivity(LivenessActivity.class, livenessIntent()).setup().get();
        for (int i = 0; i < 100 && !a.isFinishing(); i++) a.onPreviewFrame(frame(), null);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        List<byte[]> images = MotionLivenessApi.getInstance().getLastDetectImages();
        assertEquals(5, images.size());
        assertNotNull(BitmapFactory.decodeByteArray(images.get(0), 0, images.get(0).length));
        // Two frames a motion for FaceLivenessUploader.uploadFaceImages.
        assertEquals(8, DetectImgContorller.getInstence().getSaveImgs().size());
    }

    @Test
    public void noFaceTimesOutWithAMessage() {
        MotionLivenessApi.supplySubject(null);
        LivenessActivity a = Robolectric.buildActivity(LivenessActivity.class, livenessIntent()).setup().get();
        for (int i = 0; i < 20; i++) a.onPreviewFrame(frame(), null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(1, shadowOf(a).getResultCode());
        assertEquals("检测超时，请重试", shadowOf(a).getResultIntent().getStringExtra("extra_message"));
    }

    private static Intent cardIntent() {
        // As FacesRecognitionActivity.toScanIDCard builds it.
        return new Intent(RuntimeEnvironment.getApplication(), MyIDCardActivity.class)
                .putExtra("com.sensetime.idcard.recognizeMode", IDCardRecognizer.Mode.FRONT)
                .putExtra("com.sensetime.card.orientation", 1)
                .putExtra("com.sensetime.card.rectifiedImage", true);
    }

    @Test
    public void frontOfSuppliedCardIsRecognisedWithItsImage() {
        IDCardRecognizer.supplyCard(new IDCard(IDCard.Side.FRONT, "44030119900101123X", "张三", "男", "汉",
                "1990", "01", "广东省深圳市南山区科技园"));
        MyIDCardActivity a = Robolectric.buildActivity(MyIDCardActivity.class, cardIntent()).setup().get();
        for (int i = 0; i < 10 && !a.isFinishing(); i++) a.onPreviewFrame(frame(), null);
        ShadowActivity sa = shadowOf(a);
        assertEquals(1, sa.getResultCode());
        IDCard card = sa.getResultIntent().getParcelableExtra("com.sensetime.card.scanResult");
        assertEquals("44030119900101123X", card.getStrID());
        assertEquals(IDCard.Side.FRONT, card.getSide());
        byte[] jpeg = sa.getResultIntent().getByteArrayExtra("com.sensetime.card.rectifiedImage");
        assertTrue(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth() > 0);
    }

    @Test
    public void backOfCardInFrontModeTimesOut() {
        IDCardRecognizer.supplyCard(new IDCard(IDCard.Side.BACK, "", "", "", "", "", "", ""));
        MyIDCardActivity a = Robolectric.buildActivity(MyIDCardActivity.class, cardIntent()).setup().get();
        for (int i = 0; i < 10; i++) a.onPreviewFrame(frame(), null);
        assertTrue(!a.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(3, shadowOf(a).getResultCode());
    }
}
