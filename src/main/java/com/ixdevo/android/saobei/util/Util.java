/*
 * Image compression, exact decimal arithmetic, logout and HTTP header helpers that the app calls
 * statically. The three bitmap methods all encode to JPEG in memory: one first scales the bitmap
 * down to a fixed width, and the other two lower the quality step by step until the output fits a
 * size limit. The arithmetic helpers turn doubles into BigDecimal through their string form, and
 * they return 0 instead of throwing. exit() tears down shared app state, and exitApp() asks the
 * user to confirm before calling it.
 */
package com.ixdevo.android.saobei.util;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.ixdevo.android.pos.PosHelper;
import com.ixdevo.android.qpayappdo.LeposHelper;
import com.ixdevo.android.qpayappdo.http.rx.DisposableController;
import com.ixdevo.android.saobei.base.ActivityStack;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class Util {

    /**
     * 图片压缩
     */
    public static byte[] bitmapToBytesWithNoChagneJPEG(Bitmap bt) {
        // A null bitmap gives null rather than an empty array.
        if (bt == null) {
            return null;
        }

        int width = bt.getWidth();
        int height = bt.getHeight();

        int newSize = 240;

        // Only wider bitmaps are scaled, and height shrinks by the same factor. For example,
        // 480x320 gives scale 0.5 and a 240x160 result. Bitmaps 240 wide or narrower are encoded
        // as they are.
        if (width > newSize) {
            float scale = (float) newSize / (float) width;
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            bt = Bitmap.createBitmap(bt, 0, 0, width, height, matrix, true);
        }

        // Four bytes per pixel is only an initial buffer capacity, taken from the bitmap after
        // scaling. The compressed JPEG is normally far smaller.
        int size = bt.getWidth() * bt.getHeight() * 4;
        ByteArrayOutputStream out = new ByteArrayOutputStream(size);
        bt.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    public static Bitmap compressImageToLimit(Bitmap bitmap, int mByte) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 90;
        // The first pass uses quality 100. Each later pass starts from an empty buffer and uses
        // 90, 80, 70 and so on, until the size is below mByte KB or quality 0 has been used.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        // Size is compared in whole KB because of integer division. With mByte 100, an output of
        // 102399 bytes counts as 99 KB and ends the loop. After the quality 0 pass, options is -10
        // and the loop stops even if the output is still too large. With mByte of 0 or less, every
        // pass down to quality 0 runs.
        while (baos.toByteArray().length / 1024 >= mByte && options >= 0) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }

        byte[] bytes = baos.toByteArray();
        // Returns a new bitmap decoded from the final JPEG bytes, so compression artefacts and the
        // loss of alpha carry into it.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Uses the same quality-stepping loop as compressImageToLimit but returns the encoded JPEG
     * bytes without decoding them.
     */
    public static byte[] compressImageToLimitBytes(Bitmap bitmap, int mByte) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        while (baos.toByteArray().length / 1024 >= mByte && options >= 0) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }

        return baos.toByteArray();
    }

    /**
     * 除法向上取整小数点精度精度
     *
     * @param precision 精度
     */
    @SuppressWarnings("deprecation")
    public static double doubleDivRoundUp(double v1, double v2, int precision) {
        try {
            // Going through Double.toString keeps short decimals exact. For example, 0.1 becomes
            // 0.1 rather than the long binary expansion that new BigDecimal(0.1) would give.
            BigDecimal b1 = new BigDecimal(Double.toString(v1));
            BigDecimal b2 = new BigDecimal(Double.toString(v2));
            //0代表向上取整
            return b1.divide(b2, precision, 0).doubleValue();
        } catch (Exception e) {
            // Division by zero, or a NaN or infinite argument, lands here and yields 0.
            MyLog.info(e);
            return 0d;
        }
    }

    public static int doubleMultiply(double v1, double v2) {
        try {
            BigDecimal d = new BigDecimal(Double.toString(v1));
            BigDecimal e = new BigDecimal(Double.toString(v2));
            // intValue drops the fraction, so 2.5 * 3 = 7.5 returns 7. A product beyond the int
            // range keeps only the low 32 bits. NaN or infinity makes the BigDecimal constructor
            // throw, and the method returns 0.
            return d.multiply(e).intValue();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 注销登陆
     */
    public static void exit() {
        // Sticky events are handed to every new subscriber, so clearing them stops the next
        // session from receiving the previous session's events.
        EventBus.getDefault().removeAllStickyEvents();
        PosHelper.release();
        DisposableController.removeAll();
        LeposHelper.getInstance().resetLeposNetWork();
        //移除所有Activity
        ActivityStack.finishAllActivities();
    }

    public static void exitApp(Context context) {
        // The supplied listener runs exit(), and null is passed as the second listener.
        DialogUtil.showTwoBtnMsgDialog(context, "\u63d0\u793a",
                "\u60a8\u786e\u5b9a\u8981\u9000\u51fa\u5417\uff1f", "\u786e\u5b9a",
                "\u53d6\u6d88",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exit();
                    }
                }, null);
    }

    public static Map<String, String> getHttpHeader() {
        // A new map is built on each call and holds only the User-Agent entry.
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("User-Agent", getUserAgent());
        return headerMap;
    }

    public static String getMobileNumber(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Both branches make the same call, so the result is the line number, or an empty
            // string when there is no TelephonyManager or any exception is thrown.
            if (android.support.v4.app.ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_SMS)
                    != PackageManager.PERMISSION_GRANTED && android.support.v4.app.ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                return tm == null ? "" : tm.getLine1Number();
            } else {
                return tm == null ? "" : tm.getLine1Number();
            }

        } catch (Exception e) {
            return "";
        }
    }

    public static String getUserAgent() {
        StringBuilder stringBuilder = new StringBuilder();
        // The fields are joined with underscores: the fixed prefix, then the release, the SDK
        // level and the model. For example, release 9, SDK 28 and model X1 produce the prefix
        // followed by 9_28_X1.
        stringBuilder.append("Android_10033_211002_");
        stringBuilder.append(Build.VERSION.RELEASE);
        stringBuilder.append("_");
        stringBuilder.append(Build.VERSION.SDK);
        stringBuilder.append("_");
        stringBuilder.append(Build.MODEL);

        return stringBuilder.toString();
    }

    /**
     * 返回string 消息Bundle
     */
    public static Bundle resultMsgBundle(String resultMsg) {
        Bundle bundle = new Bundle();
        // Readers must use the same RESULT_MSG key to get the message back.
        bundle.putString("RESULT_MSG", resultMsg);

        return bundle;
    }

}
