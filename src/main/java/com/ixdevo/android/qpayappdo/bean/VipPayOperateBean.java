/*
 * Holds four string values, amount, operate, pay type and type, with a getter and setter for each.
 * Nothing is validated or converted, so the amount stays text and unset fields read as null.
 */
package com.ixdevo.android.qpayappdo.bean;

public class VipPayOperateBean {
    private String amount;
    private String operate;
    private String pay_type;
    private String type;

    public VipPayOperateBean() {
    }

    public String getAmount() {
        return this.amount;
    }

    public String getOperate() {
        return this.operate;
    }

    public String getPay_type() {
        return this.pay_type;
    }

    public String getType() {
        return this.type;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setOperate(String operate) {
        this.operate = operate;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
