/*
 * Carries membership purchase data as strings and interprets one of them, the renewal flag,
 * through isRenew. The two sets of constants give the string codes for purchase types and for
 * renewal flags. toString lists price, processing, end time, arrears and renewal flag but leaves
 * out the two switch fields.
 */
package com.ixdevo.android.qpayappdo.bean;

public class VipInfoBean {
    /**
     * Purchase-type codes run from "1" to "3" and renewal-flag codes from "0" to "2", so constants
     * with the same suffix differ: BUY_VIP_TYPE_CONTINUOUS is "3" but RENEW_FLAG_CONTINUOUS is
     * "2", and the two sets must not be swapped.
     */
    public static final String BUY_VIP_TYPE_CONTINUOUS = "3";
    public static final String BUY_VIP_TYPE_NORMAL = "1";
    public static final String BUY_VIP_TYPE_RENEW = "2";
    public static final String RENEW_FLAG_CONTINUOUS = "2";
    public static final String RENEW_FLAG_NORMAL = "0";
    public static final String RENEW_FLAG_RENEW = "1";
    private String credit_payment_arrears;
    private String end_time;
    private String price;
    private String processing;
    private String renew_fee_flag;
    private String switch_again_buy;
    private String switch_first_buy;

    public VipInfoBean() {
    }

    public String getCredit_payment_arrears() {
        return this.credit_payment_arrears;
    }

    public String getEnd_time() {
        return this.end_time;
    }

    public String getPrice() {
        return this.price;
    }

    public String getProcessing() {
        return this.processing;
    }

    public String getRenew_fee_flag() {
        return this.renew_fee_flag;
    }

    public String getSwitch_again_buy() {
        return this.switch_again_buy;
    }

    public String getSwitch_first_buy() {
        return this.switch_first_buy;
    }

    /**
     * True for any flag other than "0": "1" and "2" give true, and so does an unknown value such
     * as "9". renew_fee_flag must be set first, because a null flag throws NullPointerException.
     */
    public boolean isRenew() {
        return !this.renew_fee_flag.equals(RENEW_FLAG_NORMAL);
    }

    public void setCredit_payment_arrears(String credit_payment_arrears) {
        this.credit_payment_arrears = credit_payment_arrears;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProcessing(String processing) {
        this.processing = processing;
    }

    public void setRenew_fee_flag(String renew_fee_flag) {
        this.renew_fee_flag = renew_fee_flag;
    }

    public void setSwitch_again_buy(String switch_again_buy) {
        this.switch_again_buy = switch_again_buy;
    }

    public void setSwitch_first_buy(String switch_first_buy) {
        this.switch_first_buy = switch_first_buy;
    }

    @Override
    public String toString() {
        return "VipInfoBean{price='" + this.price + '\'' + ", processing='" + this.processing + '\'' + ", end_time='" + this.end_time + '\'' + ", credit_payment_arrears='" + this.credit_payment_arrears + '\'' + ", renew_fee_flag='" + this.renew_fee_flag + '\'' + '}';
    }
}
