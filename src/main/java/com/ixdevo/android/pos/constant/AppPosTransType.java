/*
 * Lists the transaction kinds the app offers, each mapped onto one reader-level PosTransType.
 */
package com.ixdevo.android.pos.constant;

/**
 * 设备支持的交易类型
 */
public enum AppPosTransType {
    NORMAL(PosTransType.CONSUME,1),    //普通消费
    DEDUCT(PosTransType.CONSUME,1),    //直接扣款
    LESHUA(PosTransType.CONSUME,0),
    REALNM(PosTransType.CONSUME,0),    //实名认证
    REVOKE(PosTransType.REVOKE,0),    //撤销
    BALANCE(PosTransType.BALANCE,0);  //余额查询

    private PosTransType type;
    private int tcp;
    AppPosTransType(PosTransType type, int tcp) {
        this.type = type;
        this.tcp = tcp;
    }

    /**
     * NORMAL, DEDUCT, LESHUA and REALNM all return CONSUME here.
     */
    public PosTransType getPosTransType() {
        return this.type;
    }
}
