/*
 * Wraps android.util.Log calls behind one static enabled switch; each method returns Log's result
 * when enabled, otherwise 1 without logging.
 */
package com.landicorp.liu.comm.api;

import android.util.Log;

public class DebugLog {
	/**
	 * Starts true and no method here writes it, so the fallback value 1 is returned only when it
	 * is false.
	 */
	private static boolean enabled = true;

	public static int debug(String tag, String str) {
		int iRtn = 1;
		if (enabled) {
			iRtn = Log.d(tag, str);
		}
		return iRtn;
	}

	public static int debug(String tag, String str, Throwable tr) {
		int iRtn = 1;
		if (enabled) {
			iRtn = Log.d(tag, str, tr);
		}
		return iRtn;
	}

	public static int error(String tag, String str, Throwable tr) {
		int iRtn = 1;
		if (enabled) {
			iRtn = Log.e(tag, str, tr);
		}
		return iRtn;
	}

	public static int warn(String tag, String str) {
		int iRtn = 1;
		if (enabled) {
			iRtn = Log.w(tag, str);
		}
		return iRtn;
	}

	public static int error(String tag, String str) {
		int iRtn = 1;
		if (enabled) {
			iRtn = Log.e(tag, str);
		}
		return iRtn;
	}

	public static int info(String tag, String str) {
		int iRtn = 1;
		if (enabled) {
			iRtn = Log.i(tag, str);
		}
		return iRtn;
	}

	public static int verbose(String tag, String str) {
		int iRtn = 1;
		if (enabled) {
			iRtn = Log.v(tag, str);
		}
		return iRtn;
	}
}
