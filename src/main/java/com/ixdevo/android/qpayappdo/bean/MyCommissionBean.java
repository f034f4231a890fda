/*
 * Groups a merchant's fee rates into card, scan-code and fast-payment sections, where the card and
 * fast sections share the CardCommissionBean shape. Rate getters turn a null field into "", store
 * it back and pass it through StringUtil.strToPercent for display. The fixed-fee and cap getters
 * divide the stored amount by 1,000,000 and print the result as whole yuan text. The outer getters
 * create an empty section on first access and keep it, so callers never receive a null section.
 */
package com.ixdevo.android.qpayappdo.bean;

import android.text.TextUtils;

import com.ixdevo.android.qpayappdo.util.StringUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class MyCommissionBean {

    /**
     * This is the flag value under which the T0 fixed fee is shown. It is compared
     * case-insensitively in getF_t0_commission_fixed_by_Yuan.
     */
    public static final String T0_PROGRAMME_2 = "2";

    private CardCommissionBean card_commission;//刷卡的费率信息
    private CodeCommissionBean code_commission;//扫码的费率信息
    /**
     * Reuses the card shape, so it carries T0 and T1 rates, the fixed fee and the T1 cap fields.
     */
    private CardCommissionBean fast_commission;
    //刷卡模块
    public static class CardCommissionBean {

        /**
         * Controls whether the T0 fixed fee is displayed. Only a value equal to T0_PROGRAMME_2
         * enables it.
         */
        private String t0_programme_flag;
        private String F_t0_debit_card_commission;//t0借记卡费率
        private String F_t0_credit_card_commission;//t0信用卡费率
        private String F_t0_overseas_card_commission;//t0海外卡费率
        private String F_t1_debit_card_commission;//t1借记卡费率
        private String F_t1_credit_card_commission;//t1信用卡费率
        private String F_t1_overseas_card_commission;//t1海外卡费率
        private String F_t0_commission_fixed;//T0固定手续费
        private String F_t1_debit_card_max_fee;//T1封顶费率


        public String getF_t0_commission_fixed() {
            return F_t0_commission_fixed;
        }

        /**
         * Shows the fixed fee only when it is non-empty and the programme flag is "2"; otherwise
         * it returns an em dash. The amount is divided by 1,000,000 and formatted with pattern
         * "#", which keeps no decimals and rounds half-even. For example, "2500000" becomes 2.5
         * and prints as "2元/笔", while "3000000" prints as "3元/笔". A non-numeric amount makes the
         * BigDecimal constructor throw, and this method does not catch it.
         */
        public String getF_t0_commission_fixed_by_Yuan(){
            String s = getF_t0_commission_fixed();
            if(!TextUtils.isEmpty(s) && T0_PROGRAMME_2.equalsIgnoreCase(getT0_programme_flag())) {
                return new DecimalFormat("#").format(new BigDecimal(s).divide(new BigDecimal(1000000)).doubleValue()) + "元/笔";
            }
            else{
                return "\u2014";
            }

        }

        /**
         * Null becomes "" and is stored back before formatting, so strToPercent never receives
         * null from these rate getters.
         */
        public String getF_t0_credit_card_commission() {
            if (F_t0_credit_card_commission == null) F_t0_credit_card_commission = "";
            return StringUtil.strToPercent(F_t0_credit_card_commission);
        }

        /**
         * Uses the same null-to-empty write-back as getF_t0_credit_card_commission but returns the
         * string without passing it through strToPercent.
         */
        public String getF_t0_credit_card_commissionNoFormal() {
            if (F_t0_credit_card_commission == null) F_t0_credit_card_commission = "";
            return F_t0_credit_card_commission;
        }

        public String getF_t0_debit_card_commission() {
            if (F_t0_debit_card_commission == null) F_t0_debit_card_commission = "";
            return StringUtil.strToPercent(F_t0_debit_card_commission);
        }

        public String getF_t0_overseas_card_commission() {
            if (F_t0_overseas_card_commission == null) F_t0_overseas_card_commission = "";
            return StringUtil.strToPercent(F_t0_overseas_card_commission);
        }

        public String getF_t1_credit_card_commission() {
            if (F_t1_credit_card_commission == null) F_t1_credit_card_commission = "";
            return StringUtil.strToPercent(F_t1_credit_card_commission);
        }

        public String getF_t1_debit_card_commission() {
            if (F_t1_debit_card_commission == null) F_t1_debit_card_commission = "";
            return StringUtil.strToPercent(F_t1_debit_card_commission);
        }

        public String getF_t1_overseas_card_commission() {
            if (F_t1_overseas_card_commission == null) F_t1_overseas_card_commission = "";
            return StringUtil.strToPercent(F_t1_overseas_card_commission);
        }

        /**
         * Returns the raw cap amount, or "" when unset; it is used as input to the yuan formatter
         * below.
         */
        public String getF_t1_debit_card_max_fee() {
            if (F_t1_debit_card_max_fee == null) F_t1_debit_card_max_fee = "";
            return F_t1_debit_card_max_fee;
        }

        /**
         * An empty value or exactly "0" yields "", so no cap text is added. Otherwise the text
         * begins with a newline so the cap prints on its own line. For example, "20000000" divides
         * to 20 and gives "\n20元封顶". The value "0.0" is not matched by the "0" check and gives
         * "\n0元封顶".
         */
        public String getF_t1_debit_card_max_fee_by_Yuan(){
            String s = getF_t1_debit_card_max_fee();

            if(TextUtils.isEmpty(s) || "0".equals(s)) {
                return "";
            }else {
                return "\n" + new DecimalFormat("#").format(new BigDecimal(s).divide(new BigDecimal(1000000)).doubleValue()) + "元封顶";
            }
        }

        /**
         * Null becomes "" and is stored back, so an unset flag compares unequal to "2" and hides
         * the fixed fee.
         */
        public String getT0_programme_flag() {
            if (t0_programme_flag == null) t0_programme_flag = "";
            return t0_programme_flag;
        }


        /**
         * Setters store values unchanged. Null is replaced only when the matching getter runs.
         */
        public void setF_t0_commission_fixed(String f_t0_commission_fixed) {
            F_t0_commission_fixed = f_t0_commission_fixed;
        }

        public void setF_t0_credit_card_commission(String f_t0_credit_card_commission) {
            F_t0_credit_card_commission = f_t0_credit_card_commission;
        }

        public void setF_t0_debit_card_commission(String f_t0_debit_card_commission) {
            F_t0_debit_card_commission = f_t0_debit_card_commission;
        }

        public void setF_t0_overseas_card_commission(String f_t0_overseas_card_commission) {
            F_t0_overseas_card_commission = f_t0_overseas_card_commission;
        }

        public void setF_t1_credit_card_commission(String f_t1_credit_card_commission) {
            F_t1_credit_card_commission = f_t1_credit_card_commission;
        }

        public void setF_t1_debit_card_commission(String f_t1_debit_card_commission) {
            F_t1_debit_card_commission = f_t1_debit_card_commission;
        }

        public void setF_t1_debit_card_max_fee(String f_t1_debit_card_max_fee) {
            F_t1_debit_card_max_fee = f_t1_debit_card_max_fee;
        }

        public void setF_t1_overseas_card_commission(String f_t1_overseas_card_commission) {
            F_t1_overseas_card_commission = f_t1_overseas_card_commission;
        }

        public void setT0_programme_flag(String t0_programme_flag) {
            this.t0_programme_flag = t0_programme_flag;
        }
    }

    //扫码模块
    public static class CodeCommissionBean {

        /**
         * Holds T0 and non-T0 rates for each scan channel, and each getter formats its rate
         * through strToPercent after null-to-empty defaulting.
         */
        private String F_t0_commission_by_alipay;
        private String F_t0_commission_by_weixin;
        private String F_commission_by_alipay;
        private String F_commission_by_weixin;

        public String getF_commission_by_alipay() {
            if (F_commission_by_alipay == null) F_commission_by_alipay = "";
            return StringUtil.strToPercent(F_commission_by_alipay);
        }

        public String getF_commission_by_weixin() {
            if (F_commission_by_weixin == null) F_commission_by_weixin = "";
            return StringUtil.strToPercent(F_commission_by_weixin);
        }

        public String getF_t0_commission_by_alipay() {
            if (F_t0_commission_by_alipay == null) F_t0_commission_by_alipay = "";
            return StringUtil.strToPercent(F_t0_commission_by_alipay);
        }

        public String getF_t0_commission_by_weixin() {
            if (F_t0_commission_by_weixin == null) F_t0_commission_by_weixin = "";
            return StringUtil.strToPercent(F_t0_commission_by_weixin);
        }

        public void setF_commission_by_alipay(String f_commission_by_alipay) {
            F_commission_by_alipay = f_commission_by_alipay;
        }

        public void setF_commission_by_weixin(String f_commission_by_weixin) {
            F_commission_by_weixin = f_commission_by_weixin;
        }

        public void setF_t0_commission_by_alipay(String f_t0_commission_by_alipay) {
            F_t0_commission_by_alipay = f_t0_commission_by_alipay;
        }

        public void setF_t0_commission_by_weixin(String f_t0_commission_by_weixin) {
            F_t0_commission_by_weixin = f_t0_commission_by_weixin;
        }
    }

    /**
     * Lazily creates and keeps an empty section, so an absent card section still yields an object
     * whose rate getters format "".
     */
    public CardCommissionBean getCard_commission() {
        if (card_commission == null) {
            card_commission = new CardCommissionBean();
        }
        return card_commission;
    }

    public CodeCommissionBean getCode_commission() {
        if (code_commission == null) {
            code_commission = new CodeCommissionBean();
        }
        return code_commission;
    }

    /**
     * Uses the same lazy creation. The fast section is its own CardCommissionBean instance,
     * separate from card_commission.
     */
    public CardCommissionBean getFast_commission(){
        if (fast_commission == null) {
            fast_commission = new CardCommissionBean();
        }
        return fast_commission;
    }
}
