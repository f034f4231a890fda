package com.xinguodu.lslib.a;

/**
 * Stands in for the xinguodu SDK's log switch.
 */
public class a_2 {
    public static boolean debug;

    public static void a(boolean on) {
        debug = on;
    }
}
