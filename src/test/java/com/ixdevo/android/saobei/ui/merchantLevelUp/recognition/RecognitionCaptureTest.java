package com.ixdevo.android.saobei.ui.merchantLevelUp.recognition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.sensetime.idcard.IDCard;
import com.sensetime.idcard.IDCardRecognizer;
import com.sensetime.library.liveness.liveness.MotionLivenessApi;
import com.sensetime.sample.liveness.LivenessActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Capture rules: time-outs of the liveness check and the ID-card scan, and leaving them. */
@RunWith(RobolectricTestRunner.class)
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
    public void backLeavesTheLivenessCheckCancelled() {
        LivenessActivity a = Robolectric.buildActivity(LivenessActivity.class, livenessIntent()).setup().get();
        a.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }

    @Test
    public void backOfCardInFrontModeTimesOut() {
        IDCardRecognizer.supplyCard(new IDCard(IDCard.Side.BACK, "", "", "", "", "", "", "", ""));
        MyIDCardActivity a = Robolectric.buildActivity(MyIDCardActivity.class, cardIntent()).setup().get();
        for (int i = 0; i < 10; i++) a.onPreviewFrame(frame(), null);
        assertTrue(!a.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(3, shadowOf(a).getResultCode());
    }
}
