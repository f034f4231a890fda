package com.sensetime.sample.liveness;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sensetime.library.liveness.liveness.MotionLivenessApi;

import java.io.IOException;

/**
 * Motion liveness check: asks for each motion of "extra_sequences" in turn (MotionLivenessApi
 * BLINK, MOUTH, NOD, YAW) and hands the front camera's 640x480 NV21 frames to the engine. Each
 * motion must pass within STEP_TIMEOUT_MS. Frames go to DetectImgContorller, which keeps two of each
 * motion. Result: RESULT_OK when all motions pass (images in MotionLivenessApi.getLastDetectImages),
 * RESULT_CANCELED on back, 1 with "extra_message" on failure. "extra_difficulty" (1 to 4) sets how
 * strict the engine is.
 */
public class LivenessActivity extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback {

    private static final String EXTRA_DIFFICULTY = "extra_difficulty";
    private static final String EXTRA_SEQUENCES = "extra_sequences";
    private static final String EXTRA_MESSAGE = "extra_message";
    private static final int RESULT_FAILED = 1;

    private static final long STEP_TIMEOUT_MS = 10000;
    private static final int FRAME_WIDTH = 640;
    private static final int FRAME_HEIGHT = 480;
    private static final String[] MOTION_NOTES = {"请眨眨眼", "请张张嘴", "请点点头", "请摇摇头"};

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int[] sequences;
    private int step;
    private boolean done;
    private Camera camera;
    private SurfaceHolder holder;
    private TextView noteView;
    private TextView stepView;

    private final Runnable stepTimeout = new Runnable() {
        public void run() {
            fail("检测超时，请重试");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sequences = getIntent().getIntArrayExtra(EXTRA_SEQUENCES);
        if (sequences == null || sequences.length == 0) {
            sequences = new int[]{MotionLivenessApi.BLINK, MotionLivenessApi.MOUTH, MotionLivenessApi.NOD, MotionLivenessApi.YAW};
        }
        MotionLivenessApi.getInstance().init(getIntent().getIntExtra(EXTRA_DIFFICULTY, 2));
        DetectImgContorller.getInstence().clearImgs();

        FrameLayout root = new FrameLayout(this);
        SurfaceView preview = new SurfaceView(this);
        preview.getHolder().addCallback(this);
        root.addView(preview, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        noteView = new TextView(this);
        noteView.setTextColor(Color.WHITE);
        noteView.setTextSize(20);
        root.addView(noteView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        stepView = new TextView(this);
        stepView.setTextColor(Color.WHITE);
        root.addView(stepView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        TextView back = new TextView(this);
        back.setText("返回");
        back.setTextColor(Color.WHITE);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        root.addView(back, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        showStep();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (done) {
            return;
        }
        try {
            camera = Camera.open(frontCameraId());
            Camera.Parameters p = camera.getParameters();
            p.setPreviewSize(FRAME_WIDTH, FRAME_HEIGHT);
            camera.setParameters(p);
            camera.setPreviewCallback(this);
        } catch (RuntimeException e) {
            fail("无法打开摄像头");
            return;
        }
        startPreview();
        handler.removeCallbacks(stepTimeout);
        handler.postDelayed(stepTimeout, STEP_TIMEOUT_MS);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(stepTimeout);
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MotionLivenessApi.getInstance().release();
    }

    @Override
    public void onBackPressed() {
        finishWith(RESULT_CANCELED, null);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (done) {
            return;
        }
        DetectImgContorller.getInstence().addDetectImgs(data);
        switch (MotionLivenessApi.getInstance().detect(data, FRAME_WIDTH, FRAME_HEIGHT, sequences[step])) {
            case MotionLivenessApi.MOTION_PASSED:
                DetectImgContorller.getInstence().uploadDetectImgs();
                step++;
                if (step == sequences.length) {
                    finishWith(RESULT_OK, null);
                } else {
                    showStep();
                    handler.removeCallbacks(stepTimeout);
                    handler.postDelayed(stepTimeout, STEP_TIMEOUT_MS);
                }
                break;
            case MotionLivenessApi.NO_FACE:
                noteView.setText("请将脸部移入取景框");
                break;
            case MotionLivenessApi.BAD_FRAME:
                fail("摄像头画面异常");
                break;
            default:
                showStep();
                break;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.holder = null;
    }

    private void showStep() {
        int motion = sequences[step];
        noteView.setText(motion >= 0 && motion < MOTION_NOTES.length ? MOTION_NOTES[motion] : "");
        stepView.setText((step + 1) + "/" + sequences.length);
    }

    private void startPreview() {
        if (camera == null || holder == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            fail("无法打开摄像头");
        }
    }

    private static int frontCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return 0;
    }

    private void fail(String message) {
        Intent data = new Intent();
        data.putExtra(EXTRA_MESSAGE, message);
        finishWith(RESULT_FAILED, data);
    }

    private void finishWith(int code, Intent data) {
        if (done) {
            return;
        }
        done = true;
        handler.removeCallbacks(stepTimeout);
        setResult(code, data);
        finish();
    }
}
