package com.ixdevo.android.qpayappdo.bean;

import java.util.ArrayList;

/**
 * A province with its cities.
 */
public class QeuryPCBean {
    private String province_no;
    private String province_name;
    private ArrayList<QueryCityBean> city;

    public String getProvince_no() {
        return province_no;
    }

    public String getProvince_name() {
        return province_name;
    }

    public ArrayList<QueryCityBean> getCity() {
        return city;
    }
}
