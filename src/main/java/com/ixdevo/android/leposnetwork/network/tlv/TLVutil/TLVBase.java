/*
 * TLV subtype with a fixed tag; TLVHelp uses it as the outermost wrapper.
 */
package com.ixdevo.android.leposnetwork.network.tlv.TLVutil;

public class TLVBase
        extends TLV {
    public TLVBase() {
        this.t = -16772556;
    }
}
