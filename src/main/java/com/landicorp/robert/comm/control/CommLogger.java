package com.landicorp.robert.comm.control;

import android.util.Log;

/**
 * The link layers' log. Each entry names the file it belongs to ("I-AudioJackManger.txt"); it goes
 * to the Android log under that name. Level 0 logs debug and info entries, 1 only info entries,
 * higher levels nothing.
 */
public class CommLogger {
    private static final CommLogger INSTANCE = new CommLogger();
    private volatile int level = 1;

    public static CommLogger getInstance() {
        return INSTANCE;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void log(String file, String message) {
        if (level <= 1) {
            Log.i(file, message);
        }
    }

    public void debug(String file, String message) {
        if (level <= 0) {
            Log.d(file, message);
        }
    }
}
