package com.landicorp.mpos.reader.model;

/** Which data object list a DOL request (FF 81 07) asks for, sent in FF55. */
public enum DOLType {
    RESPONSE_DOL((byte) 0x02);

    private final byte value;

    DOLType(byte value) {
        this.value = value;
    }

    public byte value() {
        return value;
    }
}
