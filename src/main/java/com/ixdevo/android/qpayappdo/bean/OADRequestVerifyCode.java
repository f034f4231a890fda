package com.ixdevo.android.qpayappdo.bean;

/**
 * Params (D) of the TLV action Verify/Request_Verify_Code.
 */
public class OADRequestVerifyCode {
    private String mobile;
    private String user_name;
    private String is_verify;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setIs_verify(String is_verify) {
        this.is_verify = is_verify;
    }
}
