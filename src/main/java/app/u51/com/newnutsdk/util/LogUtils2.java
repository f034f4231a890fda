package app.u51.com.newnutsdk.util;

import android.util.Log;

public class LogUtils2 {

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
