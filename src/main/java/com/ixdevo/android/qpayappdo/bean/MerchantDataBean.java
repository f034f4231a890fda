/*
 * Holds a merchant's registration and verification record as plain string fields: business
 * licence, ID card, settlement bank account, store photos, signed protocol pages and audit
 * progress. Most getters replace a null field with an empty string and store that back, so once
 * read the field itself is no longer null. A smaller set of getters return the raw value and can
 * still yield null. Audit levels are numeric strings starting at "0": isCurrentLevelAnditPass
 * compares them as integers, and getMerchantLevelNameTxt maps the passed level to a display label.
 */
package com.ixdevo.android.qpayappdo.bean;

import android.text.TextUtils;

import com.ixdevo.android.leposnetwork.util.MyLog;

public class MerchantDataBean {
    private String sessionid;
    private String business_license_no;      //营业执照编号
    private String business_license_front_photo;  //营业执照正面照片
    private String business_license_name;      //营业执照名称
    private String business_license_addr;      //营业执照地址
    private String merchant_id;      //商户编号
    private String idcard;      //身份证号码
    private String idcard_front_photo;      //身份证正面照片
    private String idcard_back_photo;      //身份证背面照片
    private String store_name;
    private String ext;
    private String account_type;      //账户类型
    private String province;      //所在省
    private String city;      //所在地市
    private String area;      //所在区县
    private String applicant;      //申请人
    private String mobile;          //手机号
    private String bank_name;      //结算银行名称
    private String bank_name_code;      //结算银行名称代码
    private String bank_account;      //银行卡号/结算账户
    private String bank_holder;      //银行卡持卡人/开户名称
    private String bank_branch;      //开户支行
    /**
     * Bank location is held both as names and as codes. Each name and code is set on its own, and
     * nothing in this class keeps a name and its code in step.
     */
    private String bank_province;
    private String bank_province_code;
    private String bank_city;
    private String bank_city_code;
    private String unionpay_code;
    private String bankcard_front_photo;      //银行卡正面图片
    private String bank_phone;      //银行预留手机号码
    private String idcard_hand_photo;     //手持身份证照片
    private String store_door_photo;      //店铺门头照片
    private String store_inside_photo;      //店铺内景照片
    private String store_checkstand_photo;      //收银台照片
    private String store_certificate_photo;     //电子地图委托授权书照片
    private String address;      //联系地址
    private String change_bank_acount;      //是否修改银行帐号
    private String face_recognize_facepic;      //人脸识别照片数据
    private String merchant_protocol_page1;      //第1页商户协议
    private String merchant_protocol_page2;      //第2页商户协议
    //认证信息
    private String bCertifyPass;
    /**
     * Kept as a string and never parsed here. getCentifyCount returns "" rather than a number when
     * unset, so a caller that parses it must handle the empty case.
     */
    private String centifyCount;
    private String bAutoCertify;
    private String photo_name;

    private String data;
    /**
     * Has no default, so getAudit_status returns null until a value is set.
     */
    private String audit_status;
    /**
     * All three level fields start at "0" and hold integer strings. Of the three, only
     * audit_pass_level is parsed in this class, in isCurrentLevelAnditPass.
     */
    private String audit_pass_level = "0"; //商户达到了审核通过的某一级别
    private String auditting_level = "0"; //商户正在审核的某一级别
    private String request_level = "0"; //商户要求或请求的级别
    /**
     * Has no default, and its getter does no defaulting, so it reads as null until set.
     */
    private String nopass_reason;
    //限制账号修改
    private boolean can_account_modify;
    //快捷支付层级开关
    private String quick_pay_layer_switch = "1";
    //是否是VIP用户
    private String is_vip = "0";

    /**
     * Reads the flag directly. It is false by the Java boolean default until the field is
     * assigned.
     */
    public boolean canModifyAccount() {
        return can_account_modify;
    }

    /**
     * This null-to-empty pattern is shared by most getters. A null field is replaced with "" and
     * written back, so the next call finds "". A later setter call with null restores null until
     * the next read.
     */
    public String getAccount_type() {
        if (account_type == null) account_type = "";
        return account_type;
    }

    public String getAddress() {
        if (address == null) address = "";
        return address;
    }

    public String getApplicant() {
        if (applicant == null) applicant = "";
        return applicant;
    }

