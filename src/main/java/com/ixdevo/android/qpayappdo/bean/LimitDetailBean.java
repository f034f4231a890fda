/*
 * Holds a tree of amount limits. Four top-level cardCodeBean sections (level2, level3, level4,
 * mylimit) each split into quick-pay, card and code branches, and these end in limitBean leaves
 * that carry day, month and single-transaction amounts as strings. Each getter that returns a
 * nested object creates and stores an empty one when its field is null, so callers can chain calls
 * such as getLevel2().getCard().getT0().getDebit() without null checks, and changes to the
 * returned object persist. The yuan amount getters on limitBean pass the stored value through
 * getAmoutStrByYuanFromFen, which divides by 100 and drops the fraction.
 */
package com.ixdevo.android.qpayappdo.bean;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class LimitDetailBean {

    /**
     * Leaf record whose amounts are kept exactly as set; the fields are public, so they can be
     * written without the setters.
     */
    public static class limitBean {
        public String day_amount, day_volume, month_amount, once_amount;

        /**
         * @return 默认返回元单位的字符串。
         */
        public String getDay_amount() {
            // A null or empty value gives "0"; "150000" becomes 1500.0 and is formatted as "1500".
            return getAmoutStrByYuanFromFen(day_amount);
        }

        public String getDay_volume() {
            // Returned as stored, with no unit conversion, and may be null.
            return day_volume;
        }

        /**
         * @return 默认返回元单位的字符串。
         */
        public String getMonth_amount() {
            return getAmoutStrByYuanFromFen(month_amount);
        }

        /**
         * 单笔额度
         * @return 默认返回元单位的字符串；
         */
        public String getOnce_amount() {
            return getAmoutStrByYuanFromFen(once_amount);
        }

        /**
         * 和getOnce_amount差不多，但是如果数据上来是0，强制转成保留2位小数的。
         * @return 如 "0.00"
         */
        public String getOnce_amount_By2dp_ifZero(){
            // Null, empty, and any text that parses to zero, such as "0" or "0.000", yield "0.00";
            // non-numeric text makes Double.parseDouble throw NumberFormatException.
            if (TextUtils.isEmpty(once_amount)){
                return "0.00";
            }
            double dOnce_amount = Double.parseDouble(once_amount);
            if (dOnce_amount == 0){
                return "0.00";
            }
            // Non-zero amounts keep the whole-yuan format, so "12345" gives "123", not "123.45".
            return getOnce_amount();
        }

        /**
         * @return 默认返回分单位的字符串。
         */
        public String getOnce_amountbyFen() {
            // A null field is replaced by "0" and kept, so later reads, including the yuan
            // getters, see "0"; an empty string is returned unchanged.
            return once_amount == null ? (once_amount = "0") : once_amount;
        }

        public void setDay_amount(String day_amount) {
            this.day_amount = day_amount;
        }

        public void setDay_volume(String day_volume) {
            this.day_volume = day_volume;
        }

        public void setMonth_amount(String month_amount) {
            this.month_amount = month_amount;
        }

        public void setOnce_amount(String once_amount) {
            this.once_amount = once_amount;
        }

    }

    /**
     * Has no setters, so outside this class these fields can only be filled by reflection;
     * otherwise each getter yields an empty limitBean.
     */
    public static class UnionCode {
        private limitBean unionCodeZT1;
        private limitBean unionCodeZT0;
        private limitBean unionCodeBT1;
        private limitBean unionCodeBT0;

        public limitBean getUnionCodeBT0() {
            // The created instance is stored, so repeated calls return the same object.
            return unionCodeBT0 == null ? (unionCodeBT0 = new limitBean()) : unionCodeBT0;
        }

        public limitBean getUnionCodeBT1() {
            return unionCodeBT1 == null ? (unionCodeBT1 = new limitBean()) : unionCodeBT1;
        }

        public limitBean getUnionCodeZT0() {
            return unionCodeZT0 == null ? (unionCodeZT0 = new limitBean()) : unionCodeZT0;
        }

        public limitBean getUnionCodeZT1() {
            return unionCodeZT1 == null ? (unionCodeZT1 = new limitBean()) : unionCodeZT1;
        }
    }

    /**
     * Same lazy pattern as UnionCode, and likewise without setters.
     */
    public static class T0Card {
        private limitBean debit, credit;

        public limitBean getCredit() {
            return credit == null ? (credit = new limitBean()) : credit;
        }

        public limitBean getDebit() {
            return debit == null ? (debit = new limitBean()) : debit;
        }


    }

    public static class cardLimitBean {
        private limitBean debit, credit, magneticcard, iccard;
        /**
         * t0 has no setter, and getT0 is this class's only accessor for it.
         */
        private T0Card t0;

        public limitBean getCredit() {
            return credit == null ? (credit = new limitBean()) : credit;
        }

        public limitBean getDebit() {
            return debit == null ? (debit = new limitBean()) : debit;
        }

        public limitBean getIccard() {
            return iccard == null ? (iccard = new limitBean()) : iccard;
        }

        public limitBean getMagneticcard() {
            return magneticcard == null ? (magneticcard = new limitBean()) : magneticcard;
        }

        public T0Card getT0() {
            return t0 == null ? (t0 = new T0Card()) : t0;
        }

        public void setCredit(limitBean credit) {
            this.credit = credit;
        }

        public void setDebit(limitBean debit) {
            this.debit = debit;
        }

        public void setIccard(limitBean iccard) {
            this.iccard = iccard;
        }

        public void setMagneticcard(limitBean magneticcard) {
            this.magneticcard = magneticcard;
        }
    }

    /**
     * Like UnionCode, none of these fields has a setter.
     */
    public static class codeLimitBean {
        private limitBean wechat, alipay;
        private UnionCode unionCode;

        public limitBean getAlipay() {
            return alipay == null ? (alipay = new limitBean()) : alipay;
        }

        public UnionCode getUnionCode() {
            return unionCode == null ? (unionCode = new UnionCode()) : unionCode;
        }

        public limitBean getWechat() {
            return wechat == null ? (wechat = new limitBean()) : wechat;
        }


    }

    public static class quickLimitBean {
        private limitBean debit, credit, magneticcard, iccard;

        public limitBean getCredit() {
            return credit == null ? (credit = new limitBean()) : credit;
        }

        public limitBean getDebit() {
            return debit == null ? (debit = new limitBean()) : debit;
        }

        public limitBean getIccard() {
            return iccard == null ? (iccard = new limitBean()) : iccard;
        }

        public limitBean getMagneticcard() {
            return magneticcard == null ? (magneticcard = new limitBean()) : magneticcard;
        }

        public void setCredit(limitBean credit) {
            this.credit = credit;
        }

        public void setDebit(limitBean debit) {
            this.debit = debit;
        }

        public void setIccard(limitBean iccard) {
            this.iccard = iccard;
        }

        public void setMagneticcard(limitBean magneticcard) {
            this.magneticcard = magneticcard;
        }
    }

    /**
     * One limit section; each of its three branches is created on first get if it was never set.
     */
    public static class cardCodeBean {
        private quickLimitBean quickpay;
        private cardLimitBean card;
        private codeLimitBean code;

        public cardLimitBean getCard() {
            return card == null ? (card = new cardLimitBean()) : card;
        }

        public codeLimitBean getCode() {
            // Like the sibling getters, this creates an empty code section when none was set.
            return code == null ? (code = new codeLimitBean()) : code;
        }

        public quickLimitBean getQuickpay() {
            return quickpay == null ? (quickpay = new quickLimitBean()) : quickpay;
        }

        public void setCard(cardLimitBean card) {
            this.card = card;
        }

        public void setCode(codeLimitBean code) {
            this.code = code;
        }

        public void setQuickpay(quickLimitBean quickpay) {
            this.quickpay = quickpay;
        }
    }

    /**
     * A null section is replaced by an empty cardCodeBean on first get, after which every yuan
     * amount getter beneath it returns "0".
     */
    private cardCodeBean level4, level2, level3, mylimit;

    public cardCodeBean getLevel2() {
        return level2 == null ? (level2 = new cardCodeBean()) : level2;
    }

    public cardCodeBean getLevel3() {
        return level3 == null ? (level3 = new cardCodeBean()) : level3;
    }

    public cardCodeBean getLevel4() {
        return level4 == null ? (level4 = new cardCodeBean()) : level4;
    }

    public cardCodeBean getMylimit(){
        return mylimit == null ? (mylimit = new cardCodeBean()) : mylimit;
    }

    public void setLevel2(cardCodeBean level2) {
        this.level2 = level2;
    }

    public void setLevel3(cardCodeBean level3) {
        this.level3 = level3;
    }

    public void setLevel4(cardCodeBean level4) {
        this.level4 = level4;
    }

    public void setMylimit(cardCodeBean mylimit){
        this.mylimit = mylimit;
    }

    /**
     * An empty or null input is treated as "0"; non-numeric text makes the BigDecimal constructor
     * throw NumberFormatException.
     */
    private static String getAmoutStrByYuanFromFen(String amout) {
        amout = TextUtils.isEmpty(amout) ? "0" : amout;
        // Dividing by 100 always terminates, so the exact divide cannot throw. The pattern "#"
        // then rounds half-even to a whole number without grouping, so "150" (1.5) gives "2" and
        // "250" (2.5) also gives "2".
        return new DecimalFormat("#")
                .format(new BigDecimal(amout).divide(new BigDecimal(100)).doubleValue());

    }
}
