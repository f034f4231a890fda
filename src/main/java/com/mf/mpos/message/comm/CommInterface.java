package com.mf.mpos.message.comm;

import android.content.Context;

/**
 * The byte link to the device. read and available never block; CommManager polls them.
 */
public interface CommInterface {
    void init(Context context);

    boolean connect(String param);

    void disconnect();

    boolean isConnected();

    /** Returns count when all bytes were written, else 0. */
    int write2(byte[] data, int offset, int count);

    int available();

    int read(byte[] data, int offset, int expectedLength);

    void clearBuffer();

    void destroy();
}
