/*
 * Carries the status of a quick-pay order: amount in fen, state, transaction ids, the T+0 flag and
 * optional page-jump data. The boolean checks sort an outcome into a follow-up path by exact code
 * comparison; the union-pay authentication check reads resp_code, while every other check reads
 * the inherited error_code, so a code placed in the other field is not matched.
 */
package com.ixdevo.android.qpayappdo.bean;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class RespQpayOrderStatusBean extends BaseBean {
    public static final String CODE_UNIONPAY_ANTHU = "-10099";

    /**
     * These four codes are checked in pairs by quickPayFailFor6To4 and
     * quickPayFailForChannelSwith.
     */
    public static final String CODE_QUICK_CVVFAIL = "-1056";
    public static final String CODE_QUICK_EXPIREDFAIL = "-1057";
    public static final String CODE_TRANS_LIMITED = "-1058";
    public static final String CODE_BANK_UNSUPPORT = "-1059";

    private String amount; //订单金额 单位分
    private String failure_msg; //交易失败原因
    private String goods_name; //订单名称
    private String merchant_id; //商户id

    private String page_jump_data; //页面跳转数据
    private String page_jump_type; //页面跳转方式
    private String pay_order_id; //交易流水号
    private String resp_code; //交易状态码
    private String state; //交易状态
    private String t0_flag; //T+0标签 0：次日到账 T+1，1：立即到账 T+0
    private String trans_time; //交易时间
    private String transaction_id; // 订单id

    public String getAmount() {
        return amount;
    }

    /**
     * Converts fen to yuan text with two decimals, "2550" giving "25.50"; null or empty gives
     * "0.00". There is no try here, so a non-numeric amount throws NumberFormatException to the
     * caller, unlike amountFenToYuan in the config bean.
     */
    public String getAmountString() {
        if(TextUtils.isEmpty(amount)){
            return "0.00";
        }
        return new DecimalFormat("0.00").format(new BigDecimal(amount).divide(new BigDecimal(100)).doubleValue());
    }

    public String getFailure_msg() {
        return failure_msg;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public String getPage_jump_data() {
        return page_jump_data;
    }

    public String getPage_jump_type() {
        return page_jump_type;
    }

    public String getPay_order_id() {
        return pay_order_id;
    }

    public String getResp_code() {
        return resp_code;
    }

    public String getState() {
        return state;
    }

    public String getT0_flag() {
        return t0_flag;
    }

    /**
     * Any value but "1", null included, maps to the next-day text.
     */
    public String getT0_flag_txt(){
        if ("1".equals(t0_flag)) {
            return "立即到账";
        } else {
            return "次日到账";
        }
    }

    public String getTrans_time() {
        return trans_time;
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public boolean isNeedUnionPayAuthenticate(){
        return CODE_UNIONPAY_ANTHU.equals(resp_code);
    }

    /**
     * Compared with literal codes that have no named constant; exact string equality on
     * error_code, so a padded "-1060 " does not match.
     */
    public boolean isNeedUpgrade4to6(){
        return "-1060".equals(error_code);
    }

    public boolean isUPQPMiniLimitErr(){
        return "-1061".equals(error_code);
    }

    /**
     * True only when page_jump_type and page_jump_data are both non-empty; either one null or ""
     * gives false.
     */
    public boolean isUnionQuickPay() {
        return !TextUtils.isEmpty(page_jump_type) && !TextUtils.isEmpty(page_jump_data);
    }

    public boolean quickPayFailFor6To4() {
        return CODE_QUICK_CVVFAIL.equals(error_code) || CODE_QUICK_EXPIREDFAIL.equals(error_code);
    }

    public boolean quickPayFailForChannelSwith(){
        return CODE_TRANS_LIMITED.equals(error_code) || CODE_BANK_UNSUPPORT.equals(error_code);
    }
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setFailure_msg(String failure_msg) {
        this.failure_msg = failure_msg;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public void setPage_jump_data(String page_jump_data) {
        this.page_jump_data = page_jump_data;
    }

    public void setPage_jump_type(String page_jump_type) {
        this.page_jump_type = page_jump_type;
    }

    public void setPay_order_id(String pay_order_id) {
        this.pay_order_id = pay_order_id;
    }

    public void setResp_code(String resp_code) {
        this.resp_code = resp_code;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setT0_flag(String t0_flag) {
        this.t0_flag = t0_flag;
    }

    public void setTrans_time(String trans_time) {
        this.trans_time = trans_time;
    }

    public void setTransaction_id(String transaction_id) {
        this.transaction_id = transaction_id;
    }

    /**
     * Gson writes all instance fields, inherited ones included, and skips null fields by default.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
