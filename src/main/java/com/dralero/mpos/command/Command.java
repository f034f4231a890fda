package com.dralero.mpos.command;

/**
 * The reader's commands and their codes on the wire (see CorresponseUtil).
 */
public enum Command {
    POWER_ON(0x01),
    RESET(0x02),
    READ_INFO(0x03),
    CONFIGURE(0x04),
    READ_CONFIG(0x05),
    GET_RESULT(0x06),
    INIT_TRANSACTION(0x10),
    READ_STATUS(0x11),
    READ_DATA(0x12),
    SEND_TRANSACTION(0x13),
    CHECK_STATUS(0x14),
    SEND_DATA(0x20),
    READ_CARD_INFO(0x21),
    READ_PAN_DATA(0x22),
    END_PBOC(0x23);

    private final byte code;

    Command(int code) {
        this.code = (byte) code;
    }

    public byte code() {
        return code;
    }
}
