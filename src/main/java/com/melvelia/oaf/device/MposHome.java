package com.melvelia.oaf.device;

/**
 * Answer to returning the reader to its idle screen; 0 done.
 */
public class MposHome {
    private final int value;

    public MposHome(int value) {
        this.value = value;
    }

    public int getResult() {
        return value;
    }
}
