package com.ixdevo.android.qpayappdo.bean;

/**
 * A city for the picker, which shows toString().
 */
public class PureCity {
    private String city_no;
    private String city_name;

    public PureCity() {
    }

    public PureCity(String city_no, String city_name) {
        this.city_no = city_no;
        this.city_name = city_name;
    }

    public String getCity_no() {
        return city_no;
    }

    public String getCity_name() {
        return city_name;
    }

    @Override
    public String toString() {
        return city_name;
    }
}
