package com.symevan;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Writes a crash trace to crash-<time>.log in the app's files directory.
 */
class CrashReportThread extends Thread {
    private final CrashHandler handler;
    private final String trace;

    CrashReportThread(CrashHandler handler, String trace) {
        this.handler = handler;
        this.trace = trace;
    }

    @Override
    public void run() {
        File file = new File(handler._context.getFilesDir(), "crash-" + System.currentTimeMillis() + ".log");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(trace);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
