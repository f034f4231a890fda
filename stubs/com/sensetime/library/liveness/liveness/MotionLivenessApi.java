// Stand-in for the SenseTime motion-liveness engine (a native library that cannot be had). It takes
// the NV21 preview frames that LivenessActivity hands it and answers from the subject that a run or
// a test supplies: with a live subject each motion passes after a number of frames that grows with
// the difficulty; without one no face is found. It keeps JPEGs of the frames as the detect images.
package com.sensetime.library.liveness.liveness;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public final class MotionLivenessApi {

    public static final int BLINK = 0;
    public static final int MOUTH = 1;
    public static final int NOD = 2;
    public static final int YAW = 3;

    /** detect answers */
    public static final int DETECTING = 0;
    public static final int MOTION_PASSED = 1;
    public static final int NO_FACE = 2;
    public static final int BAD_FRAME = 3;

    private static MotionLivenessApi instance;
    private static volatile Boolean subjectLive;

    private int framesPerMotion = 5;
    private int framesInMotion;
    private final List<byte[]> images = new ArrayList<>();

    public static synchronized MotionLivenessApi getInstance() {
        if (instance == null) {
            instance = new MotionLivenessApi();
        }
        return instance;
    }

    /** Who is in front of the camera: null nobody, true a live person, false a photo or mask. */
    public static void supplySubject(Boolean live) {
        subjectLive = live;
    }

    /** Starts a check; difficulty 1 (easy) to 4 (hardest). */
    public synchronized void init(int difficulty) {
        framesPerMotion = 3 + Math.max(1, Math.min(4, difficulty));
        framesInMotion = 0;
        images.clear();
    }

    public synchronized int detect(byte[] nv21, int width, int height, int motion) {
        if (nv21 == null || nv21.length < width * height * 3 / 2 || motion < BLINK || motion > YAW) {
            return BAD_FRAME;
        }
        if (subjectLive == null) {
            framesInMotion = 0;
            return NO_FACE;
        }
        if (images.isEmpty()) {
            images.add(jpeg(nv21, width, height));
        }
        if (!subjectLive || ++framesInMotion < framesPerMotion) {
            return DETECTING;
        }
        framesInMotion = 0;
        images.add(jpeg(nv21, width, height));
        return MOTION_PASSED;
    }

    /** JPEGs of the check: the first face frame, then the frame that completed each motion. */
    public synchronized List<byte[]> getLastDetectImages() {
        return new ArrayList<>(images);
    }

    public synchronized void release() {
        framesInMotion = 0;
    }

    private static byte[] jpeg(byte[] nv21, int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new YuvImage(nv21, ImageFormat.NV21, width, height, null).compressToJpeg(new Rect(0, 0, width, height), 80, out);
        return out.toByteArray();
    }
}
