package com.dralero.mpos.util;

import android.util.Log;

/** The SDK's log, under the tag "mpos". */
public class Logger {
    private static final String TAG = "mpos";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
