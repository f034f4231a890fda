package com.melvelia.oaf.device;

/**
 * Answer to closing the device; 0 closed.
 */
public class CloseDevice {
    private final int value;

    public CloseDevice(int value) {
        this.value = value;
    }

    public int getState() {
        return value;
    }
}
