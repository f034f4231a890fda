/*
 * Process-wide uncaught-exception handler that resets audio through AudioUtils, passes the printed
 * stack traces of the throwable and each cause to a CrashReportThread, then waits and ends the
 * process.
 */
package com.symevan;

import android.content.Context;

import com.symevan.utils.AudioUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private Thread.UncaughtExceptionHandler _defaultHandler;
	
	Context _context;
	
	public CrashHandler(Context context) {
		_context = context;
		// Captures the handler installed before this one.
		_defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	private boolean handleException(Throwable e) {
		if (e == null) {
			return true;
		} else {
			StringWriter writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			do {
				e.printStackTrace(printWriter);
				e = e.getCause();
			} while (e != null);
			final String msg = writer.toString();
			printWriter.close();
			new CrashReportThread(this,msg).start();
			return true;
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		AudioUtils.reset(_context);
		// handleException returns true for every input, so the else branch always runs: it sleeps
		// 25 seconds while the report thread can work, then kills the process with exit code 10.
		if (!handleException(throwable) && _defaultHandler != null) {
			_defaultHandler.uncaughtException(thread, throwable);
		} else {
			try {
				Thread.sleep(25000);
			} catch (InterruptedException e) {
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(10);
		}
		
	}

}
