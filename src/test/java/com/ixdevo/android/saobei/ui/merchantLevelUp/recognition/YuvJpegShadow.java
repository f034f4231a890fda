package com.ixdevo.android.saobei.ui.merchantLevelUp.recognition;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.OutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/** Robolectric has no native YuvImage.compressToJpeg: NV21 to RGB here, then Bitmap's JPEG encoder. */
@Implements(YuvImage.class)
public class YuvJpegShadow {

    @RealObject
    private YuvImage real;

    @Implementation
    protected boolean compressToJpeg(Rect r, int quality, OutputStream stream) {
        byte[] d = real.getYuvData();
        int w = real.getWidth();
        int h = real.getHeight();
        int[] px = new int[r.width() * r.height()];
        for (int y = r.top; y < r.bottom; y++) {
            for (int x = r.left; x < r.right; x++) {
                int lum = d[y * w + x] & 0xff;
                int uv = w * h + (y / 2) * w + (x & ~1);
                int v = (d[uv] & 0xff) - 128;
                int u = (d[uv + 1] & 0xff) - 128;
                int red = clamp(lum + 1.402 * v);
                int green = clamp(lum - 0.344 * u - 0.714 * v);
                int blue = clamp(lum + 1.772 * u);
                px[(y - r.top) * r.width() + (x - r.left)] = 0xff000000 | red << 16 | green << 8 | blue;
            }
        }
        return Bitmap.createBitmap(px, r.width(), r.height(), Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.JPEG, quality, stream);
    }

    private static int clamp(double c) {
        return (int) Math.max(0, Math.min(255, c));
    }
}
