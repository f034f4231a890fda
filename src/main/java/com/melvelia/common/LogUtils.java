package com.melvelia.common;

import android.util.Log;

/**
 * Logging with slf4j-style "{}" placeholders, filled in order.
 */
public class LogUtils {
    private static final String TAG = "mpos";

    static String format(String fmt, Object... args) {
        StringBuilder sb = new StringBuilder();
        int start = 0;
        int arg = 0;
        int at;
        while ((at = fmt.indexOf("{}", start)) >= 0 && arg < args.length) {
            sb.append(fmt, start, at).append(args[arg++]);
            start = at + 2;
        }
        return sb.append(fmt.substring(start)).toString();
    }

    public static void trace(String fmt, Object... args) {
        Log.v(TAG, format(fmt, args));
    }

    public static void debug(String fmt, Object... args) {
        Log.d(TAG, format(fmt, args));
    }

    public static void info(String fmt, Object... args) {
        Log.i(TAG, format(fmt, args));
    }

    public static void error(String fmt, Object... args) {
        Log.e(TAG, format(fmt, args));
    }
}
