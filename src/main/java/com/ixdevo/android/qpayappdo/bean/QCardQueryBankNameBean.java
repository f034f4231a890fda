/*
 * Holds a bank name with its bankNameCode, both Strings, exposed only through getters and setters
 * with no checks.
 */
package com.ixdevo.android.qpayappdo.bean;

/**
 * 查询银行返回的实体类
 */
public class QCardQueryBankNameBean {
    private String bankName;
    private String bankNameCode;

    public String getBankName() {
        return bankName;
    }

    public String getBankNameCode() {
        return bankNameCode;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBankNameCode(String bankNameCode) {
        this.bankNameCode = bankNameCode;
    }
}
