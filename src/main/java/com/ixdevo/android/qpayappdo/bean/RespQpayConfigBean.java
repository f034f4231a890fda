/*
 * Holds the quick-pay configuration returned by the server inside QpayConfigData under data:
 * limits kept as fen strings, tip-popup flags, fee rates and settlement bank details. The ByYuan
 * and CMB amount getters and all commission getters do not return the raw string; they pass it
 * through amountFenToYuan or toPercentRate, which turn empty or unparsable input into "0.00" or
 * "0.00%" instead of throwing. The "1"/"0" flags are read by string comparison, so any other
 * value, null included, counts as off.
 */
package com.ixdevo.android.qpayappdo.bean;

import android.text.TextUtils;

import com.ixdevo.android.leposnetwork.util.MyLog;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class RespQpayConfigBean extends BaseBean {
    /**
     * Every string field may be null; the converting helpers fall back to zero text, while the
     * plain getters hand null straight back.
     */
    public static class QpayConfigData {
        private String F_card_daily_amount_CMB; //招行日限额 格式：单位分
        private String F_max_amount_CMB; //招行单笔额度 格式：单位分
        private String bPopScanTip; //扫码单笔金额超出弹窗标签：1：弹出提示 0：不弹出提示
        private String bPopSwipeTip; //刷卡单笔超出弹窗标签：1：弹出提示，0：不弹出提示
        private String dayAmount;  //商户日累计交易限额 格式：单位分
        private String isOpenFastpay; //用户是否开通过闪付标签 1：开通过闪付 ，0：未开通过闪付
        /**
         * A primitive boolean, unlike the string flags, so when it is never set it reads as false.
         */
        private boolean isShowActiveTip; //今日是否显示活动提示 true：显示 false： 不显示
        private String onceAmount; //单笔最高交易限额
        private String scanTipAmount;  //扫码弹框单笔超过金额
        private String swipeTipAmount; //刷卡弹框弹出金额
        private String swipeTipStr; //刷卡弹框提示信息
        private String t0CreditCardCommission; //t0商户信用卡费率
        private String t0DebitCardCommission; //t0商户借储蓄卡费率
        private String t1CreditCardCommission; //t1商户信用卡费率
        private String t1DebitCardCommission; //t1商户借储蓄卡费率
        private String bank_name;
        private String bank_account;
        private String is_vip;

        public String getBank_name() {
            return bank_name;
        }

        public String getBank_account() {
            return bank_account;
        }

        /**
         * Like MerchantDataBean.isVip: any value but "0" counts as VIP; unset is not VIP.
         */
        public boolean isVip() {
            return is_vip != null && !is_vip.equals("0");
        }


        /**
         * @param amount 单位：分
         */
        public static String amountFenToYuan(String amount) {
            // Returned as-is for null, empty or non-numeric input; the empty catch below swallows
            // the NumberFormatException from the BigDecimal constructor.
            String value = "0.00";
            try {
                if (TextUtils.isEmpty(amount)) {
                    return value;
                }
                // Dividing by 100 always terminates, so divide cannot throw; the quotient passes
                // through double and DecimalFormat prints two decimals. Example: "12345" becomes
                // 123.45 and prints "123.45"; "5" prints "0.05".
                value = new DecimalFormat("0.00").format
                        (new BigDecimal(amount).divide(new BigDecimal(100)).doubleValue());
            } catch (Exception e) {

            }
            return value;
        }

        /**
         * Scales a rate by 1/100 and appends a percent sign, so "60" yields 0.6 and prints
         * "0.60%"; null, empty or non-numeric input yields "0.00%".
         */
        public static String toPercentRate(String rate) {
            String display = "0.00%";
            try {
                if (TextUtils.isEmpty(rate)) {
                    return display;
                }
                return new DecimalFormat("0.00").format
                        (new BigDecimal(rate).divide(new BigDecimal(100)).doubleValue()) + "%";
            } catch (Exception e) {

            }
            return display;
        }

        public String getCMBDayAmount() {
            return amountFenToYuan(F_card_daily_amount_CMB);
        }

        public String getCMBOnceAmount() {
            return amountFenToYuan(F_max_amount_CMB);
        }

        public String getDayAmount() {
            return dayAmount;
        }

        /**
         * getDayAmount keeps the raw fen string; this converts it, e.g. "2000000" to "20000.00".
         */
        public String getDayAmountByYuan() {
            return amountFenToYuan(dayAmount);
        }

        public String getF_card_daily_amount_CMB() {
            return F_card_daily_amount_CMB;
        }

        public String getF_max_amount_CMB() {
            return F_max_amount_CMB;
        }

        public String getIsOpenFastpay() {
            return isOpenFastpay;
        }

        public String getOnceAmount() {
            return onceAmount;
        }

        public String getOnceAmountByYuan() {
            return amountFenToYuan(onceAmount);
        }

        public String getScanTipAmount() {
            return scanTipAmount;
        }

        /**
         * Fills the yuan value into the Chinese tip text, so scanTipAmount "100000" shows as
         * 1000.00; a missing amount shows 0.00.
         */
        public String getScanTipTxt() {
            return String.format("单笔超过%s元，建议 使用信用卡收款来支付，费率更低。",
                    amountFenToYuan(scanTipAmount));
        }

        public boolean getShowActiveTip() {
            return isShowActiveTip;
        }

        public String getSwipeTipAmount() {
            return swipeTipAmount;
        }

        public String getSwipeTipStr() {
            return swipeTipStr;
        }

        /**
         * The four commission getters return display text from toPercentRate; no getter exposes
         * the raw rate string.
         */
        public String getT0CreditCardCommission() {
            return toPercentRate(t0CreditCardCommission);
        }

        public String getT0DebitCardCommission() {
            return toPercentRate(t0DebitCardCommission);
        }

        public String getT1CreditCardCommission() {
            return toPercentRate(t1CreditCardCommission);
        }

        public String getT1DebitCardCommission() {
            return toPercentRate(t1DebitCardCommission);
        }

        public String getbPopScanTip() {
            return bPopScanTip;
        }

        public String getbPopSwipeTip() {
            return bPopSwipeTip;
        }

        /**
         * Only the exact string "1" counts as opened; getIsOpenFastpay returns the raw value.
         */
        public boolean isOpenFastpay() {
            return "1".equals(isOpenFastpay);
        }

        /**
         * amt must be in the same unit as scanTipAmount, which getScanTipTxt treats as fen. True
         * only when amt is strictly above that threshold and bPopScanTip is "1": threshold
         * "100000" with amt 100001 and flag "1" gives true, amt 100000 gives false. A null or
         * non-integer threshold throws inside the try and yields false whatever the flag.
         */
        public boolean isPopScanTip(int amt) {
            MyLog.d("QuickPay", "isPopScanTip amt = " + amt);
            boolean value = false;
            try {
                value = amt > Integer.parseInt(scanTipAmount) &&
                        "1".equalsIgnoreCase(bPopScanTip);
            } catch (Exception e) {

            }
            return value;
        }

        /**
         * Unlike isPopScanTip there is no amount test here; swipeTipAmount is exposed raw for the
         * caller to compare.
         */
        public boolean isPopSwipeTip() {
            return "1".equalsIgnoreCase(bPopSwipeTip);
        }

        public void setDayAmount(String dayAmount) {
            this.dayAmount = dayAmount;
        }

        public void setF_card_daily_amount_CMB(String f_card_daily_amount_CMB) {
            this.F_card_daily_amount_CMB = f_card_daily_amount_CMB;
        }

        public void setF_max_amount_CMB(String f_max_amount_CMB) {
            this.F_max_amount_CMB = f_max_amount_CMB;
        }

        public void setIsOpenFastpay(String isOpenFastpay) {
            this.isOpenFastpay = isOpenFastpay;
        }

        public void setOnceAmount(String onceAmount) {
            this.onceAmount = onceAmount;
        }

        public void setScanTipAmount(String scanTipAmount) {
            this.scanTipAmount = scanTipAmount;
        }

        public void setShowActiveTip(boolean isShowActiveTip) {
            this.isShowActiveTip = isShowActiveTip;
        }

        public void setSwipeTipAmount(String swipeTipAmount) {
            this.swipeTipAmount = swipeTipAmount;
        }

        public void setSwipeTipStr(String swipeTipStr) {
            this.swipeTipStr = swipeTipStr;
        }

        public void setT0CreditCardCommission(String t0CreditCardCommission) {
            this.t0CreditCardCommission = t0CreditCardCommission;
        }

        public void setT0DebitCardCommission(String t0DebitCardCommission) {
            this.t0DebitCardCommission = t0DebitCardCommission;
        }

        public void setT1CreditCardCommission(String t1CreditCardCommission) {
            this.t1CreditCardCommission = t1CreditCardCommission;
        }

        public void setT1DebitCardCommission(String t1DebitCardCommission) {
            this.t1DebitCardCommission = t1DebitCardCommission;
        }

        public void setbPopScanTip(String bPopScanTip) {
            this.bPopScanTip = bPopScanTip;
        }

        public void setbPopSwipeTip(String bPopSwipeTip) {
            this.bPopSwipeTip = bPopSwipeTip;
        }
    }

    /**
     * getData returns null when no data object was set.
     */
    private QpayConfigData data;

    public QpayConfigData getData() {
        return data;
    }

    public void setData(QpayConfigData data) {
        this.data = data;
    }
}
