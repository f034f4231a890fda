package com.ixdevo.android.qpayappdo.bean;

/**
 * qpay_cmd 7 (send) and 3 (check) of a quick-pay SMS code.
 */
public class QpayVerifyCodeBean {
    private String qpay_cmd;
    private String model;
    private String verify_type;
    private String verify_id;
    private String verify_code;

    public void setQpay_cmd(String qpay_cmd) {
        this.qpay_cmd = qpay_cmd;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setVerify_type(String verify_type) {
        this.verify_type = verify_type;
    }

    public void setVerify_id(String verify_id) {
        this.verify_id = verify_id;
    }

    public void setVerify_code(String verify_code) {
        this.verify_code = verify_code;
    }
}
