/*
 * Holds one supported bank's code, logo and name as Strings; nothing here validates them or loads
 * bankLogo.
 */
package com.ixdevo.android.qpayappdo.bean;

/**
 * 获取支持银行返回的实体类
 */
public class QCardSupportBankBean {
    private String bankCode;//银行联行号
    /**
     * Kept as a raw String; this bean neither fetches nor decodes it.
     */
    private String bankLogo;
    private String bankName;

    public String getBankCode() {
        return bankCode;
    }

    public String getBankLogo() {
        return bankLogo;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public void setBankLogo(String bankLogo) {
        this.bankLogo = bankLogo;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }
}
