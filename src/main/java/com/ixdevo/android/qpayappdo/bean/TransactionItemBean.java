/*
 * Holds one transaction record as strings, together with the order fields it inherits from
 * BaseOrderBean, and turns its codes into display text. getPan_typeTxt checks for a revoked state
 * first. It then maps the wx_flag channel code, and for card payments it uses pan_overseas and
 * pan_type. getWx_flag_text maps wx_flag alone to a narrower set of labels. isCanCancelOrder
 * combines state, settle_status and wx_flag to decide whether a record may be revoked. The
 * accessors only store and return values, so each derived method reads whatever was last set and
 * treats null or empty as missing.
 */
package com.ixdevo.android.qpayappdo.bean;

import android.text.TextUtils;

/**
 * 交易记录
 */

public class TransactionItemBean extends BaseOrderBean {
    /**
     * Channel codes are matched against wx_flag with String.equals, so a value must match exactly;
     * " 1" or "01" falls through to the card branch of getPan_typeTxt.
     */
    public static final String ORDER_WX = "1";//微信支付
    public static final String ORDER_ALIPAY = "2";//支付宝支付
    public static final String ORDER_REALNAME_PAYMENT = "3";//实名支付
    public static final String ORDER_ALIPAY_NEW = "4";//支付宝新接口 支付宝支付
    public static final String ORDER_QPAY = "5";//快捷支付
    public static final String ORDER_UPSM = "6";//银联扫码
    public static final String ORDER_QQ = "7";//QQ钱包
    public static final String ORDER_JHLZF = "8"; //建行龙支付

    /**
     * Same value as the literal "0" that isCanCancelOrder tests to recognise card payments.
     */
    public static final String ORDER_CARD = "0";
    /**
     * getPan_typeTxt and getWx_flag_text return some of these labels; other labels in those
     * methods are string literals.
     */
    public static final String ORDER_WX_TEXT = "微信支付";
    public static final String ORDER_ALIPAY_TEXT = "支付宝支付";
    public static final String ORDER_REALNAME_PAYMENT_TEXT = "实名支付";
    public static final String ORDER_QPAY_TEXT = "快捷支付";

    /**
     * 表示蓝牙刷卡器大型pos
     */
    public static final String BIG_TRADITION_POS = "1";

    /**
     * Every field holds the raw string as set, with no parsing or validation, so an unset field
     * reads as null.
     */
    private String pinpad_id;//密码键盘编号
    private String F_card_bank;//发卡行名称
    private String card_id;//卡号

    private String transaction_id;//交易流水号
    private String reference_number;//参考号

    private String card_valid;//卡有效期

    private String authorize_code;//预授权代码

    /**
     * Compared with the inherited TRANSACTION_REVOKE_SUCCUSE by getPan_typeTxt and
     * isCanCancelOrder.
     */
    private String state;//交易状态

    private String card_type;//卡种类

    private String trade_date;//交易时间

    /**
     * toString never prints this value; a fixed placeholder stands in its place.
     */
    private String card_holder_sign;//持卡人签名

    private String longitude;

    private String latitude;

    private String pinpad_uuid;//密码键盘UUID

    /**
     * isCanCancelOrder compares this with the inherited TRANSACTION_HAVE_SETTLE, and a settled
     * record cannot be revoked.
     */
    private String settle_status;//结算状态

    private String pos_batch_no;//终端批次号

    private String goods_detail;//商品详情

    private String goods_name;//商品类型

    private String goods_type;//订单类型

    private String owner_name;//结算类型

    private String income_bank_id;//结算到卡尾号

    private String trans_seq;//pos交易流水

    private String merchant_number;//商户号

    private String cups_flag;

    private String cups_merchant_id;

    private String cups_merchant_name;

    private String ic_tag_tc;

    private String ic_tag_aid;

    private String ic_tag_atc;

    /**
     * Read by getPan_typeTxt for card payments: "1" and "2" get their own labels, and any other
     * non-empty value gets the catch-all label.
     */
    private String pan_type;

