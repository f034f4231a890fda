package com.xinguodu.lslib.api;

/**
 * Trade kinds the reader runs.
 */
public enum TradeType {
    CONSUME,
    CANCEL,
    CHECK_BALANCE
}
