package com.landicorp.mpos.reader.model;

import com.landicorp.mpos.util.TlvItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A request for the card data of the trade (FF 8A 04 01).
 */
public class EmvTradeData {
    private byte typeCode;
    private byte commandCode;
    private byte subCode;
    private byte seq;

    public void setTypeCode(byte typeCode) {
        this.typeCode = typeCode;
    }

    public void setCommandCode(byte commandCode) {
        this.commandCode = commandCode;
    }

    public void setSubCode(byte subCode) {
        this.subCode = subCode;
    }

    public void setSeq(byte seq) {
        this.seq = seq;
    }

    /** DF72: type, command, sub-command, sequence. */
    public List<TlvItem> toTlvList() {
        List<TlvItem> list = new ArrayList<TlvItem>();
        list.add(new TlvItem("DF72", new byte[]{typeCode, commandCode, subCode, seq}));
        return list;
    }
}
