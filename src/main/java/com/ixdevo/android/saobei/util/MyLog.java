/*
 * Sends each message to BuglyLog and to android.util.Log; the overloads chain, so info(String) and
 * info(Exception) both end in info(String, String), with qpayapp as the default tag.
 */
package com.ixdevo.android.saobei.util;

import android.util.Log;

import com.tencent.bugly.crashreport.BuglyLog;

/**
 * Log打印类
 */
public class MyLog {
    private static final String TAG = "qpayapp";

    public static void info(String msg) {
        BuglyLog.i(TAG, msg);
        MyLog.info(TAG, msg);
    }

    public static void info(Exception e) {
        BuglyLog.e(TAG, e.toString(), e);
        MyLog.info(TAG, e);
    }

    public static void info(String otag, Exception e) {
        BuglyLog.e(TAG, e.toString(), e);
        MyLog.info(otag, e.toString());
    }

    /**
     * Android gets the message at error level under the caller's tag, while Bugly gets it at debug
     * level under the fixed tag.
     */
    public static void d(String tag, String msg) {
        BuglyLog.d(TAG, msg);
        Log.e(tag, msg);
    }

    public static void info(String otag, String msg) {
        BuglyLog.i(otag, msg);
        Log.i(otag, msg);
    }

}
