package com.ixdevo.android.qpayappdo.bean;

import java.util.ArrayList;

/**
 * A city with its areas.
 */
public class QueryCityBean {
    private String city_no;
    private String city_name;
    private ArrayList<PureArea> area;

    public String getCity_no() {
        return city_no;
    }

    public String getCity_name() {
        return city_name;
    }

    public ArrayList<PureArea> getArea() {
        return area;
    }
}
