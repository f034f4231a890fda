/*
 * Buffers raw preview frames in one shared instance and, each time uploadDetectImgs runs, converts
 * at most two frames from the newly added range to JPEG and keeps them for getSaveImgs. sCurrSize
 * marks how many buffered frames were already considered, and clearImgs resets it along with both
 * lists.
 */
package com.sensetime.sample.liveness;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class DetectImgContorller {
    private static final String TAG = "DetectImgContorller";
    private static DetectImgContorller instance;
    /**
     * Raw NV21 frames; they are only removed by clearImgs, so the list grows across uploads.
     */
    private List<byte[]> sDetectImgs = new ArrayList<>();
    private List<byte[]> mSaveImgs = new ArrayList<>();
    private int sCurrSize = 0;

    private DetectImgContorller() {
    }

    public static DetectImgContorller getInstence() {
        if (instance == null) {
            instance = new DetectImgContorller();
        }
        return instance;
    }

    // Compresses a 640x480 NV21 preview frame to JPEG.
    private byte[] transBitmapByte(byte[] bitmap) {
        YuvImage yuvImage = new YuvImage(bitmap, ImageFormat.NV21, 640, 480, null);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        yuvImage.compressToJpeg(new Rect(0, 0, 640, 480), 50, baos);
        return baos.toByteArray();
    }

    public void addDetectImgs(byte[] detectImg) {
        if (detectImg != null && detectImg.length > 0) {
            Log.i(TAG, "addDetectImgs: detectImg size  = " + detectImg.length);
            sDetectImgs.add(detectImg);
        }
    }

    public void clearImgs() {
        sCurrSize = 0;
        sDetectImgs.clear();
        mSaveImgs.clear();
    }

    public List<byte[]> getSaveImgs() {
        return mSaveImgs;
    }

    // Picks up to two frames from those added since the last call and keeps them as JPEG.
    public void uploadDetectImgs() {
        if (!sDetectImgs.isEmpty()) {
            int imgsSize = sDetectImgs.size();
            Log.i(TAG, "uploadDetectImgs: imgsSize = " + imgsSize + " currSize = " + sCurrSize);
            // With one frame nothing is saved, but the mark still moves so that frame is not
            // picked later.
            if (imgsSize <= 1) {
                sCurrSize = imgsSize;
                return;
            }
            if (imgsSize > sCurrSize) {
                // Worked example: mark 0, size 10 gives mid 7 and front 3; mark 8, size 10 gives
                // mid 11, which is skipped, and front 9.
                int mid = sCurrSize + (imgsSize - sCurrSize)/2+2;
                if (mid < sDetectImgs.size()) {
                    mSaveImgs.add(transBitmapByte(sDetectImgs.get(mid)));
                }
                int front = sCurrSize + (mid - sCurrSize)/2;
                if (front < sDetectImgs.size()) {
                    mSaveImgs.add(transBitmapByte(sDetectImgs.get(front)));
                }
            }
            // Later calls only sample frames added after this point.
            sCurrSize = imgsSize;
        }
    }
}
