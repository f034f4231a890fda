package com.ixdevo.android.qpayappdo.bean;

/**
 * auth_center_cmd 1: bind a card (or upgrade its binding).
 */
public class ReqBindQpayBankCardBean {
    private String account_name;
    private String auth_center_cmd;
    private String auth_mode;
    private String bind_id;
    private String card_bank_code;
    private String card_bank_name;
    private String card_cvv;
    private String card_id;
    private String card_type;
    private String card_valid;
    private String cert_id;
    private String cert_type;
    private String model;
    private String orig_auth_mode;
    private String orig_model;
    private String phone_no;
    private String upgrade_card;

    public String getAuth_mode() {
        return auth_mode;
    }

    public String getPhone_no() {
        return phone_no;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public void setAuth_center_cmd(String auth_center_cmd) {
        this.auth_center_cmd = auth_center_cmd;
    }

    public void setAuth_mode(String auth_mode) {
        this.auth_mode = auth_mode;
    }

    public void setBind_id(String bind_id) {
        this.bind_id = bind_id;
    }

    public void setCard_bank_code(String card_bank_code) {
        this.card_bank_code = card_bank_code;
    }

    public void setCard_bank_name(String card_bank_name) {
        this.card_bank_name = card_bank_name;
    }

    public void setCard_cvv(String card_cvv) {
        this.card_cvv = card_cvv;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

    public void setCard_type(String card_type) {
        this.card_type = card_type;
    }

    public void setCard_valid(String card_valid) {
        this.card_valid = card_valid;
    }

    public void setCert_id(String cert_id) {
        this.cert_id = cert_id;
    }

    public void setCert_type(String cert_type) {
        this.cert_type = cert_type;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOrig_auth_mode(String orig_auth_mode) {
        this.orig_auth_mode = orig_auth_mode;
    }

    public void setOrig_model(String orig_model) {
        this.orig_model = orig_model;
    }

    public void setPhone_no(String phone_no) {
        this.phone_no = phone_no;
    }

    public void setUpgrade_card(String upgrade_card) {
        this.upgrade_card = upgrade_card;
    }
}
