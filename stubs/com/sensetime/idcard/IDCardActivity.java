// Stand-in for the SenseTime ID-card scanner activity (part of the SDK that cannot be had). Camera
// preview with the subclass's overlay; each preview frame goes to IDCardRecognizer. Extras in:
// "com.sensetime.idcard.recognizeMode" (IDCardRecognizer.Mode), "com.sensetime.card.backDrawable"
// (back button image), "com.sensetime.card.orientation" (1 portrait, 2 landscape),
// "com.sensetime.card.rectifiedImage" (return the card image). Result codes: 1 recognised (extras
// "com.sensetime.card.scanResult" IDCard and "com.sensetime.card.rectifiedImage" JPEG), 0 cancelled,
// 2 camera unavailable, 3 nothing recognised in time.
package com.sensetime.idcard;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.IOException;

public class IDCardActivity extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback {

    private static final int RESULT_RECOGNIZED = 1;
    private static final int RESULT_CAMERA_ERROR = 2;
    private static final int RESULT_TIMEOUT = 3;
    private static final long SCAN_TIMEOUT_MS = 30000;
    private static final int FRAME_WIDTH = 640;
    private static final int FRAME_HEIGHT = 480;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final IDCardRecognizer recognizer = new IDCardRecognizer();
    private IDCardRecognizer.Mode mode = IDCardRecognizer.Mode.FRONT;
    private boolean returnRectified;
    private Camera camera;
    private SurfaceHolder holder;
    private boolean done;

    private final Runnable timeout = new Runnable() {
        public void run() {
            finishWith(RESULT_TIMEOUT, null);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Object m = in.getSerializableExtra("com.sensetime.idcard.recognizeMode");
        if (m instanceof IDCardRecognizer.Mode) {
            mode = (IDCardRecognizer.Mode) m;
        }
        returnRectified = in.getBooleanExtra("com.sensetime.card.rectifiedImage", false);
        setRequestedOrientation(in.getIntExtra("com.sensetime.card.orientation", 1) == 2
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        FrameLayout root = new FrameLayout(this);
        SurfaceView preview = new SurfaceView(this);
        preview.getHolder().addCallback(this);
        root.addView(preview, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View overlay = createOverlayView();
        if (overlay != null) {
            root.addView(overlay);
        }
        ImageView back = new ImageView(this);
        int backDrawable = in.getIntExtra("com.sensetime.card.backDrawable", 0);
        if (backDrawable != 0) {
            back.setImageResource(backDrawable);
        }
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finishWith(RESULT_CANCELED, null);
            }
        });
        root.addView(back, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    /** A view laid over the camera preview; none by default. */
    protected View createOverlayView() {
        return null;
    }

    /** Where the card should be held, in screen pixels: an ID-1 card across 85% of the width, centred. */
    protected Rect getGuideFrame() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int w = dm.widthPixels * 85 / 100;
        int h = w * 54 / 86;
        int left = (dm.widthPixels - w) / 2;
        int top = (dm.heightPixels - h) / 2;
        return new Rect(left, top, left + w, top + h);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            camera = Camera.open(cameraId());
            Camera.Parameters p = camera.getParameters();
            p.setPreviewSize(FRAME_WIDTH, FRAME_HEIGHT);
            camera.setParameters(p);
            camera.setPreviewCallback(this);
        } catch (RuntimeException e) {
            finishWith(RESULT_CAMERA_ERROR, null);
            return;
        }
        startPreview();
        handler.postDelayed(timeout, SCAN_TIMEOUT_MS);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(timeout);
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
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
        IDCard card = recognizer.recognize(data, FRAME_WIDTH, FRAME_HEIGHT, mode);
        if (card != null) {
            Intent result = new Intent();
            result.putExtra("com.sensetime.card.scanResult", card);
            if (returnRectified) {
                result.putExtra("com.sensetime.card.rectifiedImage", recognizer.getRectifiedImage());
            }
            finishWith(RESULT_RECOGNIZED, result);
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

    private void startPreview() {
        if (camera == null || holder == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            finishWith(RESULT_CAMERA_ERROR, null);
        }
    }

    private static int cameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return i;
            }
        }
        return 0;
    }

    private void finishWith(int code, Intent data) {
        if (done) {
            return;
        }
        done = true;
        handler.removeCallbacks(timeout);
        setResult(code, data);
        finish();
    }
}
