package com.melvelia.oaf.device;

/**
 * Answer to setting the PSAM (pin pad id); 0 set.
 */
public class Psam {
    private final int value;

    public Psam(int value) {
        this.value = value;
    }

    public int getState() {
        return value;
    }
}
