/*
 * Plain holder for one operation's outcome: a success flag, message text and a numeric code.
 */
package com.mf.mpos.pub.result;

public class CommResult {
	public boolean success;
	public String message;
	public int code;
}