    public String getArea() {
        if (area == null) area = "";
        return area;
    }

    /**
     * Returns true when the passed level, parsed as an integer, is at least the requested level.
     * Example: audit_pass_level "3" with level "2" gives 3 >= 2, so true; with level "4" it gives
     * false. It reads the field directly rather than through getAudit_pass_level, so an empty or
     * null field gives false here even though the getter would report "1". A null or non-numeric
     * argument makes parseInt throw; the exception is passed to MyLog.info and the method returns
     * false.
     */
    public boolean isCurrentLevelAnditPass(String level) {
        try {
            return !TextUtils.isEmpty(audit_pass_level) && Integer.parseInt(audit_pass_level) >= Integer.parseInt(level);
        } catch (Exception e) {
            MyLog.info(e);
            return false;
        }
    }

    /**
     * Unlike the other defaulting getters, this one replaces an empty or null level with "1", not
     * "", and stores it back. After this call, isCurrentLevelAnditPass and getMerchantLevelNameTxt
     * also see "1".
     */
    public String getAudit_pass_level() {
        if (TextUtils.isEmpty(audit_pass_level))
            audit_pass_level = "1";
        return audit_pass_level;
    }

    /**
     * Returns the raw value, since this getter does no defaulting.
     */
    public String getAudit_status() {
        return audit_status;
    }

    //获取已经提交还未通过审核的级别
    public String getAuditting_level() {
        // Returns the stored string as is. It starts at "0", but a setter call with null makes it
        // return null.
        return auditting_level;
    }

    /**
     * Uses the same write-back as getAccount_type. An empty result cannot be told apart from an
     * account explicitly set to "".
     */
    public String getBank_account() {
        if (bank_account == null) {
            bank_account = "";
        }
        return bank_account;
    }

    public String getBank_branch() {
        if (bank_branch == null) {
            bank_branch = "";
        }
        return bank_branch;
    }

    public String getBank_city() {
        if (bank_city == null) bank_city = "";
        return bank_city;
    }

    public String getBank_city_code() {
        if (bank_city_code == null) bank_city_code = "";
        return bank_city_code;
    }

    public String getBank_holder() {
        if (bank_holder == null) bank_holder = "";
        return bank_holder;
    }

    public String getBank_name() {
        if (bank_name == null) {
            bank_name = "";
        }
        return bank_name;
    }

    public String getBank_name_code() {
        if (bank_name_code == null) bank_name_code = "";
        return bank_name_code;
    }

    public String getBank_phone() {
        if (bank_phone == null) bank_phone = "";
        return bank_phone;
    }

    public String getBank_province() {
        if (bank_province == null) bank_province = "";
        return bank_province;
    }

    public String getBank_province_code() {
        if (bank_province_code == null) bank_province_code = "";
        return bank_province_code;
    }

    public String getBankcard_front_photo() {
        if (bankcard_front_photo == null) {
            bankcard_front_photo = "";
        }
        return bankcard_front_photo;
    }

    public String getBusiness_license_addr() {
        if (business_license_addr == null) {
            business_license_addr = "";
        }
        return business_license_addr;
    }

    public String getBusiness_license_front_photo() {
        if (business_license_front_photo == null) {
            business_license_front_photo = "";
        }
        return business_license_front_photo;
    }

    public String getBusiness_license_name() {
        if (business_license_name == null) {
            business_license_name = "";
        }
        return business_license_name;
    }

    public String getBusiness_license_no() {
        if (business_license_no == null) {
            business_license_no = "";
        }
        return business_license_no;
    }

    public String getCentifyCount() {
        if (centifyCount == null) centifyCount = "";
        return centifyCount;
    }

    public String getCity() {
        if (city == null) city = "";
        return city;
    }

    /**
     * Returns the raw value, which can be null because there is no defaulting.
     */
    public String getData() {
        return data;
    }

    public String getExt() {
        return ext;
    }

    /**
     * Unlike the other photo getters, this one does no null defaulting, so callers get null when
     * no picture data has been set.
     */
    public String getFace_recognize_facepic() {
        return face_recognize_facepic;
    }

    public String getIdcard() {
        if (idcard == null) {
            idcard = "";
        }
        return idcard;
    }

    public String getIdcard_back_photo() {
        if (idcard_back_photo == null) idcard_back_photo = "";
        return idcard_back_photo;
    }

