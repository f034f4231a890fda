package com.symevan.enums;

/**
 * Outcome of PIN entry on the reader.
 */
public enum PinPadEvent {
    CONFIRM,
    CANCEL,
    TIMEOUT
}
