package com.landicorp.android.mpos.reader.model;

/**
 * A trade whose EMV data the reader works out before the cardholder verification: trade type,
 * amount (12 digits, fen) and PAN.
 */
public class TradeRequest {
    private final int tradeType;
    private final String amount;
    private final String tradeData;

    public TradeRequest(int tradeType, String amount, String tradeData) {
        this.tradeType = tradeType;
        this.amount = amount;
        this.tradeData = tradeData;
    }

    public int getTradeType() {
        return tradeType;
    }

    public String getAmount() {
        return amount;
    }

    public String getTradeData() {
        return tradeData;
    }
}
