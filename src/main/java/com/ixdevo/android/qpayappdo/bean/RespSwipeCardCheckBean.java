/*
 * Holds the swipe-card check result: need_certification tells whether the card passes or which
 * authentication step follows, compared against the four constants, and t0_info carries the T+0
 * limits and check result. No setters are declared, only getters and toString.
 */
package com.ixdevo.android.qpayappdo.bean;

import com.google.gson.Gson;

public class RespSwipeCardCheckBean extends BaseBean {
    /**
     * String constants, so compare them with need_certification through equals rather than ==.
     */
    public static final String CARD_AUTH_PASS = "0";
    public static final String NEED_FOUR_AUTH = "3";
    public static final String NEED_MANUAL_AUTH = "4";
    public static final String MANUAL_AUTH_DOING = "5";

    /**
     * The limits are ints with no unit given here; a field that is never set stays 0.
     */
    public static class SwipeCardT0Bean {
        public int bind_card_done_flag; //是否办完结算卡
        public int bind_card_flag; //是否需要绑定结算卡
        public int bind_card_limit;
        public int day_amount_by_merchant_class;
        //商户类型日累计交易限额
        public String error_msg;
        public int month_amount_by_merchant_class;
        //商户类型月累计交易限额
        public int not_bind_card_limit;
        //未绑定结算卡最大交易限额
        public int not_bind_card_once_limit;
        //未绑定结算卡最大单笔交易限额
        public int once_amount_by_merchant_class;
        //商户类型单笔交易限额
        public int result; //交易校验结果代码 0:通过
        public int t0_min_amount_limit; //t0 单笔交易最小限额

        /**
         * Because result defaults to 0, an object whose result was never set also reports success.
         */
        public boolean isT0Succeed() {
            return 0 == result;
        }
    }

    private String amount;
    private String card_id;
    private String merchant_id;
    private String need_certification;
    //0  校验成功  3  继续进行复合认证  4  跳转到银行进行小额鉴权  5  银行小额鉴权处理中
    private String order_id;
    private SwipeCardT0Bean t0_info;

    public String getAmount() {
        return amount;
    }

    public String getCard_id() {
        return card_id;
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public String getNeed_certification() {
        return need_certification;
    }

    public String getOrder_id() {
        return order_id;
    }

    /**
     * Null when no T+0 block was set.
     */
    public SwipeCardT0Bean getT0_info() {
        return t0_info;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
