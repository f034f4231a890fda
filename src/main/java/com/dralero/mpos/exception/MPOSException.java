package com.dralero.mpos.exception;

/**
 * A failed reader operation: a bad parameter (code 4), no reply (21), or a status the reader
 * answered with.
 */
public class MPOSException extends Exception {
    private final int code;

    public MPOSException(byte code, String message) {
        super(message);
        this.code = code;
    }

    /** The reader refused a command of the given kind with status. */
    public MPOSException(int kind, byte status) {
        super("reader status " + String.format("%02X", status & 0xFF) + " (kind " + kind + ")");
        this.code = status & 0xFF;
    }

    public int getCode() {
        return code;
    }
}
