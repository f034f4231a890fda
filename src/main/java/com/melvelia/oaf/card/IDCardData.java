package com.melvelia.oaf.card;

/**
 * Answer to an ID-card APDU; result 0 when the card answered.
 */
public class IDCardData {
    private final int result;
    private final byte[] data;

    public IDCardData(int result, byte[] data) {
        this.result = result;
        this.data = data;
    }

    public int getResult() {
        return result;
    }

    public byte[] getData() {
        return data;
    }
}
