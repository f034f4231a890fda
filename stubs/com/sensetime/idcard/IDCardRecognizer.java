// Stand-in for the SenseTime ID-card recognition engine (a native library that cannot be had). It
// takes the NV21 preview frames that IDCardActivity hands it; the card in front of the camera is the
// one a run or a test supplies. A card whose side fits the mode is recognised once it has been seen
// in a few frames in a row; the rectified image is a JPEG of the card area of the last frame.
package com.sensetime.idcard;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.ByteArrayOutputStream;

public class IDCardRecognizer {

    public enum Mode {FRONT, BACK, SMART}

    private static final int STABLE_FRAMES = 3;
    private static volatile IDCard suppliedCard;

    private int seen;
    private byte[] rectifiedImage;

    /** The card held in front of the camera, or null for none. */
    public static void supplyCard(IDCard card) {
        suppliedCard = card;
    }

    /** The card's fields once it is recognised in this frame, else null. */
    public IDCard recognize(byte[] nv21, int width, int height, Mode mode) {
        IDCard card = suppliedCard;
        if (nv21 == null || nv21.length < width * height * 3 / 2 || card == null
                || (mode == Mode.FRONT && card.getSide() != IDCard.Side.FRONT)
                || (mode == Mode.BACK && card.getSide() != IDCard.Side.BACK)) {
            seen = 0;
            return null;
        }
        if (++seen < STABLE_FRAMES) {
            return null;
        }
        seen = 0;
        // An ID-1 card (85.6 x 54 mm) across 80% of the frame width, centred; even edges for NV21.
        int w = (width * 4 / 5) & ~1;
        int h = (w * 54 / 86) & ~1;
        int left = ((width - w) / 2) & ~1;
        int top = ((height - h) / 2) & ~1;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new YuvImage(nv21, ImageFormat.NV21, width, height, null).compressToJpeg(new Rect(left, top, left + w, top + h), 90, out);
        rectifiedImage = out.toByteArray();
        return card;
    }

    public byte[] getRectifiedImage() {
        return rectifiedImage;
    }
}
