/*
 * Holds the fields returned after a user-name login: session, account and merchant identifiers,
 * feature and status flags, and commission settings. Every field is a String stored exactly as
 * set, with no parsing, so numeric or flag meaning is left to callers and an unset field reads as
 * null. merchant_id is the only field with a default. toString lists the fields and appends the
 * parent's output.
 */
package com.ixdevo.android.qpayappdo.bean;

/**
 * 用户名登陆后返回的实体
 */

public class UserLoginResultBean extends BaseBean {

    /**
     * Each field is paired with a plain getter and setter that add no checks, so any value,
     * including null or "", is stored as given.
     */
    private String session_id;
    private String user_name;
    /**
     * merchant_statue and merchant_status are separate fields, each with its own accessors, so
     * setting one leaves the other unchanged.
     */
    private String merchant_statue;
    private String merchant_status;
    private String bank_account_type;
    private String bank_holder;
    private String phone_no;
    private String mobile;
    /**
     * Starts as "" instead of null, so getMerchant_id returns "" until a setter call replaces it;
     * setMerchant_id(null) still stores null.
     */
    private String merchant_id = "";
    private String merchant_dev_type;//设备类别
    private String merchant_myself_name;
    private String upsm_flag;
    /**
     * The commission fields are strings as received. A caller that needs a number must parse them
     * and handle null, "" or malformed text itself.
     */
    private String debit_t0_commisson;
    private String credit_t0_commisson;
    private String merchant_type;
    private String debit_t0_commisson_fix;
    private String credit_t0_commisson_fix;
    private String deduct_t0_commisson;
    private String credit_t1_commisson;
    private String no_commisson_limit;
    private String debit_t1_commisson;
    private String oversea_t1_commisson;
    private String oversea_t0_commisson;
    private String deduct_t1_commisson;
    /**
     * The visibility and status flags are plain strings with no fixed set of values here, so
     * comparing them is up to callers.
     */
    private String wx_class;
    private String wexin_pay_visible_flag;
    private String alipay_pay_visible_flag;
    private String wx_goods_type;
    private String advertise_status;
    private String precreate;
    private String wx_merchant_flag;
    private String value_voucher;
    private String shb_status;
    private String t0_settle;
    private String ibeacon_status;
    private String wx_merchant_1_flag;
    private String category;
    private String uploadsign;
    private String alipay_status;//支付宝服务状态
    private String debit_t1_commisson_max;
    private String scan_yes;
    private String read_card_merchant_flag;
    private String old_commisson;
    private String old_commisson_max;
    /**
     * The only field whose name starts with an uppercase letter; its accessors are
     * getSpecialMerchantType and setSpecialMerchantType.
     */
    private String SpecialMerchantType;//是否特殊商户




    public String getUploadsign() {
        return uploadsign;
    }

    public void setUploadsign(String uploadsign) {
        this.uploadsign = uploadsign;
    }

    public String getAlipay_status() {
        return alipay_status;
    }

    public void setAlipay_status(String alipay_status) {
        this.alipay_status = alipay_status;
    }

    public String getMerchant_status() {
        return merchant_status;
    }

    public void setMerchant_status(String merchant_status) {
        this.merchant_status = merchant_status;
    }

    public String getIbeacon_status() {
        return ibeacon_status;
    }

    public void setIbeacon_status(String ibeacon_status) {
        this.ibeacon_status = ibeacon_status;
    }


    public String getT0_settle() {
        return t0_settle;
    }

