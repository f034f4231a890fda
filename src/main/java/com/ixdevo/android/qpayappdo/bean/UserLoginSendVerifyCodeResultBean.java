package com.ixdevo.android.qpayappdo.bean;

/**
 * Reply of sending an SMS login code; the error code is a number here (0 = sent, -4015 = no such
 * account).
 */
public class UserLoginSendVerifyCodeResultBean {
    private int error_code;
    private String error_msg;
    private String bind_phone_no;

    public int getError_code() {
        return error_code;
    }

    public String getError_msg() {
        return error_msg;
    }

    public String getBind_phone_no() {
        return bind_phone_no;
    }
}
