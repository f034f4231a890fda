/*
 * Holds one payment transaction as a mutable bean whose fields are mostly raw strings passed in
 * through setters. Two setters normalize on the way in: setAmount(String) scales a decimal string
 * by 100 into an int, and setCardId masks an unmasked card number and turns null into an empty
 * string. The derived getters (getTransType, getTransStatue, getPan_typeTxt, getT0_flag_txt,
 * getAmountString, isBigPOS, isCUPSFlagEnable) recompute text or flags from the current fields on
 * each call and cache nothing, so setters may be called in any order before reading. No method
 * synchronizes access to the fields.
 */
package com.ixdevo.android.qpayappdo.bean;

import android.graphics.Bitmap;
import android.text.TextUtils;

public class OrderInfoModel {
    private int applicationId = 0;
    private String applicationName;
    private String authorizationNo;
    private String batch;
    private String cardBank;
    private String cardId;
    private String cardValidateData;
    private String merchant_number;
    private String machOrderId;
    private String cups_flag;
    private String cups_merchant_id;
    private String cups_merchant_name;
    private String delay_insurance_flag;
    private String delay_insurance_policy_num;
    private String delay_insurance_state;
    private String ic_tag_tc;
    private String ic_tag_aid;
    private String ic_tag_atc;
    private String pos_type;
    private String pinpadId;
    private String t0_flag;
    private String trans_seq;
    private String pos_batch_no;
    private String referId;
    /**
     * Payment channel code read by getTransType after the revoke check: "1" gives
     * TRANSACTION_WECHAT_PAY_TYPE, "2" and "4" TRANSACTION_ALIPAY_PAY_TYPE, "3"
     * TRANSACTION_RPAY_TYPE, "5" TRANSACTION_QPAY_TYPE, "6" TRANSACTION_UPSM, "7" TRANSACTION_QQ,
     * "8" TRANSACTION_JHLZF, and null or any other value TRANSACTION_READ_CARD_PAY_TYPE.
     */
    private String wx_flag;
    private String orderQueryNo;
    private String settle_status;
    private String pan_type;
    private String pan_overseas;
    /**
     * Only ever compared with TRANSACTION_REVOKE_SUCCUSE; when it matches, getTransStatue reports
     * revocation and getTransType reports TRANSACTION_REVOKE_TYPE regardless of wx_flag, and every
     * other value, null included, reads as a successful payment.
     */
    private String status;
    private String longitude;
    private String latitude;
    private String income_bank_id;

    private String wechatLiveScanMachOrderId;

    private String goods_name;
    private String goods_type;
    private String goods_detail;

    private String owner_name;
    /**
     * Whole units times 100 when set from a decimal string, so "12.5" becomes 1250 and
     * getAmountString turns it back into "12.50"; setAmount(int) stores its argument as is, and
     * setAmount(String, int) uses the caller's factor instead of 100.
     */
    private int amount;

    private String transactionTime;

    private String merchantID;

    /**
     * Compared with pos_type by isBigPOS; declared final, unlike the other static strings in this
     * class.
     */
    public final static String BIG_TRADITION_POS = "1";

    /**
     * Values for settle_status; no method in this class compares settle_status against them, it is
     * only stored and returned.
     */
    public static String TRANSACTION_HAVE_SETTLE = "0";//已结算
    public static String TRANSACTION_NOT_SETTLE = "1";//未结算
    public static String TRANSACTION_REVOKE_SUCCUSE = "3";//支付撤销
    public static String TRANSACTION_PAY_SUCCUSE = "5";//支付成功

    public static String TRANSACTION_REVOKE_SUCCUSE_STR = "交易撤销";
    public static String TRANSACTION_PAY_SUCCUSE_STR = "交易成功";

    /**
     * Labels returned by getTransType, one per wx_flag case plus the revoke and card-swipe
     * fallbacks; TRANSACTION_ALIPAY_PAY_TYPE serves two codes.
     */
    public static String TRANSACTION_WECHAT_PAY_TYPE = "微信支付";//微信支付
    public static String TRANSACTION_ALIPAY_PAY_TYPE = "支付宝支付";//支付宝支付
    public static String TRANSACTION_READ_CARD_PAY_TYPE = "消费";//刷卡消费
    public static String TRANSACTION_REVOKE_TYPE = "消费撤销";//刷卡消费撤销
    public static String TRANSACTION_QPAY_TYPE = "信用卡收款";//信用卡收款
    public static String TRANSACTION_RPAY_TYPE = "实名支付";//实名支付
    public static String TRANSACTION_UPSM = "银联扫码";//银联扫码
    public static String TRANSACTION_QQ = "QQ钱包支付";//QQ钱包支付
    public static String TRANSACTION_JHLZF = "建行龙支付";//建行龙支付

