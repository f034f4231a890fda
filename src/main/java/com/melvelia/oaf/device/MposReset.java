package com.melvelia.oaf.device;

/**
 * Answer to resetting the reader; 0 done.
 */
public class MposReset {
    private final int value;

    public MposReset(int value) {
        this.value = value;
    }

    public int getResult() {
        return value;
    }
}
