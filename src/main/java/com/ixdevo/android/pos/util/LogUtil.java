package com.ixdevo.android.pos.util;

/**
 * Same log as AppLog.log.
 */
public class LogUtil {

    public static void log(String msg) {
        AppLog.log(msg);
    }
}
