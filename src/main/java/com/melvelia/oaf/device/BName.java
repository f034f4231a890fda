package com.melvelia.oaf.device;

/**
 * Answer to setting the Bluetooth name; 0 set.
 */
public class BName {
    private final int value;

    public BName(int value) {
        this.value = value;
    }

    public int getState() {
        return value;
    }
}
