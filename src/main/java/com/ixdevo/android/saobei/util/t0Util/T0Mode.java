package com.ixdevo.android.saobei.util.t0Util;

/**
 * Settlement mode of a payment. The key is the value of the t0 flag sent to and read from the
 * server: 1 = T0 (立即到账), 0 = T1 (次日到账).
 */
public enum T0Mode {
    T0(1),
    T1(0);

    private final int key;

    T0Mode(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }
}
