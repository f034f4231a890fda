package com.melvelia.oaf.pinpad;

/**
 * PIN entry result. status 0 entered, 1 refused (cancelled), 2 timed out, 3 nothing to report.
 */
public class PinBlock {
    private final int status;
    private final byte[] pinBlock;
    private final byte[] random;

    public PinBlock(int status, byte[] pinBlock, byte[] random) {
        this.status = status;
        this.pinBlock = pinBlock;
        this.random = random;
    }

    public int getpininputstatus() {
        return status;
    }

    public byte[] getpinblockdata() {
        return pinBlock;
    }

    public byte[] getPinRandom() {
        return random;
    }
}
