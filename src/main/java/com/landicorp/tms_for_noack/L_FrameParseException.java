package com.landicorp.tms_for_noack;

/** A frame from the reader that cannot be parsed; the error type tells which check failed. */
public class L_FrameParseException extends Exception {
    private int errorType;

    public L_FrameParseException(String message) {
        super(message);
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }
}
