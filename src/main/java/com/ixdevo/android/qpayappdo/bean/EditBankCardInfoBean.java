package com.ixdevo.android.qpayappdo.bean;

/**
 * qpay_cmd 13: CVV and expiry (YYMM) of a bound card.
 */
public class EditBankCardInfoBean {
    private String qpay_cmd;
    private String model;
    private String card_id;
    private String card_cvv;
    private String card_valid;

    public void setQpay_cmd(String qpay_cmd) {
        this.qpay_cmd = qpay_cmd;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

    public void setCard_cvv(String card_cvv) {
        this.card_cvv = card_cvv;
    }

    public void setCard_valid(String card_valid) {
        this.card_valid = card_valid;
    }
}
