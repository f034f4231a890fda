/*
 * Plain holder for eleven string values with a getter and setter for each. Nothing is parsed,
 * checked or derived, so numeric-looking values such as card amounts or a voucher count stay as
 * text and any conversion is up to the caller. Setters overwrite without validation and accept
 * null.
 */
package com.ixdevo.android.qpayappdo.bean;

public class UserTipsBean {
    private String bindText;
    private String isBindCard = "1";        //默认绑定卡
    private String paymentCardAmount;
    private String privilegeLevel;
    private String privilegeText;
    private String receiptCardAmount;
    private String replyFlag;
    private String validity;
    private String vipText;
    private String vipType;
    /**
     * Kept as a string like the amounts, so a caller that counts vouchers must parse it and handle
     * null.
     */
    private String voucherCount;

    /**
     * Every field except isBindCard stays null, so getters on a fresh instance return null apart
     * from getIsBindCard, which returns "1".
     */
    public UserTipsBean() {
    }


    public String getBindText() {
        return this.bindText;
    }

    public String getIsBindCard() {
        return this.isBindCard;
    }

    public String getPaymentCardAmount() {
        return this.paymentCardAmount;
    }

    public String getPrivilegeLevel() {
        return this.privilegeLevel;
    }

    public String getPrivilegeText() {
        return this.privilegeText;
    }

    public String getReceiptCardAmount() {
        return this.receiptCardAmount;
    }

    public String getReplyFlag() {
        return this.replyFlag;
    }

    public String getValidity() {
        return this.validity;
    }

    public String getVipText() {
        return this.vipText;
    }

    public String getVipType() {
        return this.vipType;
    }

    public String getVoucherCount() {
        return this.voucherCount;
    }

    public void setBindText(String bindText) {
        this.bindText = bindText;
    }

    /**
     * Accepts null, which replaces the "1" default, so getIsBindCard can return null afterwards.
     */
    public void setIsBindCard(String isBindCard) {
        this.isBindCard = isBindCard;
    }

    public void setPaymentCardAmount(String paymentCardAmount) {
        this.paymentCardAmount = paymentCardAmount;
    }

    public void setPrivilegeLevel(String privilegeLevel) {
        this.privilegeLevel = privilegeLevel;
    }

    public void setPrivilegeText(String privilegeText) {
        this.privilegeText = privilegeText;
    }

    public void setReceiptCardAmount(String receiptCardAmount) {
        this.receiptCardAmount = receiptCardAmount;
    }

    public void setReplyFlag(String replyFlag) {
        this.replyFlag = replyFlag;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public void setVipText(String vipText) {
        this.vipText = vipText;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }

    public void setVoucherCount(String voucherCount) {
        this.voucherCount = voucherCount;
    }
}
