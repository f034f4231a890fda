/*
 * Enumerates the reader-level transaction kinds: consume, revoke and balance query.
 */
package com.ixdevo.android.pos.constant;

public enum PosTransType {
    CONSUME("1"),    //普通消费
    REVOKE("2"),
    BALANCE("0");  //余额查询

    PosTransType(String value) {
    }
}
