package com.landicorp.mpos.reader.model;

/**
 * The reader's identity from the device-info command (FF 00 05 01): FF2D carries the serial
 * number and FF02 the PIN pad id, with the shop code (FF52), card type text (FF51), signature
 * text (FF53) and data (DF01).
 */
public class TerminalInfo {
    private String merchantName;
    private String merchantEnName;
    private String cardTypeDesc;
    private String shopCode;
    private byte[] signData;
    private String signText;

    /** FF2D: the serial number. */
    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    /** FF02: the PIN pad id. */
    public String getMerchantEnName() {
        return merchantEnName;
    }

    public void setMerchantEnName(String merchantEnName) {
        this.merchantEnName = merchantEnName;
    }

    public void setCardTypeDesc(String cardTypeDesc) {
        this.cardTypeDesc = cardTypeDesc;
    }

    public void setShopCode(String shopCode) {
        this.shopCode = shopCode;
    }

    public void setSignData(byte[] signData) {
        this.signData = signData;
    }

    public void setSignText(String signText) {
        this.signText = signText;
    }
}
