package com.landicorp.mpos.reader.model;

/** Card data of a contactless read with its FF74 block. */
public class KeyDataResult {
    private byte[] ff74Data;
    private String transactionDate;
    private String transactionTime;
    private String currencyCode;
    private String trackTwo;
    private String amount;
    private String expiryDate;
    private String panSequenceNumber;
    private byte[] df03Data;

    public void setFF74Data(byte[] ff74Data) {
        this.ff74Data = ff74Data;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    public void setTransactionTime(String transactionTime) {
        this.transactionTime = transactionTime;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setTrackTwo(String trackTwo) {
        this.trackTwo = trackTwo;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setPanSequenceNumber(String panSequenceNumber) {
        this.panSequenceNumber = panSequenceNumber;
    }

    public void setDF03Data(byte[] df03Data) {
        this.df03Data = df03Data;
    }
}
