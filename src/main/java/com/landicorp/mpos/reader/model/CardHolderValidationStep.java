package com.landicorp.mpos.reader.model;

/** Step of the cardholder verification (FF 81 13), sent in FF6F. */
public enum CardHolderValidationStep {
    COMPLETE((byte) 0x01);

    private final byte value;

    CardHolderValidationStep(byte value) {
        this.value = value;
    }

    public byte value() {
        return value;
    }
}
