package com.ixdevo.android.qpayappdo.bean;

import com.ixdevo.android.qpayappdo.util.StringUtil;

/**
 * VIP rates (quickvipcommission) in four groups: quick pay, card swipe, and the union receipt for
 * VIP and non-VIP merchants. Group getters create an empty group when it is null, so callers can
 * chain; rates are in hundredths of a percent, extra fees in millionths of a yuan.
 */
public class MyVipCommissionBean {
    private VipRateBean quiRate;
    private VipRateBean cardRate;
    private VipRateBean unionReceiptVipRate;
    private VipRateBean unionReceiptNotVipRate;

    public VipRateBean getQuiRate() {
        if (quiRate == null) quiRate = new VipRateBean();
        return quiRate;
    }

    public VipRateBean getCardRate() {
        if (cardRate == null) cardRate = new VipRateBean();
        return cardRate;
    }

    public VipRateBean getUnionReceiptVipRate() {
        if (unionReceiptVipRate == null) unionReceiptVipRate = new VipRateBean();
        return unionReceiptVipRate;
    }

    public VipRateBean getUnionReceiptNotVipRate() {
        if (unionReceiptNotVipRate == null) unionReceiptNotVipRate = new VipRateBean();
        return unionReceiptNotVipRate;
    }

    /**
     * Rate getters give percent text ("0.00%" when unset); the NoFormal, max-fee and extra-fee
     * getters give the raw text.
     */
    public static class VipRateBean {
        private String fT0CreditCardCommission;
        private String fT0DebitCardCommission;
        private String fT0OverseasCardCommission;
        private String fT1CreditCardCommission;
        private String fT1DebitCardCommission;
        private String fT1OverseasCardCommission;
        private String fT1DebitCardMaxFee;
        private String fExtraFeeCreditCardByMillion;
        private String fExtraFeeDebitCardByMillion;
        private String fExtraFeeOverseasCardByMillion;

        public String getFT0CreditCardCommission() {
            return StringUtil.strToPercent(fT0CreditCardCommission);
        }

        public String getFT0CreditCardCommissionNoFormal() {
            return fT0CreditCardCommission;
        }

        public String getFT0DebitCardCommission() {
            return StringUtil.strToPercent(fT0DebitCardCommission);
        }

        public String getFT0OverseasCardCommission() {
            return StringUtil.strToPercent(fT0OverseasCardCommission);
        }

        public String getFT1CreditCardCommission() {
            return StringUtil.strToPercent(fT1CreditCardCommission);
        }

        public String getFT1DebitCardCommission() {
            return StringUtil.strToPercent(fT1DebitCardCommission);
        }

        public String getFT1OverseasCardCommission() {
            return StringUtil.strToPercent(fT1OverseasCardCommission);
        }

        public String getFT1DebitCardMaxFee() {
            return fT1DebitCardMaxFee;
        }

        public String getFExtraFeeCreditCardByMillion() {
            return fExtraFeeCreditCardByMillion;
        }

        public String getFExtraFeeDebitCardByMillion() {
            return fExtraFeeDebitCardByMillion;
        }

        public String getFExtraFeeOverseasCardByMillion() {
            return fExtraFeeOverseasCardByMillion;
        }
    }
}
