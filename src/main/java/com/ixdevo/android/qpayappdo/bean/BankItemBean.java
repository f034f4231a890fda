package com.ixdevo.android.qpayappdo.bean;

import java.io.Serializable;

/**
 * A bank of the Query_Bank reply.
 */
public class BankItemBean implements Serializable {
    private String bank_name;
    private String bank_name_code;

    public String getBank_name() {
        return bank_name;
    }

    public String getBank_name_code() {
        return bank_name_code;
    }
}
