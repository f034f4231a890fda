/*
 * Carries the parameters of a payment request made after an order is placed, such as amount in
 * fen, card binding, vouchers and location. Most fields start as null, but goods name, quick-pay
 * type and T0 flag have preset defaults that are sent unless a setter overrides them. The object
 * is Serializable, and toString renders it as JSON through Gson.
 */
package com.ixdevo.android.qpayappdo.bean;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 封装下单成功之后请求支付时要用的参数
 */
public class QpayRequestBean implements Serializable{
    private String amount; // 支付金额(分)
    private String auth_mode;
    private String bankCardPhoneNo; //银行卡手机号（用户输入）
    private String bind_id; // 绑定卡信息ID
    private String bonus_points_flag; //是否使用积分抵扣（1表示使用，0表示不使用）
    private String card_id; // 卡id
    private String card_type;
    private String client_type;
    private String first_bind_voucher_id; // 绑卡抵用券id
    /**
     * Preset goods name; it stays in place unless setGood_name is called.
     */
    private String good_name = "母婴产品"; // 商品名称
    private String jump_flag; // 是否需要直接跳转
    private String latitude; // 纬度（可选）
    private String longitude; // 经度（可选）
    private String model;
    private String order_id;
    private String qpay_cmd;
    private String quick_pay_type = "0";  //默认为普通快捷方式、1为存在风控的快捷支付
    private String support_trade_mode;
    private String t0_flag = "1"; //是否是T0交易 1为T0，0为T1
    private String voucher_id;
    private String voucher_info;
    
    /**
     * Leaves every field null except the three with initializers: good_name, quick_pay_type and
     * t0_flag.
     */
    public QpayRequestBean(){}

    public String getAmount() {
        return amount;
    }

    public String getAuth_mode() {
        return auth_mode;
    }

    public String getBankCardPhoneNo() {
        return bankCardPhoneNo;
    }

    public String getBind_id() {
        return bind_id;
    }

    public String getCard_id() {
        return card_id;
    }

    public String getCard_type() {
        return card_type;
    }

    public String getFirst_bind_voucher_id() {
        return first_bind_voucher_id;
    }

    public String getGood_name() {
        return good_name;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getModel() {
        return model;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getQpay_cmd() {
        return qpay_cmd;
    }

    public String getQuick_pay_type() {
        return quick_pay_type;
    }

    public String getSupport_trade_mode() {
        return support_trade_mode;
    }

    public String getT0_flag() {
        return t0_flag;
    }

    public String getVoucher_id() {
        return voucher_id;
    }

    public String getVoucher_info() {
        return voucher_info;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAuth_mode(String auth_mode) {
        this.auth_mode = auth_mode;
    }

    public void setBankCardPhoneNo(String bankCardPhoneNo) {
        this.bankCardPhoneNo = bankCardPhoneNo;
    }

    public void setBind_id(String bind_id) {
        this.bind_id = bind_id;
    }

    /**
     * bonus_points_flag, client_type and jump_flag have setters but no getters. Their values leave
     * the object only through Gson in toString or through Java serialization.
     */
    public void setBonus_points_flag(String bonus_points_flag) {
        this.bonus_points_flag = bonus_points_flag;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

    public void setCard_type(String card_type) {
        this.card_type = card_type;
    }

    public void setClient_type(String client_type) {
        this.client_type = client_type;
    }

    public void setFirst_bind_voucher_id(String first_bind_voucher_id) {
        this.first_bind_voucher_id = first_bind_voucher_id;
    }

    public void setGood_name(String good_name) {
        this.good_name = good_name;
    }

    public void setJump_flag(String jump_flag) {
        this.jump_flag = jump_flag;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setQpay_cmd(String qpay_cmd) {
        this.qpay_cmd = qpay_cmd;
    }

    public void setQuick_pay_type(String quick_pay_type) {
        this.quick_pay_type = quick_pay_type;
    }

    public void setSupport_trade_mode(String support_trade_mode) {
        this.support_trade_mode = support_trade_mode;
    }

    public void setT0_flag(String t0_flag) {
        this.t0_flag = t0_flag;
    }

    public void setVoucher_id(String voucher_id) {
        this.voucher_id = voucher_id;
    }

    public void setVoucher_info(String voucher_info) {
        this.voucher_info = voucher_info;
    }

    @Override
    public String toString() {
        // By default Gson skips null fields, so fields that were never set are left out of the
        // JSON.
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
