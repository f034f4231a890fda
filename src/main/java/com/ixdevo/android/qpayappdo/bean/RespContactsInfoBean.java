package com.ixdevo.android.qpayappdo.bean;

import java.util.ArrayList;

/**
 * Body of the query which phone contacts are not registered yet.
 */
public class RespContactsInfoBean {
    private ArrayList<String> mobileList;

    public void setMobileList(ArrayList<String> mobileList) {
        this.mobileList = mobileList;
    }
}
