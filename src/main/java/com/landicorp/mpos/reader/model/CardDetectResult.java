package com.landicorp.mpos.reader.model;

/** The card detection code FF31: 0D, 1B or another. */
public class CardDetectResult {
    private boolean code0D;
    private boolean code1B;
    private boolean otherCode;

    public void setCode0D(boolean code0D) {
        this.code0D = code0D;
    }

    public void setCode1B(boolean code1B) {
        this.code1B = code1B;
    }

    public void setOtherCode(boolean otherCode) {
        this.otherCode = otherCode;
    }
}
