package com.ixdevo.android.qpayappdo.bean;

/**
 * A area for the picker, which shows toString().
 */
public class PureArea {
    private String area_no;
    private String area_name;

    public PureArea() {
    }

    public PureArea(String area_no, String area_name) {
        this.area_no = area_no;
        this.area_name = area_name;
    }

    public String getArea_no() {
        return area_no;
    }

    public String getArea_name() {
        return area_name;
    }

    @Override
    public String toString() {
        return area_name;
    }
}
