package com.melvelia.oaf.device;

/**
 * Answer to setting the Bluetooth address; 0 set.
 */
public class BMac {
    private final int value;

    public BMac(int value) {
        this.value = value;
    }

    public int getState() {
        return value;
    }
}
