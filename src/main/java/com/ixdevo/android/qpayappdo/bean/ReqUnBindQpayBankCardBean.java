package com.ixdevo.android.qpayappdo.bean;

/**
 * auth_center_cmd 2: unbind a card.
 */
public class ReqUnBindQpayBankCardBean {
    private String auth_center_cmd;
    private String model;
    private String bind_id;
    private String auth_mode;

    public void setAuth_center_cmd(String auth_center_cmd) {
        this.auth_center_cmd = auth_center_cmd;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setBind_id(String bind_id) {
        this.bind_id = bind_id;
    }

    public void setAuth_mode(String auth_mode) {
        this.auth_mode = auth_mode;
    }
}
