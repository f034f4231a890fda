package com.mf.mpos.pub.result;

/** Result of the terminal info query (0x8004): the card fields as BCD bytes. */
public class FrameRequest extends CommParams {
    public byte[] pan;
    public byte[] panSequence;
    public byte[] track2;
    public byte[] expiryDate;
}
