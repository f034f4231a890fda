package com.melvelia.oaf.card;

/**
 * Trade data for starting the chip (PBOC) process.
 */
public class StartPbocOptionAttribute {
    private String authAmount = "0.00";
    private String transDate = "";
    private String transTime = "";
    private int cardType;

    /**
     * Amount in yuan with two decimals, e.g. "12.34".
     */
    public void setAuthAmount(String authAmount) {
        this.authAmount = authAmount;
    }

    public String getAuthAmount() {
        return authAmount;
    }

    /**
     * yyMMdd.
     */
    public void setTransDate(String transDate) {
        this.transDate = transDate;
    }

    public String getTransDate() {
        return transDate;
    }

    /**
     * HHmmss.
     */
    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }

    public String getTransTime() {
        return transTime;
    }

    /**
     * 0 contact chip, 1 contactless.
     */
    public void setcardType(int cardType) {
        this.cardType = cardType;
    }

    public int getcardType() {
        return cardType;
    }
}
