/*
 * Static wrappers over Android Log. The info overloads log at info level, using the tag
 * "LeposNetWork" when none is given and an exception's toString as the message. The method d logs
 * at error level.
 */
package com.ixdevo.android.leposnetwork.util;

import android.util.Log;

public class MyLog {

	public static void info(String tag, String msg){

		Log.i(tag, msg);
	}
	
	public static void info(String tag, Exception e){
		
		info(tag, (e.toString()));
	}
	
	public static void info(String msg){
		
		info("LeposNetWork", msg);
	}
	
	public static void info(Exception e){
		
		info("LeposNetWork", e);
		
	}
	public static void d(String tag, String msg) {
		Log.e(tag, msg);
	}
}
