package com.melvelia.oaf.device;

/**
 * Answer to a firmware package; 1 means the reader wants the next package.
 */
public class ResultUpdateAppFirmware {
    private final int value;

    public ResultUpdateAppFirmware(int value) {
        this.value = value;
    }

    public int getRespondState() {
        return value;
    }
}
