package com.ixdevo.android.qpayappdo.bean;

/**
 * A province for the picker, which shows toString().
 */
public class PureProvince {
    private String province_no;
    private String province_name;

    public PureProvince() {
    }

    public PureProvince(String province_no, String province_name) {
        this.province_no = province_no;
        this.province_name = province_name;
    }

    public String getProvince_no() {
        return province_no;
    }

    public String getProvince_name() {
        return province_name;
    }

    @Override
    public String toString() {
        return province_name;
    }
}
