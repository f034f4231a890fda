package com.ixdevo.android.qpayappdo.bean;

/**
 * Reply of Base_Info/Query_PC.
 */
public class OACMDProvinceCity extends OACMDBaseBean {
    private QeuryPCResultBean D;

    public QeuryPCResultBean getD() {
        return D;
    }
}
