package com.ixdevo.android.leposnetwork;

/**
 * Settings of the network layer. Needs no Context, because HttpRequestFactory reads it while its
 * class loads.
 */
public class LeposNetWork {
    private static LeposNetWork instance;

    private boolean debug;

    private LeposNetWork() {
    }

    public static synchronized LeposNetWork getInstance() {
        if (instance == null) {
            instance = new LeposNetWork();
        }
        return instance;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
