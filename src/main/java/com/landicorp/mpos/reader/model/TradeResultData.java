package com.landicorp.mpos.reader.model;

import com.landicorp.mpos.util.TlvItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's answer handed to the card to complete the trade (FF 81 14 01).
 */
public class TradeResultData {
    private byte[] issuerAuthData;
    private byte[] authResponseCode;
    private byte[] issuerScript71;
    private byte[] issuerScript72;

    public void setIssuerAuthData(byte[] issuerAuthData) {
        this.issuerAuthData = issuerAuthData;
    }

    public void setAuthResponseCode(byte[] authResponseCode) {
        this.authResponseCode = authResponseCode;
    }

    public void setIssuerScript71(byte[] issuerScript71) {
        this.issuerScript71 = issuerScript71;
    }

    public void setIssuerScript72(byte[] issuerScript72) {
        this.issuerScript72 = issuerScript72;
    }

    /** 8A response code, then when set 91 issuer authentication data and scripts 71 and 72. */
    public List<TlvItem> toTlvList() {
        List<TlvItem> list = new ArrayList<TlvItem>();
        if (authResponseCode != null) {
            list.add(new TlvItem("8A", authResponseCode));
        }
        if (issuerAuthData != null) {
            list.add(new TlvItem("91", issuerAuthData));
        }
        if (issuerScript71 != null) {
            list.add(new TlvItem("71", issuerScript71));
        }
        if (issuerScript72 != null) {
            list.add(new TlvItem("72", issuerScript72));
        }
        return list;
    }
}
