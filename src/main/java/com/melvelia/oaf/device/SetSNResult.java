package com.melvelia.oaf.device;

/**
 * Answer to setting the serial number; 0 set.
 */
public class SetSNResult {
    private final int value;

    public SetSNResult(int value) {
        this.value = value;
    }

    public int getResult() {
        return value;
    }
}
