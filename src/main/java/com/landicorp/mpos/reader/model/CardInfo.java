package com.landicorp.mpos.reader.model;

import com.landicorp.mpos.util.TlvItem;

import java.util.ArrayList;
import java.util.List;

/**
 * How to read the card number of a swiped card (FF 8A 05).
 */
public class CardInfo {
    private byte cardMode;
    private byte trackFlag;
    private byte readFlag;

    public void setCardMode(byte cardMode) {
        this.cardMode = cardMode;
    }

    public void setTrackFlag(byte trackFlag) {
        this.trackFlag = trackFlag;
    }

    public void setReadFlag(byte readFlag) {
        this.readFlag = readFlag;
    }

    /** DF73: card mode, track flag, read flag. */
    public List<TlvItem> toTlvList() {
        List<TlvItem> list = new ArrayList<TlvItem>();
        list.add(new TlvItem("DF73", new byte[]{cardMode, trackFlag, readFlag}));
        return list;
    }
}