    public void setT0_settle(String t0_settle) {
        this.t0_settle = t0_settle;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getMerchant_statue() {
        return merchant_statue;
    }

    public void setMerchant_statue(String merchant_statue) {
        this.merchant_statue = merchant_statue;
    }

    public String getBank_account_type() {
        return bank_account_type;
    }

    public void setBank_account_type(String bank_account_type) {
        this.bank_account_type = bank_account_type;
    }

    public String getBank_holder() {
        return bank_holder;
    }

    public void setBank_holder(String bank_holder) {
        this.bank_holder = bank_holder;
    }

    public String getPhone_no() {
        return phone_no;
    }

    public void setPhone_no(String phone_no) {
        this.phone_no = phone_no;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Returns "" rather than null when no setter has run, because of the field initialiser.
     */
    public String getMerchant_id() {
        return merchant_id;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public String getMerchant_dev_type() {
        return merchant_dev_type;
    }

    public void setMerchant_dev_type(String merchant_dev_type) {
        this.merchant_dev_type = merchant_dev_type;
    }

    public String getMerchant_myself_name() {
        return merchant_myself_name;
    }

    public void setMerchant_myself_name(String merchant_myself_name) {
        this.merchant_myself_name = merchant_myself_name;
    }

    public String getUpsm_flag() {
        return upsm_flag;
    }

    public void setUpsm_flag(String upsm_flag) {
        this.upsm_flag = upsm_flag;
    }

    public String getDebit_t0_commisson() {
        return debit_t0_commisson;
    }

    public void setDebit_t0_commisson(String debit_t0_commisson) {
        this.debit_t0_commisson = debit_t0_commisson;
    }

    public String getCredit_t0_commisson() {
        return credit_t0_commisson;
    }

    public void setCredit_t0_commisson(String credit_t0_commisson) {
        this.credit_t0_commisson = credit_t0_commisson;
    }

    public String getMerchant_type() {
        return merchant_type;
    }

    public void setMerchant_type(String merchant_type) {
        this.merchant_type = merchant_type;
    }

    public String getDebit_t0_commisson_fix() {
        return debit_t0_commisson_fix;
    }

    public void setDebit_t0_commisson_fix(String debit_t0_commisson_fix) {
        this.debit_t0_commisson_fix = debit_t0_commisson_fix;
    }

    public String getCredit_t0_commisson_fix() {
        return credit_t0_commisson_fix;
    }

    public void setCredit_t0_commisson_fix(String credit_t0_commisson_fix) {
        this.credit_t0_commisson_fix = credit_t0_commisson_fix;
    }

    public String getDeduct_t0_commisson() {
        return deduct_t0_commisson;
    }

    public void setDeduct_t0_commisson(String deduct_t0_commisson) {
        this.deduct_t0_commisson = deduct_t0_commisson;
    }

    public String getCredit_t1_commisson() {
        return credit_t1_commisson;
    }

    public void setCredit_t1_commisson(String credit_t1_commisson) {
        this.credit_t1_commisson = credit_t1_commisson;
    }

    public String getNo_commisson_limit() {
        return no_commisson_limit;
    }

    public void setNo_commisson_limit(String no_commisson_limit) {
        this.no_commisson_limit = no_commisson_limit;
    }

    public String getDebit_t1_commisson() {
        return debit_t1_commisson;
    }

    public void setDebit_t1_commisson(String debit_t1_commisson) {
        this.debit_t1_commisson = debit_t1_commisson;
    }

    public String getOversea_t1_commisson() {
        return oversea_t1_commisson;
    }

    public void setOversea_t1_commisson(String oversea_t1_commisson) {
        this.oversea_t1_commisson = oversea_t1_commisson;
    }

    public String getOversea_t0_commisson() {
        return oversea_t0_commisson;
    }

    public void setOversea_t0_commisson(String oversea_t0_commisson) {
        this.oversea_t0_commisson = oversea_t0_commisson;
    }

    public String getDeduct_t1_commisson() {
        return deduct_t1_commisson;
    }

    public void setDeduct_t1_commisson(String deduct_t1_commisson) {
        this.deduct_t1_commisson = deduct_t1_commisson;
    }

    public String getWx_class() {
        return wx_class;
    }

    public void setWx_class(String wx_class) {
        this.wx_class = wx_class;
    }

    public String getWexin_pay_visible_flag() {
        return wexin_pay_visible_flag;
    }

    public void setWexin_pay_visible_flag(String wexin_pay_visible_flag) {
        this.wexin_pay_visible_flag = wexin_pay_visible_flag;
    }

    public String getAlipay_pay_visible_flag() {
        return alipay_pay_visible_flag;
    }

    public void setAlipay_pay_visible_flag(String alipay_pay_visible_flag) {
        this.alipay_pay_visible_flag = alipay_pay_visible_flag;
    }

    public String getWx_goods_type() {
        return wx_goods_type;
    }

    public void setWx_goods_type(String wx_goods_type) {
        this.wx_goods_type = wx_goods_type;
    }

    public String getAdvertise_status() {
        return advertise_status;
    }

    public void setAdvertise_status(String advertise_status) {
        this.advertise_status = advertise_status;
    }

    public String getPrecreate() {
        return precreate;
    }

    public void setPrecreate(String precreate) {
        this.precreate = precreate;
    }

    public String getWx_merchant_flag() {
        return wx_merchant_flag;
    }

    public void setWx_merchant_flag(String wx_merchant_flag) {
        this.wx_merchant_flag = wx_merchant_flag;
    }

    public String getValue_voucher() {
        return value_voucher;
    }

    public void setValue_voucher(String value_voucher) {
        this.value_voucher = value_voucher;
    }

    public String getShb_status() {
        return shb_status;
    }

    public void setShb_status(String shb_status) {
        this.shb_status = shb_status;
    }

    public String getWx_merchant_1_flag() {
        return wx_merchant_1_flag;
    }

    public void setWx_merchant_1_flag(String wx_merchant_1_flag) {
        this.wx_merchant_1_flag = wx_merchant_1_flag;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDebit_t1_commisson_max() {
        return debit_t1_commisson_max;
    }

    public void setDebit_t1_commisson_max(String debit_t1_commisson_max) {
        this.debit_t1_commisson_max = debit_t1_commisson_max;
    }

    public String getScan_yes() {
        return scan_yes;
    }

    public void setScan_yes(String scan_yes) {
        this.scan_yes = scan_yes;
    }

    public String getRead_card_merchant_flag() {
        return read_card_merchant_flag;
    }

    public void setRead_card_merchant_flag(String read_card_merchant_flag) {
        this.read_card_merchant_flag = read_card_merchant_flag;
    }

    public String getOld_commisson() {
        return old_commisson;
    }

    public void setOld_commisson(String old_commisson) {
        this.old_commisson = old_commisson;
    }

    public String getOld_commisson_max() {
        return old_commisson_max;
    }

    public void setOld_commisson_max(String old_commisson_max) {
        this.old_commisson_max = old_commisson_max;
    }

    public String getSpecialMerchantType() {
        return SpecialMerchantType;
    }

    /**
     * The parameter name differs from the field by case, so the assignment needs no this prefix.
     */
    public void setSpecialMerchantType(String specialMerchantType) {
        SpecialMerchantType = specialMerchantType;
    }


    /**
     * Field names appear in ASCII order, which puts SpecialMerchantType first because uppercase
     * letters sort before lowercase. super.toString() is appended after the closing brace.
     */
    @Override
    public String toString() {
        // Values are concatenated directly, so a null field prints as the text null inside the
        // quotes.
        return "UserLoginResultBean{" +
                "SpecialMerchantType='" + SpecialMerchantType + '\'' +
                ", advertise_status='" + advertise_status + '\'' +
                ", alipay_pay_visible_flag='" + alipay_pay_visible_flag + '\'' +
                ", alipay_status='" + alipay_status + '\'' +
                ", bank_account_type='" + bank_account_type + '\'' +
                ", bank_holder='" + bank_holder + '\'' +
                ", category='" + category + '\'' +
                ", credit_t0_commisson='" + credit_t0_commisson + '\'' +
                ", credit_t0_commisson_fix='" + credit_t0_commisson_fix + '\'' +
                ", credit_t1_commisson='" + credit_t1_commisson + '\'' +
                ", debit_t0_commisson='" + debit_t0_commisson + '\'' +
                ", debit_t0_commisson_fix='" + debit_t0_commisson_fix + '\'' +
                ", debit_t1_commisson='" + debit_t1_commisson + '\'' +
                ", debit_t1_commisson_max='" + debit_t1_commisson_max + '\'' +
                ", deduct_t0_commisson='" + deduct_t0_commisson + '\'' +
                ", deduct_t1_commisson='" + deduct_t1_commisson + '\'' +
                ", ibeacon_status='" + ibeacon_status + '\'' +
                ", merchant_dev_type='" + merchant_dev_type + '\'' +
                ", merchant_id='" + merchant_id + '\'' +
                ", merchant_myself_name='" + merchant_myself_name + '\'' +
                ", merchant_statue='" + merchant_statue + '\'' +
                ", merchant_status='" + merchant_status + '\'' +
                ", merchant_type='" + merchant_type + '\'' +
                ", no_commisson_limit='" + no_commisson_limit + '\'' +
                ", old_commisson='" + old_commisson + '\'' +
                ", old_commisson_max='" + old_commisson_max + '\'' +
                ", oversea_t0_commisson='" + oversea_t0_commisson + '\'' +
                ", oversea_t1_commisson='" + oversea_t1_commisson + '\'' +
                ", phone_no='" + phone_no + '\'' +
                ", precreate='" + precreate + '\'' +
                ", read_card_merchant_flag='" + read_card_merchant_flag + '\'' +
                ", scan_yes='" + scan_yes + '\'' +
                ", session_id='" + session_id + '\'' +
                ", shb_status='" + shb_status + '\'' +
                ", t0_settle='" + t0_settle + '\'' +
                ", uploadsign='" + uploadsign + '\'' +
                ", upsm_flag='" + upsm_flag + '\'' +
                ", user_name='" + user_name + '\'' +
                ", value_voucher='" + value_voucher + '\'' +
                ", wexin_pay_visible_flag='" + wexin_pay_visible_flag + '\'' +
                ", wx_class='" + wx_class + '\'' +
                ", wx_goods_type='" + wx_goods_type + '\'' +
                ", wx_merchant_1_flag='" + wx_merchant_1_flag + '\'' +
                ", wx_merchant_flag='" + wx_merchant_flag + '\'' +
                "} " + super.toString();
    }
}
