package com.dralero.mpos.model;

/**
 * What the reader read for one transaction: the card (account, tracks, expiry), the kind of read
 * (0 magnetic, 1 IC, 2 contactless) and the KSN of the PIN the cardholder entered.
 */
public class TransactionRequest {
    private String accountNo;
    private byte[] track1;
    private byte[] track2;
    private byte[] track3;
    private byte[] expiry;
    private int type;
    private byte[] ksn;
    private byte[] code;
    private byte[] reference;
    private byte[] extra;

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setTrack1(byte[] track1) {
        this.track1 = track1;
    }

    public void setTrack2(byte[] track2) {
        this.track2 = track2;
    }

    public byte[] getTrack2() {
        return track2;
    }

    public void setTrack3(byte[] track3) {
        this.track3 = track3;
    }

    public void setExpiry(byte[] expiry) {
        this.expiry = expiry;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setKsn(byte[] ksn) {
        this.ksn = ksn;
    }

    public byte[] getKsn() {
        return ksn;
    }

    /** The amount the chip read carries. */
    public void setCode(byte[] code) {
        this.code = code;
    }

    public void setReference(byte[] reference) {
        this.reference = reference;
    }

    public byte[] getReference() {
        return reference;
    }

    /** The card sequence number. */
    public void setExtra(byte[] extra) {
        this.extra = extra;
    }

    public byte[] getExtra() {
        return extra;
    }
}
