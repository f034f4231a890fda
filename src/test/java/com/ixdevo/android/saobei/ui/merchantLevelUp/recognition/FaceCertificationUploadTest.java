package com.ixdevo.android.saobei.ui.merchantLevelUp.recognition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ixdevo.android.qpayappdo.bean.MerchantDataBean;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseApplication;
import com.sensetime.idcard.IDCard;
import com.sensetime.idcard.IDCardRecognizer;
import com.sensetime.library.liveness.liveness.MotionLivenessApi;
import com.sensetime.sample.liveness.LivenessActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * From the face-certification screen to its photo uploads: liveness check, face photo upload,
 * ID-card scan, ID-card photo upload. The backend is only a recorder of the photo uploads here.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = YuvJpegShadow.class)
public class FaceCertificationUploadTest {

    private static final String ID = "44030119900101123X";
    private final List<String> photos = new CopyOnWriteArrayList<>();
    private HttpServer backend;

    @Before
    public void setUp() throws IOException {
        backend = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        backend.createContext("/", ex -> {
            String reply = "{\"code\":\"0\",\"msg\":\"\"}";
            if (ex.getRequestURI().getPath().endsWith("submint_apply_photo.do")) {
                try {
                    photos.add(new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getString("photo_name"));
                    reply = "{\"code\":\"0\",\"msg\":\"\",\"data\":{\"merchant_id\":\"10086\",\"idcard\":\"" + ID + "\"}}";
                } catch (Exception e) {
                    reply = "{\"code\":\"-1\",\"msg\":\"bad photo\"}";
                }
            }
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        });
        backend.start();
        System.setProperty("serverHost.WEB_HOST", "http://127.0.0.1:" + backend.getAddress().getPort());
        MerchantDataBean merchant = new MerchantDataBean();
        merchant.setMerchant_id("10086");
        merchant.setIdcard(ID);
        ((BaseApplication) RuntimeEnvironment.getApplication()).setMerchantData(merchant);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        System.clearProperty("serverHost.WEB_HOST");
        backend.stop(0);
    }

    private static byte[] frame() {
        byte[] f = new byte[640 * 480 * 3 / 2];
        for (int i = 0; i < 640 * 480; i++) f[i] = (byte) (i % 640 * 255 / 640);
        for (int i = 640 * 480; i < f.length; i++) f[i] = (byte) 128;
        return f;
    }

    private void waitFor(java.util.concurrent.Callable<Boolean> cond) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (cond.call()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    @Test
    public void livenessAndIdCardScanReachTheirPhotoUploads() throws Exception {
        MotionLivenessApi.supplySubject(true);
        IDCardRecognizer.supplyCard(new IDCard(IDCard.Side.FRONT, ID.toLowerCase(), "张三", "男", "汉", "1990", "01", "01", "深圳"));
        FacesRecognitionActivity faces = Robolectric.buildActivity(FacesRecognitionActivity.class).setup().get();
        faces.findViewById(R.id.tvDone).performClick();

        ShadowActivity sf = shadowOf(faces);
        ShadowActivity.IntentForResult live = sf.getNextStartedActivityForResult();
        LivenessActivity liveness = Robolectric.buildActivity(LivenessActivity.class, live.intent).setup().get();
        for (int i = 0; i < 100 && !liveness.isFinishing(); i++) liveness.onPreviewFrame(frame(), null);
        sf.receiveResult(live.intent, shadowOf(liveness).getResultCode(), shadowOf(liveness).getResultIntent());
        waitFor(() -> photos.contains("face_recognize_facepic"));

        ShadowActivity.IntentForResult scan = sf.getNextStartedActivityForResult();
        assertEquals(MyIDCardActivity.class.getName(), scan.intent.getComponent().getClassName());
        MyIDCardActivity card = Robolectric.buildActivity(MyIDCardActivity.class, scan.intent).setup().get();
        for (int i = 0; i < 10 && !card.isFinishing(); i++) card.onPreviewFrame(frame(), null);
        sf.receiveResult(scan.intent, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
        waitFor(() -> photos.contains("idcard_front_photo"));
        // The extra motion frames go up as well, without waiting for an answer.
        waitFor(() -> photos.contains("face_open_mouth_pic") && photos.contains("face_recognize_face_blink_one"));
        assertTrue(photos.indexOf("face_recognize_facepic") < photos.indexOf("idcard_front_photo"));
    }
}
