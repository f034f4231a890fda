package com.ixdevo.android.qpayappdo.bean;

/**
 * Envelope of a TLV socket reply (keys O, A, C, M, D): result code C ("0" = success) and message M.
 */
public class OACMDBaseBean {
    private String C;
    private String M;

    public boolean isSuccess() {
        return BaseBean.OK.equals(C);
    }

    public String getM() {
        return M;
    }
}
