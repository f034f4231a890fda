package com.ixdevo.android.qpayappdo.bean;

/**
 * Body of the final face-recognition audit.
 */
public class FaceLogBean {
    private String username;
    private String merchant_id;
    private String sessionid;

    public String getMerchant_id() {
        return merchant_id;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setMerchant_id(String merchant_id) {
        this.merchant_id = merchant_id;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }
}
