package com.landicorp.common;

/** Settings shared by the download tools. */
public class CommParams {
    /** Prefix of every download log line. */
    public static String getLogPrefix() {
        return "[landi] ";
    }
}
