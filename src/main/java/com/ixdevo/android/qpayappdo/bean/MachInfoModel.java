/*
 * Holds one merchant's profile as strings: terminal and operator identity, session, commission
 * rates, bank details and service flags. Most accessors store or return fields unchanged. Several
 * commission getters replace a missing value with a default and keep it in the field: "" for most
 * rates, "0.00%" for the deduct rates, and "0.0" for t0_commisson_add. Service checks such as
 * isWepayOpen, isMPOSOpen and isUnionPayOpen compare flags with "1", and the ...Text getters map
 * the same flags to Chinese opened or not-opened labels. A few accessors write their value to
 * MyLog on each call.
 */
package com.ixdevo.android.qpayappdo.bean;

import android.text.TextUtils;

import com.ixdevo.android.leposnetwork.util.MyLog;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class MachInfoModel {
    /**
     * Log tag passed to every MyLog call in this class.
     */
    private String TAG = "MachInfoModel";
    private String machId = null;
    private String machName = null;
    private String operatorName = null;
    private String operatorPass = null;
    private String loginTime = null;
    private String session_id;
    private String miaodao_activity;
    private String terminalId = null;
    private String no_commisson_limit;
    private String phone_no;
    private String merchant_type = null;
    private String category;
    private String upqp_flag;
    private String upsm_flag;
    private String credit_t1_commisson;
    private String shb_status;
    private String read_card_merchant_flag;
    private String oversea_t0_commisson;
    private String oversea_t1_commisson;
    private String wx_merchant_1_flag;
    private String ibeacon_status;
    private String advertise_status;
    private String debit_t1_commisson_max;
    private String debit_t1_commisson;
    private String id_card;
    private String bank_holder;
    private String value_voucher;


    private String old_commisson;
    private String old_commisson_max;
    private String agent_schema;
    private String merchant_statue;
    private String debit_t0_commisson_fix;
    private String credit_t0_commisson_fix;
    private String debit_t0_commisson;
    /**
     * Stored as a boolean, false by default, and changed only by setT0_settle from its string
     * form.
     */
    private boolean t0_settle_flag;
    private String credit_t0_commisson;
    private String t0_commisson_add;
    /**
     * Starts as "0" rather than null, unlike the other flags.
     */
    private String wx_merchant_flag = "0";
    private String merchant_dev_type;
    private String uploadsign;


    private String verifyCode;////一次性验证码信息
    private String mobile;////手机号码
    private String bank_account_type;////卡账号类型
    private String bank_phoneNum;//银行卡绑定的手机号
    private String user_name;//名称
    private String precreate;//直馈商户 是否支持手动输入保存设置
    private String wx_goods_type;//直馈类型 0表示未设置
    private String scan_yes;//直馈商户的 是否扫返设置
    private String wx_class;

    ///直馈
    public static final String WX_GOODS_TYPE_NOT_SET = "0";
    /**
     * Every service flag check below compares against "1", either through YES or as the literal.
     */
    public static final String NO = "0";
    public static final String YES = "1";
    //onLine 线上
    public static final String MERCHANT_DEV_TYPE_ON_LINE_DIRECT_MARKETING = "1";
    public static final String MERCHANT_DEV_TYPE_OFF_LINE = "0";//线下 业务员

    //商户等级
    public static String DIRECT_MERCHENT = "0";
    public static final String MERCHANT_OWNER = "1";
    public static final String MERCHANT_STAFF = "2";
    public static String SERVICE_MERCHENT = "1";
    public static String BASE_LEVEL = "1";
    public static String OTHER_MERCHENT = "2";
    public static String ADVANCE_LEVEL = "3";
    public static String ENTRANCE_LEVEL = "0";
    public static String RECOGNIZED_LEVEL = "2";
    //商户类别
    public static final String SPECIAL_MERCHANT_TYPE_DEFAULT = "0";
    public static final String SPECIAL_MERCHANT_TYPE_WINDSORKTV = "1";
    private String SpecialMerchantType;

    //商户状态
    public static final String MERCHANT_STATUE_NORMAL = "0";
    public static final String MERCHANT_STATUE_NOT_PASS_VALIDATE = "1";
    public static final String MERCHANT_STATUE_FREEZE = "2";

    //可用功能列表
    public static final String OPEN_FLAG = "1";

    //未开通功能
    public static final String NOT_OPEN_FLAG = "0";
    public static final String NOT_SUPPORT_WECHAT_PAY = "0";
    public static final String SUPPORT_WECHAT_PAY = "1";


    public String getMachId() {
        return machId;
    }

    public String getValue_voucher() {
        return value_voucher;
    }

    public void setValue_voucher(String value_voucher) {
        this.value_voucher = value_voucher;
    }

    /**
     * Reflects the last non-null value given to setT0_settle, or false if there was none.
     */
    public boolean getT0_settle() {
        return t0_settle_flag;
    }

    public String getDebit_t1_commisson_max() {
        // A null field becomes "" and is kept, while an empty or other string is returned as is;
        // the other commission getters below that default to "" follow the same rule.
        return debit_t1_commisson_max == null ? (debit_t1_commisson_max = "") : debit_t1_commisson_max;
    }

    public void setDebit_t1_commisson_max(String debit_t1_commisson_max) {
        this.debit_t1_commisson_max = debit_t1_commisson_max;
    }

    /**
     * Reads the raw limit through getNo_commisson_limit and treats null or empty as "0";
     * non-numeric text makes BigDecimal throw NumberFormatException.
     */
    public String getNo_commisson_limit_by_yuan() {
        String mlimit = getNo_commisson_limit();
        mlimit = TextUtils.isEmpty(mlimit) ? "0" : mlimit;
        // Unlike the formatter in LimitDetailBean, the default DecimalFormat follows the device
        // locale and keeps up to three fraction digits. With a US-style locale, "123456" gives
        // 1234.56, printed "1,234.56", and "150" gives "1.5".
        return new DecimalFormat().format(new BigDecimal(mlimit).divide(new BigDecimal(100)).doubleValue());

    }

    public String getSpecialMerchantType() {
        return SpecialMerchantType;
    }

    public void setSpecialMerchantType(String specialMerchantType) {
        SpecialMerchantType = specialMerchantType;
    }

    public String getMerchant_dev_type() {
        return merchant_dev_type;
    }

    public boolean isZhixiao() {
        // A null or empty type means not direct marketing; otherwise the match with "1" ignores
        // case.
        if (TextUtils.isEmpty(merchant_dev_type))
            return false;
        return merchant_dev_type.equalsIgnoreCase(MERCHANT_DEV_TYPE_ON_LINE_DIRECT_MARKETING);
    }

    //判断线上商户
    public boolean isOnLineMerch() {
        // True only when category is "0" or "1", reusing the dev-type constants' values; a null
        // category gives false.
        return MERCHANT_DEV_TYPE_OFF_LINE.equals(category) ||
                MERCHANT_DEV_TYPE_ON_LINE_DIRECT_MARKETING.equals(category);
    }

    //判断线下商户
    public boolean isPffLineMerch() {
        // True only for category "2", so it never overlaps isOnLineMerch; a null or other category
        // makes both false.
        return ("2").equals(category);
    }

    public boolean isUnionPayOpen() {
        // YES.equals tolerates a null flag, which counts as not open.
        return YES.equals(upsm_flag);
    }

    public boolean isUnionQuickOpen() {
        return YES.equals(upqp_flag);
    }

    public String getT0_commisson_add() {
        // Unlike the other defaulting getters, this one also replaces an empty string, storing
        // "0.0" in the field.
        return TextUtils.isEmpty(t0_commisson_add) ? (t0_commisson_add = "0.0") : t0_commisson_add;
    }

    public void setT0_commisson_add(String t0_commisson_add) {
        this.t0_commisson_add = t0_commisson_add;
    }

    public boolean isWepayOpen() {
        // True if either of the two wx flags is exactly "1"; null, empty or any other value in
        // both gives false.
        return (!TextUtils.isEmpty(wx_merchant_1_flag) && wx_merchant_1_flag.equals("1")) ||
                (!TextUtils.isEmpty(wx_merchant_flag) && wx_merchant_flag.equals("1"));
    }

    public boolean isMPOSOpen() {
        // Only the exact string "1" counts as open, the same test getMPOSText uses.
        return !TextUtils.isEmpty(read_card_merchant_flag) && read_card_merchant_flag.equals("1");
    }

    public boolean isShangHuiBaoOpen() {
        return !TextUtils.isEmpty(shb_status) && shb_status.equals("1");
    }

    public String getWx_merchant_flag() {
        return wx_merchant_flag;
    }

    public void setWx_merchant_flag(String wx_merchant_flag) {
        this.wx_merchant_flag = wx_merchant_flag;
    }

    public void setMerchant_dev_type(String merchant_dev_type) {
        this.merchant_dev_type = merchant_dev_type;
    }

    public String getAgent_schema() {
        // Logs the current value on every read, so frequent calls produce repeated log lines.
        MyLog.info(TAG, agent_schema);
        return agent_schema;
    }

    public String getWx_merchant_1_flag() {
        return wx_merchant_1_flag;
    }

    public void setWx_merchant_1_flag(String wx_merchant_1_flag) {
        this.wx_merchant_1_flag = wx_merchant_1_flag;
    }

    public void setAgent_schema(String agent_schema) {
        // Logs the incoming value before storing it.
        MyLog.info(TAG, "agent_schema=" + agent_schema);
        this.agent_schema = agent_schema;
    }

    public void setWx_class(String wx_class) {
        MyLog.info(TAG, "setting class=" + wx_class);
        this.wx_class = wx_class;
    }

    public String getWx_class() {
        return wx_class;
    }


    public String getId_card() {
        return id_card;
    }

    public void setId_card(String id_card) {
        this.id_card = id_card;
    }


    /**
     * A null argument is ignored and keeps the previous flag. "1" sets true, and any other string,
     * such as "0" or "true", sets false.
     */
    public void setT0_settle(String t0_settle) {
        if (t0_settle != null) {
            t0_settle_flag = t0_settle.equals("1");
        }
    }

    public String getCredit_t0_commisson() {
        return credit_t0_commisson == null ? (credit_t0_commisson = "") : credit_t0_commisson;
    }

    public void setCredit_t0_commisson(String credit_t0_commisson) {
        this.credit_t0_commisson = credit_t0_commisson;
    }

    public String getDebit_t0_commisson() {
        return debit_t0_commisson == null ? (debit_t0_commisson = "") : debit_t0_commisson;
    }

    public void setDebit_t0_commisson(String debit_t0_commisson) {
        this.debit_t0_commisson = debit_t0_commisson;
    }

    public String getCredit_t0_commisson_fix() {
        return credit_t0_commisson_fix == null ? (credit_t0_commisson_fix = "") : credit_t0_commisson_fix;
    }

    public void setCredit_t0_commisson_fix(String credit_t0_commisson_fix) {
        this.credit_t0_commisson_fix = credit_t0_commisson_fix;
    }

    public String getDebit_t0_commisson_fix() {
        return debit_t0_commisson_fix == null ? (debit_t0_commisson_fix = "") : debit_t0_commisson_fix;
    }

    public void setDebit_t0_commisson_fix(String debit_t0_commisson_fix) {
        this.debit_t0_commisson_fix = debit_t0_commisson_fix;
    }

    public String getMerchant_statue() {
        return merchant_statue;
    }

    public void setMerchant_statue(String merchant_statue) {
        this.merchant_statue = merchant_statue;
    }

    public String getBank_holder() {
        return bank_holder;
    }

    public void setBank_holder(String bank_holder) {
        this.bank_holder = bank_holder;
    }


    public String getOld_commisson() {
        return old_commisson == null ? (old_commisson = "") : old_commisson;
    }

    public void setOld_commisson(String old_commisson) {
        this.old_commisson = old_commisson;
    }

    public String getOld_commisson_max() {
        return old_commisson_max == null ? (old_commisson_max = "") : old_commisson_max;
    }

    public void setOld_commisson_max(String old_commisson_max) {
        this.old_commisson_max = old_commisson_max;
    }

    public String getOversea_t0_commisson() {
        return oversea_t0_commisson == null ? (oversea_t0_commisson = "") : oversea_t0_commisson;
    }

    public String getOversea_t1_commisson() {
        return oversea_t1_commisson == null ? (oversea_t1_commisson = "") : oversea_t1_commisson;
    }

    public String getDebit_t1_commisson() {
        return debit_t1_commisson == null ? (debit_t1_commisson = "") : debit_t1_commisson;
    }

    public void setDebit_t1_commisson(String debit_t1_commisson) {
        this.debit_t1_commisson = debit_t1_commisson;
    }

    public void setOversea_t0_commisson(String oversea_t0_commisson) {
        this.oversea_t0_commisson = oversea_t0_commisson;
    }

    public void setOversea_t1_commisson(String oversea_t1_commisson) {
        this.oversea_t1_commisson = oversea_t1_commisson;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setCredit_t1_commisson(String credit_t1_commisson) {
        this.credit_t1_commisson = credit_t1_commisson;
    }

    public String getCredit_t1_commisson() {
        return credit_t1_commisson == null ? (credit_t1_commisson = "") : credit_t1_commisson;
    }

    public String getDeduct_t0_commisson() {
        // Null is replaced by "0.00%" and kept, so the deduct rates default to a percent string
        // rather than the "" used by the other rates.
        return deduct_t0_commisson == null ? (deduct_t0_commisson = "0.00%") : deduct_t0_commisson;
    }

    public void setDeduct_t0_commisson(String deduct_t0_commisson) {
        this.deduct_t0_commisson = deduct_t0_commisson;
    }

    public String getDeduct_t1_commisson() {
        return deduct_t1_commisson == null ? (deduct_t1_commisson = "0.00%") : deduct_t1_commisson;
    }

    public void setDeduct_t1_commisson(String deduct_t1_commisson) {
        this.deduct_t1_commisson = deduct_t1_commisson;
    }

    /**
     * Backing fields for the two deduct getters above.
     */
    private String deduct_t0_commisson;
    private String deduct_t1_commisson;

    public String getMachName() {
        return machName;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public String getOperatorPass() {
        return operatorPass;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public void setMachId(String machId) {
        this.machId = machId;
    }

    public void setMachName(String machName) {
        this.machName = machName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public void setOperatorPass(String operatorPass) {
        this.operatorPass = operatorPass;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public String getTerminalId() {
        // A terminalId equal, ignoring case, to sixteen F characters is reported as "5" without
        // changing the field; null and any other value are returned as stored.
        if (terminalId != null) {
            if (terminalId.equalsIgnoreCase("FFFFFFFFFFFFFFFF")) {
                return "5";
            }
        }

        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getRead_card_merchant_flag() {
        return read_card_merchant_flag;
    }

    public String getShb_status() {
        return shb_status;
    }

    public void setShb_status(String shb_status) {
        this.shb_status = shb_status;
    }

    public void setRead_card_merchant_flag(String read_card_merchant_flag) {
        this.read_card_merchant_flag = read_card_merchant_flag;
    }

    public String getNo_commisson_limit() {
        // Raw stored value with no default; getNo_commisson_limit_by_yuan divides it by 100.
        return no_commisson_limit;
    }

    public void setNo_commisson_limit(String no_commisson_limit) {
        this.no_commisson_limit = no_commisson_limit;
    }

    public String getMerchant_type() {
        return merchant_type;
    }

    public void setMerchant_type(String merchant_type) {
        this.merchant_type = merchant_type;
    }

    public String getBank_account_type() {
        return bank_account_type;
    }

    public void setBank_account_type(String bank_account_type) {
        this.bank_account_type = bank_account_type;
    }

    public String getBank_phoneNum() {
        return bank_phoneNum;
    }

    public void setBank_phoneNum(String bank_phoneNum) {
        this.bank_phoneNum = bank_phoneNum;
    }

    public String getCategory() {
        // The class has no setter for category and never writes it, so unless reflection sets it,
        // it stays null and both isOnLineMerch and isPffLineMerch return false.
        return category;
    }

    public String getWx_goods_type() {
        return wx_goods_type;
    }

    public void setWx_goods_type(String wx_goods_type) {
        this.wx_goods_type = wx_goods_type;
    }

    public String getPhone_no() {
        return phone_no;
    }

    public void setPhone_no(String phone_no) {
        this.phone_no = phone_no;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getPrecreate() {
        return precreate;
    }

    public void setPrecreate(String precreate) {
        this.precreate = precreate;
    }


    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getScan_yes() {
        return scan_yes;
    }

    public void setScan_yes(String scan_yes) {
        this.scan_yes = scan_yes;
    }

    public String getIbeacon_status() {
        return ibeacon_status;
    }

    public void setIbeacon_status(String ibeacon_status) {
        this.ibeacon_status = ibeacon_status;
    }

    public String getIbeaconText() {
        // Shows "已开通" only when the flag is exactly "1", otherwise "未开通"; getSHBText, getMPOSText
        // and getAdvertiseText apply the same rule to their own flags.
        return (!TextUtils.isEmpty(ibeacon_status) && ibeacon_status.equals("1")) ? "已开通" : "未开通";
    }

    public String getSHBText() {
        return (!TextUtils.isEmpty(shb_status) && shb_status.equals("1")) ? "已开通" : "未开通";
    }

    public String getMPOSText() {
        return (!TextUtils.isEmpty(read_card_merchant_flag) && read_card_merchant_flag.equals("1")) ? "已开通" : "未开通";
    }

    public String getAdvertise_status() {
        return advertise_status;
    }

    public String getAdvertiseText() {
        return (!TextUtils.isEmpty(advertise_status) && advertise_status.equals("1")) ? "已开通" : "未开通";
    }

    public void setAdvertise_status(String advertise_status) {
        this.advertise_status = advertise_status;
    }

    public String getUploadsign() {
        return uploadsign;
    }

    public void setUploadsign(String uploadsign) {
        this.uploadsign = uploadsign;
    }

    public void setUpqp_flag(String upqp_flag) {
        // No getter exists for this flag, so it is read only through isUnionQuickOpen, just as
        // upsm_flag is read only through isUnionPayOpen.
        this.upqp_flag = upqp_flag;
    }

    public void setUpsm_flag(String upsm_flag) {
        this.upsm_flag = upsm_flag;
    }

    public String getMiaodao_activity() {
        // Both accessors of miaodao_activity log the value on each call.
        MyLog.info(TAG, "get miaodao_activity=" + miaodao_activity);
        return miaodao_activity;
    }

    public void setMiaodao_activity(String miaodao_activity) {
        MyLog.info(TAG, "set miaodao_activity=" + miaodao_activity);
        this.miaodao_activity = miaodao_activity;
    }

}
