/*
 * Carries the outcome of starting PBOC processing on an IC card: an option (approve, deny, request
 * online, or fall back to magnetic stripe), data bytes and extra bytes, all initially null.
 */
package com.landicorp.android.mpos.reader.model;

public class StartPBOCResult {

	public static enum StartPBOCResultOption {
        APPROVE,   /*ic卡交易通过*/
        DENIAL,    /*ic卡交易拒绝*/
        ONLINE_REQUEST,      /*ic卡请求联机*/
        IC_FALL_BACK,        /*ic卡降级,刷磁条*/
    }
    private StartPBOCResultOption option = null;
    private byte[] data = null;
    private byte[] extra = null;
    
    public void setExtra(byte[] values) {
        this.extra = values;
    }
    
    public byte[] getData() {
        return data;
    }
    
    public void setData(byte[] data) {
        this.data = data;
    }
}
