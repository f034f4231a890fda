/*
 * Holds an extra amount, a date and a time on top of the inherited TradeStartData fields. It
 * stores them only through setters, with no getters of its own.
 */
package com.landicorp.android.mpos.reader.model;

import com.landicorp.mpos.reader.model.TradeStartData;

/**
 * 设备信息类
 */

public class DeviceInfo2 extends TradeStartData {
    private String otherAmount;
    private String date;
    private String time;

    /** 12 digits, in fen. */
    public void setOtherAmount(String otherAmount) {
        this.otherAmount = otherAmount;
    }

    /** yyMMdd. */
    public void setDate(String date) {
        this.date = date;
    }

    /** HHmmss. */
    public void setTime(String time) {
        this.time = time;
    }
}
