package com.ixdevo.android.qpayappdo.bean;

/**
 * The settlement card of a QCard application (form fields of saveBankCard.do).
 */
public class QCardApplyBankCardInfoBean {
    private String accountNo;
    private String bankCode;
    private String bankName;
    private String branchCode;
    private String mobile;
    private String type;

    public String getAccountNo() {
        return accountNo;
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBranchCode() {
        return branchCode;
    }

    public String getMobile() {
        return mobile;
    }

    public String getType() {
        return type;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setType(String type) {
        this.type = type;
    }
}
