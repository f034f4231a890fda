package com.ixdevo.android.qpayappdo.bean;

import java.util.ArrayList;

/**
 * Provinces of the Query_PC reply, also kept in a file as JSON.
 */
public class QeuryPCResultBean {
    private ArrayList<QeuryPCBean> province_city;

    public ArrayList<QeuryPCBean> getProvince_city() {
        return province_city;
    }
}
