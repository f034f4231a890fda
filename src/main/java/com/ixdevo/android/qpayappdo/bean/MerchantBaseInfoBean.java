/*
 * Holds one merchant's profile, bank, document and review fields as strings, and derives edit
 * permissions and review labels from a few of them. Every field starts as an empty string except
 * bank_phoneno and audit_state, which stay null until set, so code reading those two getters has
 * to allow for null. Each derived check tests emptiness before comparing exact text, so null,
 * empty and any unrecognised code all give the same answer. The six isAllowModify checks decode
 * one shared bit mask held as a decimal string, while the other checks each read their own status
 * field.
 */
package com.ixdevo.android.qpayappdo.bean;

import android.text.TextUtils;

public class MerchantBaseInfoBean {
    /**
     * Unlike most fields it has no empty-string default, so getBank_phoneno returns null until
     * setBank_phoneno runs.
     */
    private String bank_phoneno;
    private String applicant = "";
    private String merchant_id = "";
    private String mobile = "";
    private String province = "";
    private String city = "";
    private String email = "";
    private String agent_id = "";
    private String merchant_name = "";
    private String merchant_type_id = "";
    /**
     * isPersonalMerchant judges by this name alone and never reads merchant_type_id, so if the id
     * and the name disagree, the name wins.
     */
    private String merchant_type_name = "";
    private String category_id = "";
    private String category_name = "";
    /**
     * isSHBVerify reports the in-review state only when this is non-empty and lb305_state is "0".
     */
    private String shb_pic = "";
    private String idcard = "";
    private String trade = "";
    private String trade_parent = "";
    private String address = "";
    private String bank_account = "";
    private String bank_holder = "";
    private String bank_name = "";
    private String bank_name_code = "";
    private String bank_area = "";
    private String bank_area_code = "";
    private String bank_city = "";
    private String bank_city_code = "";
    private String bank_branch = "";
    private String idcard_hand = "";
    private String idcard_front = "";
    private String idcard_back = "";
    private String bankcard_front = "";
    private String bankcard_back = "";
    private String business_license = "";
    private String business_license_p = "";
    private String business_license_c = "";
    private String cashier_desk = "";
    private String business_inside = "";
    private String address_prove = "";              //经营场地证明
    private String direct_sell_prove = "";          //直销确认书
    private String net_shop_cert = "";              //网店证明
    private String bank_credit_cert = "";           //银行要求行业授权函
    private String credit_card_cert = "";           //信用卡授权书
    private String personal_tax_prove = "";         //个人纳税证明
    private String rent_protocol = "";
    private String door_photo = "";
    private String organization_code = "";
    private String other = "";
    private String status = "";
    private String nopass_reason = "";
    private String license = "";
    /**
     * getSHBText reads this review code. "0" (with shb_pic set), "1" and "2" each produce a label,
     * and any other value, empty included, produces an empty label.
     */
    private String lb305_state = "";
    private String lb305_remark = "";
    /**
     * isShangHuiBaoOpen is true only for the exact value "1".
     */
    private String shb_state = "";
    private String operator_id = "";
    private String bank_account_type_id = "";
    private String bank_account_type_name = "";
    /**
     * isMPOSVerify matches "1" and isMPOSVerifyPass matches "3". For a non-personal merchant,
     * isAllowModifyMerchantType treats every other value, empty included, as allowing a type
     * change.
     */
    private String register_status = "";
    private String register_nopass_reason = "";
    private String bank_branch_code = "";
    /**
     * A decimal integer string whose low six bits each lock one edit, and a set bit forbids it.
     * The bits are read by isAllowModifyApplicant (0x01), isAllowModifyIdCard (0x02),
     * isAllowModifyProvinceCity (0x04), isAllowModifyBankAccountType (0x08), isAllowModifyIDPhoto
     * (0x10) and isAllowModifyBusinessLicensePhoto (0x20).
     */
    private String modify_once_bit_flag = "";
    /**
     * checkIfShowUpdateWepayFreeBy78Flag needs exactly "0" here. isWepayOpen accepts "1" either
     * here or in the next flag.
     */
    private String commission_by_weixin_78_flag = "";
    private String commission_by_weixin_100_flag = "";
    /**
     * Starts null rather than empty. isWxVerifying matches "6", and isWxNotAllowChange matches "6"
     * or "1".
     */
    private String audit_state; //综合审核状态

