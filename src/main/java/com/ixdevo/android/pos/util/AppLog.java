package com.ixdevo.android.pos.util;

import android.util.Log;

/**
 * Log of the POS layer, off until PosDeviceManager.init turns it on.
 */
public class AppLog {
    private static final String TAG = "PosDevice";
    private static boolean enabled;

    public static void setEnabled(boolean enabled) {
        AppLog.enabled = enabled;
    }

    public static void log(String msg) {
        if (enabled) {
            Log.d(TAG, msg);
        }
    }

    public static void info(String msg) {
        if (enabled) {
            Log.i(TAG, msg);
        }
    }

    public static void error(String msg) {
        if (enabled) {
            Log.e(TAG, msg);
        }
    }
}
