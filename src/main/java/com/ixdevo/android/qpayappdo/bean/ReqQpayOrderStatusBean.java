package com.ixdevo.android.qpayappdo.bean;

/**
 * qpay_cmd 8: state of a quick-pay order.
 */
public class ReqQpayOrderStatusBean {
    private String qpay_cmd;
    private String model;
    private String order_id;

    public void setQpay_cmd(String qpay_cmd) {
        this.qpay_cmd = qpay_cmd;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }
}
