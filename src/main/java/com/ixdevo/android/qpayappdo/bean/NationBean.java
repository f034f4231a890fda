package com.ixdevo.android.qpayappdo.bean;

/**
 * A nation of the picker (res/raw/nation), which shows toString().
 */
public class NationBean {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
