package com.dralero.mpos.comm;

/** Link state of the reader: 2 connecting, 3 connected, 4 and 5 lost. */
public interface ConnectionListener {
    void onStateChanged(int state);
}
