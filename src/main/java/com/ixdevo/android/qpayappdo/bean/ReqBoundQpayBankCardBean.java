/*
 * Groups the request parameters for querying a user's bound quick-pay bank cards with the nested
 * types that model the reply. RespBoundQpayBankCardBean wraps a QueryResult, which holds a list of
 * BoundQpayBankCardItem. Each item is Parcelable so it can pass between Android components, and it
 * adds display helpers that turn fen limits into yuan text and mask the card number. Its flag
 * checks compare the string codes auth_mode, belong_to, card_type and support_trade_mode, plus the
 * inherited error_code.
 */
package com.ixdevo.android.qpayappdo.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixdevo.android.saobei.util.BankUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class ReqBoundQpayBankCardBean implements PayConst {
    private String amount; //金额，单位为（分）
    private String auth_center_cmd;
    private String jump_flag;
    private String merchant_id;
    private String model;
    private String qpay_cmd;
    private String quick_pay_type; //快捷支付类型
    private String t0_flag; //T0交易标识，1为T0，0为T1

    public String getAmount() {
        return amount;
    }

    public String getAuth_center_cmd() {
        return auth_center_cmd;
    }

    public String getJump_flag() {
        return jump_flag;
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public String getModel() {
        return model;
    }

    public String getQpay_cmd() {
        return qpay_cmd;
    }

    public String getQuick_pay_type() {
        return quick_pay_type;
    }

    public String getT0_flag() {
        return t0_flag;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAuth_center_cmd(String auth_center_cmd) {
        this.auth_center_cmd = auth_center_cmd;
    }

    public void setJump_flag(String jump_flag) {
        this.jump_flag = jump_flag;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setQpay_cmd(String qpay_cmd) {
        this.qpay_cmd = qpay_cmd;
    }

    public void setQuick_pay_type(String quick_pay_type) {
        this.quick_pay_type = quick_pay_type;
    }

    public void setT0_flag(String t0_flag) {
        this.t0_flag = t0_flag;
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }


    /**
     * One bound card. The Parcel constructor and writeToParcel must handle the fields in the same
     * order, or values shift into the wrong fields after the object is unparcelled.
     */
    public static class BoundQpayBankCardItem extends BaseBean implements Parcelable {
        /**
         * support_business 中的标志位 2
         */
        public static final byte SUPPORT_FLAG_BIT_2 = 2;
        /**
         * support_business 中的标志位 4，表示是否支持 Rpay
         */
        public static final byte SUPPORT_FLAG_BIT_4 = 4;
        /**
         * Android calls createFromParcel to rebuild an item from the protected Parcel constructor,
         * and newArray to size arrays for typed lists.
         */
        public static final Creator<BoundQpayBankCardItem> CREATOR = new Creator<BoundQpayBankCardItem>() {
            @Override
            public BoundQpayBankCardItem createFromParcel(Parcel in) {
                return new BoundQpayBankCardItem(in);
            }

            @Override
            public BoundQpayBankCardItem[] newArray(int size) {
                return new BoundQpayBankCardItem[size];
            }
        };
        private String auth_mode;
        private String bank_code;
        private String bank_name;
        private String bind_id;
        private String bind_status;
        private String belong_to;
        /**
         * 卡片账单日
         */
        private String card_bill_day;
        private String card_mask_id;
        /**
         * 免息天数
         */
        private String card_free_day;
        /**
         * 信用卡额度
         */
        private String card_limit;
        /**
         * 距离下次还款的天数
         */
        private String card_repayment_countdown;
        /**
         * 还款日
         */
        private String card_repayment_day;
        private String card_type;
        private String day_limit;
        private String model;
        private String once_limit_max;
        private String once_limit_min;
        private String phone_no;
        private String state;
        private String support_business;
        private String support_trade_mode;
        /**
         * The only int field; it is parcelled with writeInt/readInt at the same position in both
         * methods.
         */
        private int viewType;
        private String trans_flag; // 账户状态
        private String trans_msg; // 账户提示信息

        /**
         * Reads fields in exactly the order writeToParcel writes them, from bind_id first to
         * trans_msg last. Inherited fields such as error_code are neither written nor read here,
         * so they are not carried through a parcel.
         */
        protected BoundQpayBankCardItem(Parcel in) {
            bind_id = in.readString();
            bank_code = in.readString();
            bank_name = in.readString();
            card_type = in.readString();
            card_mask_id = in.readString();
            state = in.readString();
            phone_no = in.readString();
            belong_to = in.readString();
            once_limit_min = in.readString();
            once_limit_max = in.readString();
            day_limit = in.readString();
            support_business = in.readString();
            auth_mode = in.readString();
            support_trade_mode = in.readString();
            bind_status = in.readString();
            model = in.readString();
            card_limit = in.readString();
            card_bill_day = in.readString();
            card_repayment_day = in.readString();
            card_free_day = in.readString();
            card_repayment_countdown = in.readString();
            viewType = in.readInt();
            trans_flag = in.readString();
            trans_msg = in.readString();
        }

        /**
         * 分转元
         *
         * @param amountFen
         * @return
         */
        private static String rmbFenToYuan(String amountFen) {
            if (TextUtils.isEmpty(amountFen))
                return "0";
            BigDecimal amount = new BigDecimal(amountFen);
            BigDecimal amountYuan = amount.divide(new BigDecimal("100"));
            DecimalFormat df = new DecimalFormat("0");
            double resultYuan = amountYuan.doubleValue();
            return df.format(resultYuan) + "元";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getAuth_mode() {
            return auth_mode;
        }

        public String getBankNameAndCardidLast4Char() {
            // Only passes bank_name and card_mask_id through to BankUtils.
            return BankUtils.getBankNameAndCardidLast4Char(bank_name, card_mask_id);
        }

        public String getBank_code() {
            return bank_code;
        }

        public String getBank_name() {
            return bank_name;
        }

        public String getBelong_to() {
            return belong_to;
        }

        public String getBind_id() {
            return bind_id;
        }

        public String getBind_status() {
            return bind_status;
        }

        public String getCard_bill_day() {
            return card_bill_day;
        }

        public String getCard_free_day() {
            return card_free_day;
        }

        public String getCard_limit() {
            return card_limit;
        }

        public String getCard_mask_id() {
            return card_mask_id;
        }
        
        public String getCard_mask_id_by_star() {
            // Builds on getCardidLast4Char, so a short or empty mask gives "**** **** **** ****".
            return "**** **** **** " + getCardidLast4Char();
        }

        public String getCard_repayment_countdown() {
            return card_repayment_countdown;
        }

        public String getCard_repayment_day() {
            return card_repayment_day;
        }

        public String getCard_type() {
            return card_type;
        }

        public String getCard_type_Txt() {
            // A switch on a null String throws NullPointerException, so card_type must be set. Any
            // code outside "0" to "4" falls through to "".
            switch (card_type) {
                case "0":
                    return "未知";
                case "1":
                    return "借记卡";
                case "2":
                    return "信用卡";
                case "3":
                    return "境外卡";
                case "4":
                    return "存折";
            }
            return "";
        }

        /**
         * Masks shorter than 5 characters, not just empty ones, give "****". For example,
         * "6222****1234" gives "1234".
         */
        public String getCardidLast4Char() {
            if (TextUtils.isEmpty(card_mask_id) || card_mask_id.length() < 5)
                return "****";
            return card_mask_id.substring(card_mask_id.length() - 4);
        }

        public String getDay_limit() {
            // Zero means no limit. A null, non-integer or out-of-int-range value also falls back
            // to "无限制" through the catch. Otherwise the value is converted from fen, e.g.
            // "5000000" gives "50000元".
            try {
                if (Integer.parseInt(day_limit) == 0)
                    return "无限制";
                return rmbFenToYuan(day_limit);
            } catch (Exception e) {
                return "无限制";
            }
        }

        public String getModel() {
            return model;
        }

        public String getOnce_limit_max() {
            // No exception handling here, so a non-numeric once_limit_max throws; null or empty
            // gives "0".
            return rmbFenToYuan(once_limit_max);
        }

        public String getOnce_limit_min() {
            return rmbFenToYuan(once_limit_min);
        }

        /**
         * Three cases. If both limits are 0, it returns "无限制". If only max is 0, it returns the
         * minimum followed by "起步". Otherwise it returns a range, e.g. min "10000" and max
         * "500000" give "100元 ~ 5000元". Any parse failure on either limit falls back to "无限制".
         */
        public String getOnce_limit_txt() {
            try {
                if (Integer.parseInt(once_limit_max) == 0) {
                    if (Integer.parseInt(once_limit_min) == 0) {
                        return "无限制";
                    }
                    return rmbFenToYuan(once_limit_min) + "起步";
                }
                return rmbFenToYuan(once_limit_min) + " ~ " + rmbFenToYuan(once_limit_max);
            } catch (Exception e) {
                return "无限制";
            }
        }

        public String getPhone_no() {
            return phone_no;
        }

        public String getState() {
            return state;
        }

        public String getSupport_business() {
            return support_business;
        }

        public String getSupport_trade_mode() {
            return support_trade_mode;
        }

        public String getTrans_flag() {
            return trans_flag;
        }

        public String getTrans_msg() {
            return trans_msg;
        }
        
        public int getViewType() {
            return viewType;
        }
        
        /**
         * Tests the passed-in authMode rather than this item's auth_mode field, together with the
         * error_code inherited from BaseBean.
         */
        public boolean is4AuthLimitedByTimes(String authMode) {
            if("2".equals(authMode) 
                    && ("-2106".equals(error_code)
                            || "-2107".equals(error_code))) {
                return true;
            }
            return false;
        }

        public boolean isCanQuickPay() {
            return "3".equals(auth_mode) //四要素认证
                    && "0".equals(belong_to);   //银行卡属于“支付卡”
        }

        public boolean isCanUpgrade6() {
            return "2".equals(card_type) //信用卡
                    && "2".equals(auth_mode) //四要素未认证
                    && "2".equals(support_trade_mode);
        }

        public boolean isMyPayCard() {
            return "0".equals(belong_to);
        }

        public boolean isNeedSwipe() {
            return "1".equals(belong_to);
        }

        public boolean isNeedSwipeByErrCode() {
            return "-1047".equals(error_code);
        }

        public boolean isOnlyCan4FTrade() {
            return "2".equals(auth_mode) //四要素未认证
                    && "1".equals(support_trade_mode);
        }

        /**
         * Parses support_business as a signed byte and tests the 0x4 bit, e.g. "6" gives 6 & 4 = 4
         * and so true, while "3" gives false. Null, non-numeric or values outside -128..127 raise
         * NumberFormatException and yield false.
         */
        public boolean isSupportRpay() {
            boolean result = false;
            try {
                result = ((byte) (Byte.parseByte(support_business) & 0x4) == SUPPORT_FLAG_BIT_4);
            } catch (NumberFormatException e) {
                //ignore
            }
            return result;
        }

        public void setBank_code(String bank_code) {
            this.bank_code = bank_code;
        }

        public void setBank_name(String bank_name) {
            this.bank_name = bank_name;
        }

        public void setBelong_to(String belong_to) {
            this.belong_to = belong_to;
        }

        public void setBind_id(String bind_id) {
            this.bind_id = bind_id;
        }

        public void setCard_bill_day(String card_bill_day) {
            this.card_bill_day = card_bill_day;
        }

        public void setCard_free_day(String card_free_day) {
            this.card_free_day = card_free_day;
        }

        public void setCard_limit(String card_limit) {
            this.card_limit = card_limit;
        }

        public void setCard_mask_id(String card_mask_id) {
            this.card_mask_id = card_mask_id;
        }

        public void setCard_repayment_countdown(String card_repayment_countdown) {
            this.card_repayment_countdown = card_repayment_countdown;
        }

        public void setCard_repayment_day(String card_repayment_day) {
            this.card_repayment_day = card_repayment_day;
        }

        public void setCard_type(String card_type) {
            this.card_type = card_type;
        }

        public void setDay_limit(String day_limit) {
            this.day_limit = day_limit;
        }

        public void setOnce_limit_max(String once_limit_max) {
            this.once_limit_max = once_limit_max;
        }

        public void setOnce_limit_min(String once_limit_min) {
            this.once_limit_min = once_limit_min;
        }

        public void setPhone_no(String phone_no) {
            this.phone_no = phone_no;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setSupport_business(String support_business) {
            this.support_business = support_business;
        }

        public void setTrans_flag(String trans_flag) {
            this.trans_flag = trans_flag;
        }

        public void setTrans_msg(String trans_msg) {
            this.trans_msg = trans_msg;
        }
        
        public void setViewType(int viewType) {
            this.viewType = viewType;
        }

        @Override
        public String toString() {
            // Joins the bank name, card type text and last four digits, e.g. "…信用卡(1234)". It
            // inherits getCard_type_Txt's need for a non-null card_type, and a null bank_name
            // prints as "null".
            return bank_name + getCard_type_Txt() + "(" + getCardidLast4Char() + ")";
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order must match the Parcel constructor's read order field for field.
            dest.writeString(bind_id);
            dest.writeString(bank_code);
            dest.writeString(bank_name);
            dest.writeString(card_type);
            dest.writeString(card_mask_id);
            dest.writeString(state);
            dest.writeString(phone_no);
            dest.writeString(belong_to);
            dest.writeString(once_limit_min);
            dest.writeString(once_limit_max);
            dest.writeString(day_limit);
            dest.writeString(support_business);
            dest.writeString(auth_mode);
            dest.writeString(support_trade_mode);
            dest.writeString(bind_status);
            dest.writeString(model);
            dest.writeString(card_limit);
            dest.writeString(card_bill_day);
            dest.writeString(card_repayment_day);
            dest.writeString(card_free_day);
            dest.writeString(card_repayment_countdown);
            dest.writeInt(viewType);
            dest.writeString(trans_flag);
            dest.writeString(trans_msg);
        }
    }

    /**
     * Shape of the query_result object in the response; card_list holds the bound cards.
     */
    public static class QueryResult {
        private ArrayList<BoundQpayBankCardItem> card_list;

        public ArrayList<BoundQpayBankCardItem> getCard_list() {
            return card_list;
        }

        public void setCard_list(ArrayList<BoundQpayBankCardItem> card_list) {
            this.card_list = card_list;
        }
    }

    public static class RespBoundQpayBankCardBean extends BaseBean {
        private QueryResult query_result;

        @Override
        public String getErrorInfo() {
            // Turns a null or empty message from BaseBean into "" so callers can use the result
            // without a null check.
            String result = super.getErrorInfo();
            if (TextUtils.isEmpty(result))
                return "";
            return result;
        }

        public QueryResult getQuery_result() {
            return query_result;
        }

        public void setQuery_result(QueryResult query_result) {
            this.query_result = query_result;
        }

        @Override
        public String toString() {
            Gson gson = new Gson();
            return gson.toJson(this);
        }
    }
}
