package com.mf.mpos.pub.result;

/** Result of an EMV data request (0x1C04): the TLV data and, for an EMV read, the card fields. */
public class EmvDataResult extends CommParams {
    public byte[] data;
    public int dataLen;
    public byte[] randomData;
    public String pan;
    public String panSequence;
    public String expiryDate;
    public String track2;
}
