/*
 * Carries the outcome of processing an IC card's online data: an option for denial, approval or
 * failure, plus raw bytes. Both start null, and only the data has a getter.
 */
package com.landicorp.android.mpos.reader.model;

public class OnlineDataProcessResult {
    public static enum OnlineDataProcessOption {
        //ic卡交易拒绝
        DENIAL,
        //ic卡交易通过
        APPROVE,
        //ic卡交易失败
        IC_TRADE_FAILED,
    }

    private OnlineDataProcessOption option = null;
    private byte[] data = null;

    public void setOption(OnlineDataProcessOption option) {
        this.option = option;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
