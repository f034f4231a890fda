package com.melvelia.oaf.card;

/**
 * Answer to the first (PBOC start) or second (online result) step of a chip trade. data is null
 * when the reader gave no answer.
 */
public class PbocResult {
    private final boolean second;
    private final byte[] data;

    public PbocResult(boolean second, byte[] data) {
        this.second = second;
        this.data = data;
    }

    public boolean isSecond() {
        return second;
    }

    public byte[] getData() {
        return data;
    }
}
