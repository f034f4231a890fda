package com.mf.mpos.util;

import android.util.Log;

/**
 * Small helpers of the MF Bluetooth link.
 */
public class MpUtil {
    public static void sleep(int millis) {
        ByteUtils.sleep(millis);
    }

    /** Logs the first len bytes of buf as hex. */
    public static void dumpBytes(String tag, String label, byte[] buf, int len) {
        Log.d(tag, label + " " + ByteUtils.toHex(buf, len * 2, 0));
    }
}
