package com.mf.mpos.pub.result;

/** Result of check card (0x1D08). */
public class CheckCardResult extends CommParams {
    public boolean cardPresent;
}