    /**
     * A value of "1" here outranks pan_type in getPan_typeTxt.
     */
    private String pan_overseas;

    private String pos_type;//表示刷卡器机型

    public String getPan_overseas() {
        return pan_overseas;
    }

    public void setPan_overseas(String pan_overseas) {
        this.pan_overseas = pan_overseas;
    }

    public String getCups_flag() {
        return cups_flag;
    }

    public void setCups_flag(String cups_flag) {
        this.cups_flag = cups_flag;
    }

    public String getCups_merchant_id() {
        return cups_merchant_id;
    }

    public void setCups_merchant_id(String cups_merchant_id) {
        this.cups_merchant_id = cups_merchant_id;
    }

    public String getCups_merchant_name() {
        return cups_merchant_name;
    }

    public void setCups_merchant_name(String cups_merchant_name) {
        this.cups_merchant_name = cups_merchant_name;
    }

    public String getIc_tag_tc() {
        return ic_tag_tc;
    }

    public void setIc_tag_tc(String ic_tag_tc) {
        this.ic_tag_tc = ic_tag_tc;
    }

    public String getIc_tag_aid() {
        return ic_tag_aid;
    }

    public void setIc_tag_aid(String ic_tag_aid) {
        this.ic_tag_aid = ic_tag_aid;
    }

    public String getIc_tag_atc() {
        return ic_tag_atc;
    }

    public void setIc_tag_atc(String ic_tag_atc) {
        this.ic_tag_atc = ic_tag_atc;
    }

    public String getPan_type() {
        return pan_type;
    }

    public void setPan_type(String pan_type) {
        this.pan_type = pan_type;
    }

    public String getMerchant_number() {
        return merchant_number;
    }

    public void setMerchant_number(String merchant_number) {
        this.merchant_number = merchant_number;
    }

    public String getOwner_name() {
        return owner_name;
    }

    public void setOwner_name(String owner_name) {
        this.owner_name = owner_name;
    }

    public String getIncome_bank_id() {
        return income_bank_id;
    }

    public void setIncome_bank_id(String income_bank_id) {
        this.income_bank_id = income_bank_id;
    }

    public String getPos_batch_no() {
        return pos_batch_no;
    }

    public void setPos_batch_no(String pos_batch_no) {
        this.pos_batch_no = pos_batch_no;
    }

    public String getGoods_detail() {
        return goods_detail;
    }