    public String getIdcard_front_photo() {
        if (idcard_front_photo == null) idcard_front_photo = "";
        return idcard_front_photo;
    }

    public String getIdcard_hand_photo() {
        if (idcard_hand_photo == null) idcard_hand_photo = "";
        return idcard_hand_photo;
    }

    /**
     * Returns "0" unless replaced through setIs_vip; isVip interprets the value.
     */
    public String getIs_vip() {
        return is_vip;
    }

    /**
     * Any value other than exactly "0" counts as VIP, so both "" and "1" return true. It calls
     * equals on the field, so it needs is_vip to be non-null.
     */
    public boolean isVip() {
        return !is_vip.equals("0");
    }

    /**
     * Maps the passed level to a label: "1" is registered, "2" basic, "3" verified and "4"
     * enterprise user. Null, the "0" default, "" and any other value all fall to the registered
     * label. So reading the field directly gives the same label as the "1" that
     * getAudit_pass_level would substitute.
     */
    public String getMerchantLevelNameTxt() {
        if (audit_pass_level == null) return "注册用户";
        switch (audit_pass_level) {
            case "1":
                return "注册用户";
            case "2":
                return "基础用户";
            case "3":
                return "认证用户";
            case "4":
                return "企业用户";
            default:
                return "注册用户";
        }
    }

    public String getMerchant_id() {
        if (merchant_id == null) merchant_id = "";
        return merchant_id;
    }

    public String getMerchant_protocol_page1() {
        if (merchant_protocol_page1 == null) merchant_protocol_page1 = "";
        return merchant_protocol_page1;
    }

    public String getMerchant_protocol_page2() {
        if (merchant_protocol_page2 == null) merchant_protocol_page2 = "";
        return merchant_protocol_page2;
    }

    /**
     * Returns the raw value, possibly null, unlike getBank_phone, which defaults to "".
     */
    public String getMobile() {
        return mobile;
    }

    /**
     * Has no defaulting, so it returns null when no reason has been set.
     */
    public String getNopass_reason() {
        return nopass_reason;
    }

    public String getPhoto_name() {
        if (photo_name == null) photo_name = "";
        return photo_name;
    }

    public String getProvince() {
        if (province == null) province = "";
        return province;
    }

    /**
     * Defaults to "1". It is not parsed here, so callers compare the string.
     */
    public String getQuick_pay_layer_switch() {
        return quick_pay_layer_switch;
    }

    /**
     * Starts at "0" and is returned without defaulting on read.
     */
    public String getRequest_level() {
        return request_level;
    }

    public String getSessionid() {
        if (sessionid == null) sessionid = "";
        return sessionid;
    }

    public String getStore_certificate_photo() {
        if (store_certificate_photo == null) {
            store_certificate_photo = "";
        }
        return store_certificate_photo;
    }

    public String getStore_checkstand_photo() {
        if (store_checkstand_photo == null) {
            store_checkstand_photo = "";
        }
        return store_checkstand_photo;
    }

    public String getStore_door_photo() {
        if (store_door_photo == null) store_door_photo = "";
        return store_door_photo;
    }

    public String getStore_inside_photo() {
        if (store_inside_photo == null) store_inside_photo = "";
        return store_inside_photo;
    }

    public String getStore_name() {
        if (store_name == null) {
            store_name = "";
        }
        return store_name;
    }

    public String getUnionpay_code() {
        if (unionpay_code == null) unionpay_code = "";
        return unionpay_code;
    }

    /**
     * The username field is declared after the getters, but this getter uses the same
     * null-to-empty write-back as the others.
     */
    public String getUsername() {
        if (username == null) username = "";
        return username;
    }

    public String getbAutoCertify() {
        if (bAutoCertify == null) bAutoCertify = "";
        return bAutoCertify;
    }

    public String getbCertifyPass() {
        if (bCertifyPass == null) bCertifyPass = "";
        return bCertifyPass;
    }

    private String username;

