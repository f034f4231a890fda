package com.melvelia.oaf.pinpad;

/**
 * MAC computed by the pin pad; null when it timed out.
 */
public class PinpadMacData {
    private final byte[] macData;

    public PinpadMacData(byte[] macData) {
        this.macData = macData;
    }

    public byte[] getMacData() {
        return macData;
    }
}
