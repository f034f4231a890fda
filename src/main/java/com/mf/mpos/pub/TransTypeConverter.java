package com.mf.mpos.pub;

/**
 * Converts between SDK enums and their bytes on the wire.
 */
public class TransTypeConverter {

    /** The EMV transaction type (tag 9C) of a transaction. */
    public static byte toByte(CommEnum.TRANSTYPE type) {
        switch (type) {
            case FUNC_BALANCE:
                return 0x31;
            case FUNC_PREAUTH:
                return 0x03;
            case FUNC_REFUND:
            case FUNC_VOID_SALE:
            case FUNC_VOID_PREAUTH:
            case FUNC_VOID_AUTHSALE:
            case FUNC_VOID_REFUND:
                return 0x20;
            case FUNC_EC_LOAD:
            case FUNC_EC_LOAD_CASH:
            case FUNC_EC_NOT_BIND_IN:
                return 0x60;
            default:
                return 0x00;
        }
    }

    /** The EMV start result code; an unknown code is FAIL. */
    public static CommEnum.STARTEMVRESULT parse(byte code) {
        CommEnum.STARTEMVRESULT[] values = CommEnum.STARTEMVRESULT.values();
        return code >= 0 && code < values.length ? values[code] : CommEnum.STARTEMVRESULT.FAIL;
    }
}