    public String getApplicant() {
        return applicant;
    }

    public void setApplicant(String applicant) {
        this.applicant = applicant;
    }

    public String getMerchant_id() {
        return merchant_id;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAgent_id() {
        return agent_id;
    }

    public void setAgent_id(String agent_id) {
        this.agent_id = agent_id;
    }

    public String getMerchant_name() {
        return merchant_name;
    }

    public void setMerchant_name(String merchant_name) {
        this.merchant_name = merchant_name;
    }

    public String getMerchant_type_id() {
        return merchant_type_id;
    }

    public void setMerchant_type_id(String merchant_type_id) {
        this.merchant_type_id = merchant_type_id;
    }

    public String getMerchant_type_name() {
        return merchant_type_name;
    }

    public void setMerchant_type_name(String merchant_type_name) {
        this.merchant_type_name = merchant_type_name;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getShb_pic() {
        return shb_pic;
    }

    public void setShb_pic(String shb_pic) {
        this.shb_pic = shb_pic;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getTrade() {
        return trade;
    }

    public void setTrade(String trade) {
        this.trade = trade;
    }

    public String getTrade_parent() {
        return trade_parent;
    }

    public void setTrade_parent(String trade_parent) {
        this.trade_parent = trade_parent;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBank_account() {
        return bank_account;
    }

    public void setBank_account(String bank_account) {
        this.bank_account = bank_account;
    }

    public String getBank_holder() {
        return bank_holder;
    }

    public void setBank_holder(String bank_holder) {
        this.bank_holder = bank_holder;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getBank_name_code() {
        return bank_name_code;
    }

    public void setBank_name_code(String bank_name_code) {
        this.bank_name_code = bank_name_code;
    }

    public String getBank_area() {
        return bank_area;
    }

    public void setBank_area(String bank_area) {
        this.bank_area = bank_area;
    }

    public String getBank_area_code() {
        return bank_area_code;
    }

    public void setBank_area_code(String bank_area_code) {
        this.bank_area_code = bank_area_code;
    }

    public String getBank_city() {
        return bank_city;
    }

    public void setBank_city(String bank_city) {
        this.bank_city = bank_city;
    }

    public String getBank_city_code() {
        return bank_city_code;
    }

    public void setBank_city_code(String bank_city_code) {
        this.bank_city_code = bank_city_code;
    }

    public String getBank_branch() {
        return bank_branch;
    }

    public void setBank_branch(String bank_branch) {
        this.bank_branch = bank_branch;
    }

    public String getIdcard_hand() {
        return idcard_hand;
    }

    public void setIdcard_hand(String idcard_hand) {
        this.idcard_hand = idcard_hand;
    }

    public String getIdcard_front() {
        return idcard_front;
    }

    public void setIdcard_front(String idcard_front) {
        this.idcard_front = idcard_front;
    }

    public String getIdcard_back() {
        return idcard_back;
    }

    public void setIdcard_back(String idcard_back) {
        this.idcard_back = idcard_back;
    }

    public String getBankcard_front() {
        return bankcard_front;
    }

    public void setBankcard_front(String bankcard_front) {
        this.bankcard_front = bankcard_front;
    }

    public String getBankcard_back() {
        return bankcard_back;
    }

    public void setBankcard_back(String bankcard_back) {
        this.bankcard_back = bankcard_back;
    }

    public String getBusiness_license() {
        return business_license;
    }

    public void setBusiness_license(String business_license) {
        this.business_license = business_license;
    }

    public String getBusiness_license_p() {
        return business_license_p;
    }

    public void setBusiness_license_p(String business_license_p) {
        this.business_license_p = business_license_p;
    }

    public String getBusiness_license_c() {
        return business_license_c;
    }

    public void setBusiness_license_c(String business_license_c) {
        this.business_license_c = business_license_c;
    }

    public String getCashier_desk() {
        return cashier_desk;
    }

    public void setCashier_desk(String cashier_desk) {
        this.cashier_desk = cashier_desk;
    }

    public String getBusiness_inside() {
        return business_inside;
    }

    public void setBusiness_inside(String business_inside) {
        this.business_inside = business_inside;
    }

    public String getAddress_prove() {
        return address_prove;
    }

    public void setAddress_prove(String address_prove) {
        this.address_prove = address_prove;
    }

    public String getDirect_sell_prove() {
        return direct_sell_prove;
    }

    public void setDirect_sell_prove(String direct_sell_prove) {
        this.direct_sell_prove = direct_sell_prove;
    }

    public String getNet_shop_cert() {
        return net_shop_cert;
    }

    public void setNet_shop_cert(String net_shop_cert) {
        this.net_shop_cert = net_shop_cert;
    }

    public String getBank_credit_cert() {
        return bank_credit_cert;
    }

    public void setBank_credit_cert(String bank_credit_cert) {
        this.bank_credit_cert = bank_credit_cert;
    }

    public String getCredit_card_cert() {
        return credit_card_cert;
    }

    public void setCredit_card_cert(String credit_card_cert) {
        this.credit_card_cert = credit_card_cert;
    }

    public String getPersonal_tax_prove() {
        return personal_tax_prove;
    }

    public void setPersonal_tax_prove(String personal_tax_prove) {
        this.personal_tax_prove = personal_tax_prove;
    }

    public String getRent_protocol() {
        return rent_protocol;
    }

    public void setRent_protocol(String rent_protocol) {
        this.rent_protocol = rent_protocol;
    }

    public String getDoor_photo() {
        return door_photo;
    }

    public void setDoor_photo(String door_photo) {
        this.door_photo = door_photo;
    }

    public String getOrganization_code() {
        return organization_code;
    }

    public void setOrganization_code(String organization_code) {
        this.organization_code = organization_code;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNopass_reason() {
        return nopass_reason;
    }

    public void setNopass_reason(String nopass_reason) {
        this.nopass_reason = nopass_reason;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public String getLb305_state() {
        return lb305_state;
    }

    public void setLb305_state(String lb305_state) {
        this.lb305_state = lb305_state;
    }

    public String getLb305_remark() {
        return lb305_remark;
    }

    public void setLb305_remark(String lb305_remark) {
        this.lb305_remark = lb305_remark;
    }

    public String getShb_state() {
        return shb_state;
    }

    public void setShb_state(String shb_state) {
        this.shb_state = shb_state;
    }

    public String getOperator_id() {
        return operator_id;
    }

    public void setOperator_id(String operator_id) {
        this.operator_id = operator_id;
    }

    public String getBank_account_type_id() {
        return bank_account_type_id;
    }

    public void setBank_account_type_id(String bank_account_type_id) {
        this.bank_account_type_id = bank_account_type_id;
    }

    public String getBank_account_type_name() {
        return bank_account_type_name;
    }

    public void setBank_account_type_name(String bank_account_type_name) {
        this.bank_account_type_name = bank_account_type_name;
    }

    public String getRegister_status() {
        return register_status;
    }

    public void setRegister_status(String register_status) {
        this.register_status = register_status;
    }

    public String getRegister_nopass_reason() {
        return register_nopass_reason;
    }

    public void setRegister_nopass_reason(String register_nopass_reason) {
        this.register_nopass_reason = register_nopass_reason;
    }

    public String getBank_branch_code() {
        return bank_branch_code;
    }

    public void setBank_branch_code(String bank_branch_code) {
        this.bank_branch_code = bank_branch_code;
    }

    public String getModify_once_bit_flag() {
        return modify_once_bit_flag;
    }

    public void setModify_once_bit_flag(String modify_once_bit_flag) {
        this.modify_once_bit_flag = modify_once_bit_flag;
    }

    public String getCommission_by_weixin_78_flag() {
        return commission_by_weixin_78_flag;
    }

    public void setCommission_by_weixin_78_flag(String commission_by_weixin_78_flag) {
        this.commission_by_weixin_78_flag = commission_by_weixin_78_flag;
    }

    public String getCommission_by_weixin_100_flag() {
        return commission_by_weixin_100_flag;
    }

    public void setCommission_by_weixin_100_flag(String commission_by_weixin_100_flag) {
        this.commission_by_weixin_100_flag = commission_by_weixin_100_flag;
    }

    /**
     * Returns null, not an empty string, if the value was never set, unlike the other getters
     * apart from getAudit_state.
     */
    public String getBank_phoneno() {
        return bank_phoneno;
    }

    public void setBank_phoneno(String bank_phoneno) {
        this.bank_phoneno = bank_phoneno;
    }

    /**
     * May return null, since audit_state has no default value.
     */
    public String getAudit_state() {
        return audit_state;
    }

    public void setAudit_state(String audit_state) {
        this.audit_state = audit_state;
    }

    /**
     * The personal check runs first, so it overrides register_status. After that, status "1" or
     * "3" forbids the change and anything else allows it. With an empty type name and
     * register_status "3" the result is true; with a non-personal name and status "2" both status
     * checks fail, so the result is also true.
     */
    public boolean isAllowModifyMerchantType() {
        if (isPersonalMerchant()) {
            return true;
        }
        if (isMPOSVerify()) {
            return false;
        }
        // Reached only for non-personal merchants whose status is not "1". It returns false for
        // "3" and true for any other value, such as "2" or empty.
        return !isMPOSVerifyPass();
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so a profile whose type name was never
     * filled in counts as personal here and in isAllowModifyMerchantType.
     */
    public boolean isPersonalMerchant() {
        if (TextUtils.isEmpty(merchant_type_name)) {
            return true;
        }
        // Matches the text 个人 anywhere in the name, so a longer name that contains it also counts
        // as personal.
        return merchant_type_name.contains("个人");
    }

    /**
     * The isEmpty check keeps null away from equals. Only the exact string "1" matches, so " 1" or
     * "01" do not.
     */
    public boolean isMPOSVerify() {
        return (!TextUtils.isEmpty(register_status) && register_status.equals("1"));
    }

    public boolean isMPOSVerifyPass() {
        // Matches only "3". Status "1" belongs to isMPOSVerify, which isAllowModifyMerchantType
        // tests first.
        return (!TextUtils.isEmpty(register_status) && register_status.equals("3"));
    }

    /**
     * Builds the review label from lb305_state and tries the in-review case through isSHBVerify
     * before the others. For example, lb305_state "0" with an empty shb_pic fails isSHBVerify, is
     * neither "1" nor "2", and so returns an empty label; with shb_pic set, the same state returns
     * the in-review text.
     */
    public String getSHBText() {
        if (TextUtils.isEmpty(lb305_state)) {
            return "";
        }
        if (isSHBVerify()) {
            return "审核中";
        }
        else if (lb305_state.equals("1")) {
            return "审核已通过";
        }
        else if (lb305_state.equals("2")) {
            return "审核未通过";
        }
        else {
            // Reached for "0" without shb_pic and for any code other than "0", "1" or "2".
            return "";
        }
    }

    /**
     * True only when both conditions hold: lb305_state is exactly "0" and shb_pic is non-empty.
     * Either one alone gives false.
     */
    public boolean isSHBVerify() {
        return (!TextUtils.isEmpty(lb305_state) && lb305_state.equals("0"))
                && (!TextUtils.isEmpty(shb_pic));
    }

    /**
     * Parses modify_once_bit_flag as a decimal int on every call and allows the edit only when bit
     * 0x01 is clear. For example, "5" is binary 101: bit 0x01 is set, so this returns false, while
     * isAllowModifyIdCard, which tests 0x02, returns true.
     */
    public boolean isAllowModifyApplicant() {
        if (!TextUtils.isEmpty(modify_once_bit_flag)) {
            try {
                // Integer.parseInt takes a leading sign, so "-1" parses with every bit set and
                // locks all six edits. Hex text such as "0x05", or a value beyond the int range,
                // throws instead.
                int intValue = Integer.parseInt(modify_once_bit_flag);
                return (intValue & 0x01) == 0;
            } catch (Exception e) {
            }
        }
        // Shared fallback for empty or null input and for parse failures swallowed by the catch,
        // so a missing or unreadable mask locks the edit.
        return false;
    }

    /**
     * Same parse as isAllowModifyApplicant but tests bit 0x02. "5" leaves the bit clear and allows
     * the edit; "2" or "-1" sets it and forbids the edit.
     */
    public boolean isAllowModifyIdCard() {
        if (!TextUtils.isEmpty(modify_once_bit_flag)) {
            try {
                int intValue = Integer.parseInt(modify_once_bit_flag);
                return (intValue & 0x02) == 0;
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Tests bit 0x04. "4" or "5" forbid the edit, while "0" or "3" allow it.
     */
    public boolean isAllowModifyProvinceCity() {
        if (!TextUtils.isEmpty(modify_once_bit_flag)) {
            try {
                int intValue = Integer.parseInt(modify_once_bit_flag);
                return (intValue & 0x04) == 0;
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Tests bit 0x08. "8" forbids the edit, and "7" (binary 0111) allows it.
     */
    public boolean isAllowModifyBankAccountType() {
        if (!TextUtils.isEmpty(modify_once_bit_flag)) {
            try {
                int intValue = Integer.parseInt(modify_once_bit_flag);
                return (intValue & 0x08) == 0;
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Tests bit 0x10, value 16. "16" or "48" forbid the edit, and "15" allows it.
     */
    public boolean isAllowModifyIDPhoto() {
        if (!TextUtils.isEmpty(modify_once_bit_flag)) {
            try {
                int intValue = Integer.parseInt(modify_once_bit_flag);
                return (intValue & 0x10) == 0;
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Tests bit 0x20, value 32. "48" (0x30) forbids both this edit and isAllowModifyIDPhoto, and
     * "63" forbids all six edits.
     */
    public boolean isAllowModifyBusinessLicensePhoto() {
        if (!TextUtils.isEmpty(modify_once_bit_flag)) {
            try {
                int intValue = Integer.parseInt(modify_once_bit_flag);
                return (intValue & 0x20) == 0;
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * 检查78费率商家是否显示升级百分百按钮
     * @return boolean
     */
    public boolean checkIfShowUpdateWepayFreeBy78Flag() {
        // True only for the exact text "0". Empty, null or "1" give false, and the 100 flag is
        // never consulted.
        return !TextUtils.isEmpty(commission_by_weixin_78_flag) && commission_by_weixin_78_flag.equals("0");
    }

    /**
     * Because audit_state has no default, the isEmpty check is what stops a never-set null from
     * reaching equals.
     */
    public boolean isWxVerifying() {
        return (!TextUtils.isEmpty(audit_state) && audit_state.equals("6"));
    }

    /**
     * Covers the "6" case of isWxVerifying plus "1", so whenever isWxVerifying is true this is
     * true as well.
     */
    public boolean isWxNotAllowChange() {
        return (!TextUtils.isEmpty(audit_state) && audit_state.equals("6"))
                || (!TextUtils.isEmpty(audit_state) && audit_state.equals("1"));
    }

    /**
     * Exact match on "1". Empty or any other code counts as not open.
     */
    public boolean isShangHuiBaoOpen() {
        return (!TextUtils.isEmpty(shb_state) && shb_state.equals("1"));
    }

    /**
     * True when either commission flag is exactly "1". So with the 78 flag at "0" and the 100 flag
     * at "1", this reports open while checkIfShowUpdateWepayFreeBy78Flag also returns true.
     */
    public boolean isWepayOpen() {
        return (!TextUtils.isEmpty(commission_by_weixin_78_flag) && commission_by_weixin_78_flag.equals("1"))
                || (!TextUtils.isEmpty(commission_by_weixin_100_flag) && commission_by_weixin_100_flag.equals("1"));
    }

    /**
     * Joins the fields in a fixed order through string concatenation, so a null field, such as an
     * unset bank_phoneno, appears as the text null.
     */
    @Override
    public String toString() {
        return "MerchantBaseInfoBean{" +
                "bank_phoneno='" + bank_phoneno + '\'' +
                ", applicant='" + applicant + '\'' +
                ", merchant_id='" + merchant_id + '\'' +
                ", mobile='" + mobile + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", email='" + email + '\'' +
                ", agent_id='" + agent_id + '\'' +
                ", merchant_name='" + merchant_name + '\'' +
                ", merchant_type_id='" + merchant_type_id + '\'' +
                ", merchant_type_name='" + merchant_type_name + '\'' +
                ", category_id='" + category_id + '\'' +
                ", category_name='" + category_name + '\'' +
                ", shb_pic='" + shb_pic + '\'' +
                ", idcard='" + idcard + '\'' +
                ", trade='" + trade + '\'' +
                ", trade_parent='" + trade_parent + '\'' +
                ", address='" + address + '\'' +
                ", bank_account='" + bank_account + '\'' +
                ", bank_holder='" + bank_holder + '\'' +
                ", bank_name='" + bank_name + '\'' +
                ", bank_name_code='" + bank_name_code + '\'' +
                ", bank_area='" + bank_area + '\'' +
                ", bank_area_code='" + bank_area_code + '\'' +
                ", bank_city='" + bank_city + '\'' +
                ", bank_city_code='" + bank_city_code + '\'' +
                ", bank_branch='" + bank_branch + '\'' +
                ", idcard_hand='" + idcard_hand + '\'' +
                ", idcard_front='" + idcard_front + '\'' +
                ", idcard_back='" + idcard_back + '\'' +
                ", bankcard_front='" + bankcard_front + '\'' +
                ", bankcard_back='" + bankcard_back + '\'' +
                ", business_license='" + business_license + '\'' +
                ", business_license_p='" + business_license_p + '\'' +
                ", business_license_c='" + business_license_c + '\'' +
                ", cashier_desk='" + cashier_desk + '\'' +
                ", business_inside='" + business_inside + '\'' +
                ", address_prove='" + address_prove + '\'' +
                ", direct_sell_prove='" + direct_sell_prove + '\'' +
                ", net_shop_cert='" + net_shop_cert + '\'' +
                ", bank_credit_cert='" + bank_credit_cert + '\'' +
                ", credit_card_cert='" + credit_card_cert + '\'' +
                ", personal_tax_prove='" + personal_tax_prove + '\'' +
                ", rent_protocol='" + rent_protocol + '\'' +
                ", door_photo='" + door_photo + '\'' +
                ", organization_code='" + organization_code + '\'' +
                ", other='" + other + '\'' +
                ", status='" + status + '\'' +
                ", nopass_reason='" + nopass_reason + '\'' +
                ", license='" + license + '\'' +
                ", lb305_state='" + lb305_state + '\'' +
                ", lb305_remark='" + lb305_remark + '\'' +
                ", shb_state='" + shb_state + '\'' +
                ", operator_id='" + operator_id + '\'' +
                ", bank_account_type_id='" + bank_account_type_id + '\'' +
                ", bank_account_type_name='" + bank_account_type_name + '\'' +
                ", register_status='" + register_status + '\'' +
                ", register_nopass_reason='" + register_nopass_reason + '\'' +
                ", bank_branch_code='" + bank_branch_code + '\'' +
                ", modify_once_bit_flag='" + modify_once_bit_flag + '\'' +
                ", commission_by_weixin_78_flag='" + commission_by_weixin_78_flag + '\'' +
                ", commission_by_weixin_100_flag='" + commission_by_weixin_100_flag + '\'' +
                '}';
    }
}
