package com.symevan.enums;

/**
 * Card events: chip card inserted or removed, stripe swiped, chip card swiped (must be inserted).
 */
public enum CardDetected {
    INSERTED,
    REMOVED,
    SWIPED,
    ICCHIP
}