    public void setGoods_detail(String goods_detail) {
        this.goods_detail = goods_detail;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_type() {
        return goods_type;
    }

    public void setGoods_type(String goods_type) {
        this.goods_type = goods_type;
    }

    public String getSettle_status() {
        return settle_status;
    }

    public void setSettle_status(String settle_status) {
        this.settle_status = settle_status;
    }

    public String getPinpad_uuid() {
        return pinpad_uuid;
    }

    public void setPinpad_uuid(String pinpad_uuid) {
        this.pinpad_uuid = pinpad_uuid;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }


    public String getCard_holder_sign() {
        return card_holder_sign;
    }

    public void setCard_holder_sign(String card_holder_sign) {
        this.card_holder_sign = card_holder_sign;
    }

    public String getTrade_date() {
        return trade_date;
    }

    public void setTrade_date(String trade_date) {
        this.trade_date = trade_date;
    }

    public String getCard_type() {
        return card_type;
    }

    public void setCard_type(String card_type) {
        this.card_type = card_type;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getAuthorize_code() {
        return authorize_code;
    }

    public void setAuthorize_code(String authorize_code) {
        this.authorize_code = authorize_code;
    }

    public String getCard_valid() {
        return card_valid;
    }

    public void setCard_valid(String card_valid) {
        this.card_valid = card_valid;
    }

    public String getReference_number() {
        return reference_number;
    }

    public void setReference_number(String reference_number) {
        this.reference_number = reference_number;
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public void setTransaction_id(String transaction_id) {
        this.transaction_id = transaction_id;
    }

    public String getPinpad_id() {
        return pinpad_id;
    }

    public void setPinpad_id(String pinpad_id) {
        this.pinpad_id = pinpad_id;
    }

    public String getF_card_bank() {
        return F_card_bank;
    }

    public void setF_card_bank(String f_card_bank) {
        F_card_bank = f_card_bank;
    }

    public String getCard_id() {
        return card_id;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
    }

    public String getTrans_seq() {
        return trans_seq;
    }

    public void setTrans_seq(String trans_seq) {
        this.trans_seq = trans_seq;
    }

    /**
     * 获取卡类型
     */
    public String getPan_typeTxt() {
        // The revoked check comes first, so state wins over channel. With state equal to
        // TRANSACTION_REVOKE_SUCCUSE and wx_flag "1", the result is the revoked label, not
        // ORDER_WX_TEXT. Each check calls equals on a field after a null test, so null fields
        // cannot throw.
        if (state != null && state.equals(TRANSACTION_REVOKE_SUCCUSE)) {//取消交易
            return "交易撤销";
        } else if (wx_flag != null && wx_flag.equals(ORDER_WX)) {//微信支付
            return ORDER_WX_TEXT;
        } else if (wx_flag != null && wx_flag.equals(TransactionItemBean.ORDER_ALIPAY)) {//支付宝支付
            // ORDER_ALIPAY and ORDER_ALIPAY_NEW both give the same ORDER_ALIPAY_TEXT label.
            return ORDER_ALIPAY_TEXT;
        } else if (wx_flag != null && wx_flag.equals(TransactionItemBean.ORDER_ALIPAY_NEW)) {//支付宝支付
            return ORDER_ALIPAY_TEXT;
        } else if (wx_flag != null && wx_flag.equals(TransactionItemBean.ORDER_QPAY)) {//快捷支付
            return "信用卡收款";
        } else if (wx_flag != null && wx_flag.equals(ORDER_REALNAME_PAYMENT)) {//实名支付
            return "实名支付";
        } else if (wx_flag != null && wx_flag.equals(ORDER_UPSM)) {//银联扫码
            return "银联扫码";
        } else if (wx_flag != null && wx_flag.equals(ORDER_QQ)) {//QQ钱包支付
            return "QQ钱包支付";
        } else if (wx_flag != null && wx_flag.equals(ORDER_JHLZF)) {//建行龙支付
            return "建行龙支付";
        }else if (wx_flag != null && wx_flag.equals("23")) {//银联收款
            return "银联收款";
        } else {//卡支付
            // Both fields must be non-empty, or the result is "". For example, pan_overseas "1"
            // with pan_type null still returns "".
            if (TextUtils.isEmpty(pan_overseas) || TextUtils.isEmpty(pan_type)) {//卡支付状态尚未刷新
                return "";
            }
            // Checked before pan_type, so pan_overseas "1" with pan_type "2" gives the overseas
            // label, not the credit label.
            if ("1".equalsIgnoreCase(pan_overseas)) {
                return "境外卡";
            }
            if ("1".equalsIgnoreCase(pan_type)) {
                return "借记卡";
            }
            if ("2".equalsIgnoreCase(pan_type)) {
                return "信用卡";
            }

            // Any other non-empty pan_type, such as "3", gets this label, and so does pan_overseas
            // "0" with an unlisted pan_type.
            return "其他";
        }
    }

    /**
     * 获取支付方式文字
     */
    public String getWx_flag_text() {
        // Reads only wx_flag and ignores state, so a revoked record still gets its channel label.
        // ORDER_WX maps to ORDER_WX_TEXT and either Alipay code maps to ORDER_ALIPAY_TEXT. Every
        // other value, including null, "0" and "7", maps to the ORDER_QPAY_TEXT string.
        if (wx_flag != null && wx_flag.equals(ORDER_WX)) {//微信支付
            return ORDER_WX_TEXT;
        } else if (wx_flag != null && wx_flag.equals(ORDER_ALIPAY)) {//支付宝支付
            return ORDER_ALIPAY_TEXT;
        } else if (wx_flag != null && wx_flag.equals(ORDER_ALIPAY_NEW)) {//支付宝支付
            return ORDER_ALIPAY_TEXT;
        } else if (wx_flag != null && wx_flag.equals("5")) {
            return "快捷支付";
        } else {
            return "快捷支付";
        }
    }


    /**
     * Exposes the inherited wx_flag. getPan_typeTxt, getWx_flag_text and isCanCancelOrder all read
     * the same field, so setWx_flag changes all three.
     */
    @Override
    public String getWx_flag() {
        return wx_flag;
    }


    @Override
    public void setWx_flag(String wx_flag) {
        this.wx_flag = wx_flag;
    }


    /**
     * 本条记录能否为撤销(撤单即交易取消)
     *
     * @return 可以撤单则true,否则为false
     */
    public boolean isCanCancelOrder() {
        // Rejects null or empty values before any equals call, so the comparisons below cannot
        // throw.
        if (TextUtils.isEmpty(state) || TextUtils.isEmpty(settle_status)) {
            return false;
        }
        // A record without a channel code cannot be revoked.
        if (TextUtils.isEmpty(wx_flag)) {
            return false;
        }
        // A revoked or settled record is excluded even if it is a card payment.
        if (state.equals(TRANSACTION_REVOKE_SUCCUSE) || settle_status.equals(TRANSACTION_HAVE_SETTLE)) {
            //已经被撤销或已经结算,状态
            return false;
        } else if (wx_flag.equals("0")) { //wx_flag 为0的说明是刷卡的
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        // card_holder_sign is replaced by fixed text, and the parent's fields are appended through
        // super.toString().
        return "TransactionItemBean{" +
                "pinpad_id='" + pinpad_id + '\'' +
                ", F_card_bank='" + F_card_bank + '\'' +
                ", card_id='" + card_id + '\'' +
                ", transaction_id='" + transaction_id + '\'' +
                ", reference_number='" + reference_number + '\'' +
                ", card_valid='" + card_valid + '\'' +
                ", authorize_code='" + authorize_code + '\'' +
                ", state='" + state + '\'' +
                ", card_type='" + card_type + '\'' +
                ", trade_date='" + trade_date + '\'' +
                ", card_holder_sign='数据太多不打印" + '\'' +
                ", longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", pinpad_uuid='" + pinpad_uuid + '\'' +
                ", settle_status='" + settle_status + '\'' +
                ", pos_batch_no='" + pos_batch_no + '\'' +
                ", goods_detail='" + goods_detail + '\'' +
                ", goods_name='" + goods_name + '\'' +
                ", goods_type='" + goods_type + '\'' +
                ", owner_name='" + owner_name + '\'' +
                ", income_bank_id='" + income_bank_id + '\'' +
                ", trans_seq='" + trans_seq + '\'' +
                ", merchant_number='" + merchant_number + '\'' +
                ", cups_flag='" + cups_flag + '\'' +
                ", cups_merchant_id='" + cups_merchant_id + '\'' +
                ", cups_merchant_name='" + cups_merchant_name + '\'' +
                ", ic_tag_tc='" + ic_tag_tc + '\'' +
                ", ic_tag_aid='" + ic_tag_aid + '\'' +
                ", ic_tag_atc='" + ic_tag_atc + '\'' +
                ", pan_type='" + pan_type + '\'' +
                ", pan_overseas='" + pan_overseas + '\'' +
                ", pos_type='" + pos_type + '\'' +
                "} " + super.toString();
    }

    /**
     * amount, t0_flag, time and pay_order_id are inherited fields, and these accessors read and
     * write them directly.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    @Override
    public String getT0_flag() {
        return t0_flag;
    }

    public void setT0_flag(String t0_flag) {
        this.t0_flag = t0_flag;
    }

    @Override
    public String getTime() {
        return time;
    }

    @Override
    public void setTime(String time) {
        this.time = time;
    }

    public String getPay_order_id() {
        return pay_order_id;
    }

    public void setPay_order_id(String pay_order_id) {
        this.pay_order_id = pay_order_id;
    }

    public String getPos_type() {
        return pos_type;
    }

    public void setPos_type(String pos_type) {
        this.pos_type = pos_type;
    }
}
