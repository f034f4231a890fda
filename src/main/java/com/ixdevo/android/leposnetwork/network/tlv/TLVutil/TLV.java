/*
 * Tag-length-value record. toTLVBytes writes the tag, then the length, each as four bytes from
 * Util.intToBytesBigEndian, then the value bytes. Each subclass sets its tag in its constructor.
 */
package com.ixdevo.android.leposnetwork.network.tlv.TLVutil;

import com.ixdevo.android.leposnetwork.util.Util;

import java.io.Serializable;

public class  TLV implements Serializable {
    protected int t = 0;
    protected int l = 0;
    protected byte[] v;

    public TLV() {

    }

    public int getL() {
        return this.l;
    }

    public int getT() {
        return this.t;
    }

    public byte[] getV() {
        return this.v;
    }

    public void setL(int length) {
        this.l = length;
    }

    public void setT(int tag) {
        this.t = tag;
    }

    public void setV(byte[] value) {
        // Copies the array and sets l to match, so later changes to the caller's array have no
        // effect; a null value throws.
        this.v = ((byte[]) value.clone());
        this.v = this.v;
        setL(this.v.length);
    }

    public byte[] toTLVBytes() {
        byte[] tlvBytes;
        if (this.v == null) {
            // With no value only the tag is written; the length bytes stay zero.
            tlvBytes = new byte[8];
            System.arraycopy(Util.intToBytesBigEndian(this.t), 0, tlvBytes, 0, 4);
        } else {
            // Size and copy follow l, so l must not exceed v's length; a 3-byte value gives an
            // 11-byte record.
            tlvBytes = new byte[8 + this.l];
            System.arraycopy(Util.intToBytesBigEndian(this.t), 0, tlvBytes, 0, 4);
            System.arraycopy(Util.intToBytesBigEndian(this.l), 0, tlvBytes, 4, 4);
            System.arraycopy(this.v, 0, tlvBytes, 8, this.l);
        }
        return tlvBytes;
    }
}
