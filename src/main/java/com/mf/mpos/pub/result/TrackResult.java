package com.mf.mpos.pub.result;

import com.mf.mpos.pub.CommEnum;

/** Result of the magnetic track read (0xD122). */
public class TrackResult extends CommParams {
    public boolean success;
    public CommEnum.PANMASK panMask;
    public String pan;
    /** YYMM. */
    public String expiry;
    public byte[] serviceCode;
    public int track2Len;
    public int track3Len;
    public String track2;
    public String track3;
    /** The 8-byte random the device encrypted the tracks with. */
    public byte[] randomData;
}
