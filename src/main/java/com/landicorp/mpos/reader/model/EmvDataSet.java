package com.landicorp.mpos.reader.model;

import com.landicorp.mpos.util.TlvItem;

import java.util.ArrayList;
import java.util.List;

/**
 * EMV data handed to the reader (FF 8A 03): the class, instruction and parameter of the EMV step,
 * its data, and the PAN with its text.
 */
public class EmvDataSet {
    private byte cla;
    private byte ins;
    private byte p1;
    private byte[] data;
    private byte[] extraData;
    private byte[] pan;

    public void setCla(byte cla) {
        this.cla = cla;
    }

    public void setIns(byte ins) {
        this.ins = ins;
    }

    public void setP1(byte p1) {
        this.p1 = p1;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setExtraData(byte[] extraData) {
        this.extraData = extraData;
    }

    public void setPan(byte[] pan) {
        this.pan = pan;
    }

    /** DF70 class, instruction, parameter; 9F02 data; 5A PAN and DF71 its text when set. */
    public List<TlvItem> toTlvList() {
        List<TlvItem> list = new ArrayList<TlvItem>();
        list.add(new TlvItem("DF70", new byte[]{cla, ins, p1}));
        if (data != null) {
            list.add(new TlvItem("9F02", data));
        }
        if (pan != null) {
            list.add(new TlvItem("5A", pan));
        }
        if (extraData != null) {
            list.add(new TlvItem("DF71", extraData));
        }
        return list;
    }
}
