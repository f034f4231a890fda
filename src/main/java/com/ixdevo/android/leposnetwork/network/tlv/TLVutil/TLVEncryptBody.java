/*
 * TLV subtype with a fixed tag; TLVHelp nests the JSON TLV in it.
 */
package com.ixdevo.android.leposnetwork.network.tlv.TLVutil;

/**
 * 加密Body,包含JSON数据. 固定结构
 */
public class TLVEncryptBody extends TLV {


    public TLVEncryptBody() {
        this.t = -268435344;
    }

}