    /**
     * Setters store the value unchanged, null included. Any defaulting happens only in the
     * getters.
     */
    public void setAccount_type(String account_type) {
        this.account_type = account_type;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setApplicant(String applicant) {
        this.applicant = applicant;
    }

    public void setArea(String area) {
        this.area = area;
    }

    /**
     * Does no numeric check. A non-numeric value makes isCurrentLevelAnditPass return false for
     * every level and makes getMerchantLevelNameTxt return the registered label.
     */
    public void setAudit_pass_level(String audit_pass_level) {
        this.audit_pass_level = audit_pass_level;
    }

    public void setAudit_status(String audit_status) {
        this.audit_status = audit_status;
    }

    public void setAuditting_level(String auditting_level) {
        this.auditting_level = auditting_level;
    }

    public void setBank_account(String bank_account) {
        this.bank_account = bank_account;
    }

    public void setBank_branch(String bank_branch) {
        this.bank_branch = bank_branch;
    }

    public void setBank_city(String bank_city) {
        this.bank_city = bank_city;
    }

    public void setBank_city_code(String bank_city_code) {
        this.bank_city_code = bank_city_code;
    }

    public void setBank_holder(String bank_holder) {
        this.bank_holder = bank_holder;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public void setBank_name_code(String bank_name_code) {
        this.bank_name_code = bank_name_code;
    }

    public void setBank_phone(String bank_phone) {
        this.bank_phone = bank_phone;
    }

    public void setBank_province(String bank_province) {
        this.bank_province = bank_province;
    }

    public void setBank_province_code(String bank_province_code) {
        this.bank_province_code = bank_province_code;
    }

    public void setBankcard_front_photo(String bankcard_front_photo) {
        this.bankcard_front_photo = bankcard_front_photo;
    }

    public void setBusiness_license_addr(String business_license_addr) {
        this.business_license_addr = business_license_addr;
    }

    public void setBusiness_license_front_photo(String business_license_front_photo) {
        this.business_license_front_photo = business_license_front_photo;
    }

    public void setBusiness_license_name(String business_license_name) {
        this.business_license_name = business_license_name;
    }

    public void setBusiness_license_no(String business_license_no) {
        this.business_license_no = business_license_no;
    }

    public void setCentifyCount(String centifyCount) {
        this.centifyCount = centifyCount;
    }

    public void setChange_bank_acount(String change_bank_acount) {
        this.change_bank_acount = change_bank_acount;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setFace_recognize_facepic(String face_recognize_facepic) {
        this.face_recognize_facepic = face_recognize_facepic;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public void setIdcard_back_photo(String idcard_back_photo) {
        this.idcard_back_photo = idcard_back_photo;
    }

    public void setIdcard_front_photo(String idcard_front_photo) {
        this.idcard_front_photo = idcard_front_photo;
    }

    public void setIdcard_hand_photo(String idcard_hand_photo) {
        this.idcard_hand_photo = idcard_hand_photo;
    }

    /**
     * Any value but "0" makes isVip return true. Passing null makes isVip throw a
     * NullPointerException.
     */
    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public void setMerchant_protocol_page1(String merchant_protocol_page1) {
        this.merchant_protocol_page1 = merchant_protocol_page1;
    }

    public void setMerchant_protocol_page2(String merchant_protocol_page2) {
        this.merchant_protocol_page2 = merchant_protocol_page2;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNopass_reason(String nopass_reason) {
        this.nopass_reason = nopass_reason;
    }

    public void setPhoto_name(String photo_name) {
        this.photo_name = photo_name;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    /**
     * Replaces the "1" default. A null passed here is what the getter returns.
     */
    public void setQuick_pay_layer_switch(String quick_pay_layer_switch) {
        this.quick_pay_layer_switch = quick_pay_layer_switch;
    }

    public void setRequest_level(String request_level) {
        this.request_level = request_level;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public void setStore_certificate_photo(String store_certificate_photo) {
        this.store_certificate_photo = store_certificate_photo;
    }

    public void setStore_checkstand_photo(String store_checkstand_photo) {
        this.store_checkstand_photo = store_checkstand_photo;
    }

    public void setStore_door_photo(String store_door_photo) {
        this.store_door_photo = store_door_photo;
    }

    public void setStore_inside_photo(String store_inside_photo) {
        this.store_inside_photo = store_inside_photo;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public void setUnionpay_code(String unionpay_code) {
        this.unionpay_code = unionpay_code;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setbAutoCertify(String bAutoCertify) {
        this.bAutoCertify = bAutoCertify;
    }

    /**
     * Stored as a string. getbCertifyPass returns "" rather than a boolean when unset.
     */
    public void setbCertifyPass(String bCertifyPass) {
        this.bCertifyPass = bCertifyPass;
    }
}
