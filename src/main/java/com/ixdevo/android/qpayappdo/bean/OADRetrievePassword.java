package com.ixdevo.android.qpayappdo.bean;

/**
 * Params (D) of the TLV action Retrieve_Password/Retrieve; new_passwd is the MD5 text.
 */
public class OADRetrievePassword {
    private String mobile;
    private String user_name;
    private String verify_code;
    private String new_passwd;

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setVerify_code(String verify_code) {
        this.verify_code = verify_code;
    }

    public void setNew_passwd(String new_passwd) {
        this.new_passwd = new_passwd;
    }
}