    public static String CUPS_FLAG_ENABLE="1";

    /**
     * The Bitmap and its string form are set independently and nothing here derives one from the
     * other, so getSignatureLen reflects only signatureString.
     */
    private Bitmap signature;
    private String signatureString;

    public int getAmount() {
        return amount;
    }

    public String getAmountString() {
        // Divides by 100.0 so the division happens in double; e.g. 1250 gives "12.5" and 1234
        // gives "12.34".
        String string = amount / 100.0 + "";

        // Pads a single fractional digit to two, so "12.5" becomes "12.50" and 0, printed as
        // "0.0", becomes "0.00"; results that already have two digits are left alone.
        if (string.lastIndexOf(".") == string.length() - 2) {
            string = string + "0";
        }

        return string;
    }

    public int getApplicationId() {
        return applicationId;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public String getAuthorizationNo() {
        return authorizationNo;
    }

    public String getBatch() {
        return batch;
    }

    public String getCardBank() {
        return cardBank;
    }

    public String getCardId() {
        return cardId;
    }

    public String getCardValidateData() {
        return cardValidateData;
    }

    public String getCups_flag() {
        return cups_flag;
    }

    public String getCups_merchant_id() {
        return cups_merchant_id;
    }

    public String getCups_merchant_name() {
        return cups_merchant_name;
    }

    public String getDelay_insurance_flag() {
        return delay_insurance_flag;
    }

    public String getDelay_insurance_policy_num() {
        return delay_insurance_policy_num;
    }

    public String getDelay_insurance_state() {
        return delay_insurance_state;
    }

    public String getGoods_detail() {
        return goods_detail;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_type() {
        return goods_type;
    }

    public String getIc_tag_aid() {
        return ic_tag_aid;
    }

    public String getIc_tag_atc() {
        return ic_tag_atc;
    }

    public String getIc_tag_tc() {
        return ic_tag_tc;
    }

    public String getIncome_bank_id() {
        return income_bank_id;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMachOrderId() {
        return machOrderId;
    }

    public String getMerchantID() {
        return merchantID;
    }

    public String getMerchant_number() {
        return merchant_number;
    }

    public String getOrderQueryNo() {
        return orderQueryNo;
    }

    public String getOwner_name() {
        return owner_name;
    }

    public String getPan_overseas() {
        return pan_overseas;
    }

    public String getPan_type() {
        return pan_type;
    }

    /**
     * Builds card-type text from two codes and returns "" when either is null or empty, even when
     * the other alone would decide the answer.
     */
    public String getPan_typeTxt() {
        if (TextUtils.isEmpty(pan_overseas) || TextUtils.isEmpty(pan_type)) {
            return "";
        } else {
            // The overseas flag wins over pan_type: pan_overseas "1" gives the overseas label
            // whatever pan_type holds; otherwise pan_type "1" is debit, "2" credit and anything
            // else the "other" label, with matching ignoring case.
            if ("1".equalsIgnoreCase(pan_overseas)) {
                return "境外卡";
            } else if ("1".equalsIgnoreCase(pan_type)) {
                return "借记卡";
            } else if ("2".equalsIgnoreCase(pan_type)) {
                return "信用卡";
            } else {
                return "其他";
            }

        }
    }

    public String getPinpadId() {
        return pinpadId;
    }

    public String getPos_batch_no() {
        return pos_batch_no;
    }

    public String getPos_type() {
        return pos_type;
    }

    public String getReferId() {
        return referId;
    }

    public String getSettle_status() {
        return settle_status;
    }

    public Bitmap getSignature() {
        return signature;
    }

    /**
     * Length in characters of signatureString, with null counted as 0 so callers need no null
     * check.
     */
    public int getSignatureLen() {
        if (signatureString == null) {
            return 0;
        }
        return signatureString.length();
    }

    public String getSignatureString() {
        return signatureString;
    }

    public String getStatus() {
        return status;
    }

    public String getT0_flag() {
        return t0_flag;
    }

    /**
     * Null or empty t0_flag gives "", "1" gives the immediate-arrival label, and any other
     * non-empty value gives the next-day label.
     */
    public String getT0_flag_txt() {
        if (TextUtils.isEmpty(t0_flag)) {
            return "";
        } else if ("1".equalsIgnoreCase(t0_flag)) {
            return "立即到账";
        } else {
            return "次日到账";
        }
    }

    /**
     * A null status is handled first because the later equals call would otherwise throw; it reads
     * as a successful payment, as does any code other than the revoke code.
     */
    public String getTransStatue() {
        if (status == null) {
            return TRANSACTION_PAY_SUCCUSE_STR;
        } else if (status.equals(TRANSACTION_REVOKE_SUCCUSE)) {
            return TRANSACTION_REVOKE_SUCCUSE_STR;
        } else {
            return TRANSACTION_PAY_SUCCUSE_STR;
        }
    }

    /**
     * The checks are ordered so that a revoked status returns TRANSACTION_REVOKE_TYPE before
     * wx_flag is looked at; any revoked order gets that label whatever its channel code.
     */
    public String getTransType() {
        if (status != null && status.equals(TRANSACTION_REVOKE_SUCCUSE)) {
            return TRANSACTION_REVOKE_TYPE;
        } else if (wx_flag != null && wx_flag.equals("1")) {
            return TRANSACTION_WECHAT_PAY_TYPE;
        } else if (wx_flag != null && wx_flag.equals("2")) {
            return TRANSACTION_ALIPAY_PAY_TYPE;
        } else if (wx_flag != null && wx_flag.equals("4")) {
            return TRANSACTION_ALIPAY_PAY_TYPE;
        } else if (wx_flag != null && wx_flag.equals("5")) {
            return TRANSACTION_QPAY_TYPE;
        } else if (wx_flag != null && wx_flag.equals("3")) {
            return TRANSACTION_RPAY_TYPE;
        } else if (wx_flag != null && wx_flag.equals("6")) {
            return TRANSACTION_UPSM;
        } else if (wx_flag != null && wx_flag.equals("7")) {
            return TRANSACTION_QQ;
        } else if (wx_flag != null && wx_flag.equals("8")) {
            return TRANSACTION_JHLZF;
        } else {
            // Reached for a null wx_flag or any code outside "1" to "8".
            return TRANSACTION_READ_CARD_PAY_TYPE;
        }
    }

    public String getTrans_seq() {
        return trans_seq;
    }

    public String getTransactionTime() {
        return transactionTime;
    }

    public String getWechatLiveScanMachOrderId() {
        return wechatLiveScanMachOrderId;
    }

    public String getWx_flag() {
        return wx_flag;
    }

    /**
     * Calls equals on the constant, so a null pos_type returns false rather than throwing.
     */
    public boolean isBigPOS() {
        if (BIG_TRADITION_POS.equals(pos_type)) {
            return true;
        } else {
            return false;
        }
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /**
     * Parses and scales by 100 with rounding; null, empty or non-numeric input throws inside the
     * try and sets amount to 0, replacing any earlier value.
     */
    public void setAmount(String amount) {
        try {
            // round so that values like "0.29" are not truncated to 28
            this.amount = (int) Math.round(Double.parseDouble(amount) * 100);
        } catch (Exception e) {
            this.amount = 0;
        }
    }

    /**
     * Same as setAmount(String) with a caller-chosen factor; e.g. ("12.5", 10) gives 125, and a
     * failed parse also sets 0.
     */
    public void setAmount(String amount, int multiply) {
        try {
            this.amount = (int) Math.round(Double.parseDouble(amount) * multiply);
        } catch (Exception e) {
            this.amount = 0;
        }
    }

    public void setApplicationId(int applicationId) {
        this.applicationId = applicationId;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public void setAuthorizationNo(String authorizationNo) {
        this.authorizationNo = authorizationNo;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }

    public void setCardBank(String cardBank) {
        this.cardBank = cardBank;
    }

    /**
     * Stores the number masked for display: null becomes "", a value that already contains '*' or
     * has 10 characters or fewer is kept as given, and anything longer keeps its first 6 and last
     * 4 characters with '*' in between.
     */
    public void setCardId(String cardId) {
        if (cardId == null) {
            this.cardId = "";
        } else {
            if (!cardId.contains("*") && cardId.length() > 10) {
                String head = cardId.substring(0, 6);
                String tail = cardId.substring(cardId.length() - 4, cardId.length());
                // Adds one star per hidden character, length minus 10, so the masked value keeps
                // the original length; e.g. "1234567890123456" becomes "123456******3456".
                for (int i = 0; i < cardId.length() - 10; i++) {
                    head = head + "*";
                }
                cardId = head + tail;
            }
            this.cardId = cardId;
        }
    }

    public void setCardValidateData(String cardValidateData) {
        this.cardValidateData = cardValidateData;
    }

    public void setCups_flag(String cups_flag) {
        this.cups_flag = cups_flag;
    }

    public void setCups_merchant_id(String cups_merchant_id) {
        this.cups_merchant_id = cups_merchant_id;
    }

    public void setCups_merchant_name(String cups_merchant_name) {
        this.cups_merchant_name = cups_merchant_name;
    }

    public void setDelay_insurance_flag(String delay_insurance_flag) {
        this.delay_insurance_flag = delay_insurance_flag;
    }

    public void setDelay_insurance_policy_num(String delay_insurance_policy_num) {
        this.delay_insurance_policy_num = delay_insurance_policy_num;
    }

    public void setDelay_insurance_state(String delay_insurance_state) {
        this.delay_insurance_state = delay_insurance_state;
    }

    public void setGoods_detail(String goods_detail) {
        this.goods_detail = goods_detail;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public void setGoods_type(String goods_type) {
        this.goods_type = goods_type;
    }

    public void setIc_tag_aid(String ic_tag_aid) {
        this.ic_tag_aid = ic_tag_aid;
    }

    public void setIc_tag_atc(String ic_tag_atc) {
        this.ic_tag_atc = ic_tag_atc;
    }

    public void setIc_tag_tc(String ic_tag_tc) {
        this.ic_tag_tc = ic_tag_tc;
    }

    public void setIncome_bank_id(String income_bank_id) {
        this.income_bank_id = income_bank_id;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMachOrderId(String machOrderId) {
        this.machOrderId = machOrderId;
    }

    public void setMerchantID(String merchantID) {
        this.merchantID = merchantID;
    }

    public void setMerchant_number(String merchant_number) {
        this.merchant_number = merchant_number;
    }

    public void setOrderQueryNo(String orderQueryNo) {
        this.orderQueryNo = orderQueryNo;
    }

    public void setOwner_name(String owner_name) {
        this.owner_name = owner_name;
    }

    public void setPan_overseas(String pan_overseas) {
        this.pan_overseas = pan_overseas;
    }

    public void setPan_type(String pan_type) {
        this.pan_type = pan_type;
    }

    public void setPinpadId(String pinpadId) {
        this.pinpadId = pinpadId;
    }

    public void setPos_batch_no(String pos_batch_no) {
        this.pos_batch_no = pos_batch_no;
    }

    public void setPos_type(String pos_type) {
        this.pos_type = pos_type;
    }

    public void setReferId(String referId) {
        this.referId = referId;
    }

    public void setSettle_status(String settle_status) {
        this.settle_status = settle_status;
    }

    public void setSignature(Bitmap mSignatureBitmap) {
        this.signature = mSignatureBitmap;
    }

    public void setSignatureString(String signatureString) {
        this.signatureString = signatureString;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setT0_flag(String t0_flag) {
        this.t0_flag = t0_flag;
    }

    public void setTrans_seq(String trans_seq) {
        this.trans_seq = trans_seq;
    }

    public void setTransactionTime(String transactionTime) {
        this.transactionTime = transactionTime;
    }

    public void setWechatLiveScanMachOrderId(String wechatLiveScanMachOrderId) {
        this.wechatLiveScanMachOrderId = wechatLiveScanMachOrderId;
    }

    public void setWx_flag(String wx_flag) {
        this.wx_flag = wx_flag;
    }

    /**
     * TextUtils.isEmpty covers both null and "" before equals is reached, so only exactly "1"
     * returns true.
     */
    public boolean isCUPSFlagEnable(){
        if(TextUtils.isEmpty(cups_flag))return false;

        if(cups_flag.equals(CUPS_FLAG_ENABLE)){
            return true;
        }

        return false;
    }
}
