package com.ixdevo.android.qpayappdo.bean;

/**
 * Reply of Base_Info/Query_Branch_Bank.
 */
public class OACMDBankBranch extends OACMDBaseBean {
    private BankBranceInfoResultBean D;

    public BankBranceInfoResultBean getD() {
        return D;
    }
}
