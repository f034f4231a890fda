package com.ixdevo.android.qpayappdo.bean;

import java.util.ArrayList;

/**
 * Reply of Base_Info/Query_Bank: the banks and the provinces with their cities.
 */
public class OACMDBankInfo extends OACMDBaseBean {
    private BankInfoResultBean D;

    public BankInfoResultBean getD() {
        return D;
    }

    public static class BankInfoResultBean {
        private ArrayList<BankItemBean> bank_info;
        private ArrayList<BankProvinceCityBean> bank_province_city;

        public ArrayList<BankItemBean> getBank_info() {
            return bank_info;
        }

        public ArrayList<BankProvinceCityBean> getBank_province_city() {
            return bank_province_city;
        }
    }
}
