/*
 * Wraps the settlement list in data; each SettlementItemBean keeps amount, day, order id, state
 * and time as strings, and its compareTo lets a list of them be sorted by day.
 */
package com.ixdevo.android.qpayappdo.bean;

import com.ixdevo.android.qpayappdo.util.DateUtil;

import java.util.ArrayList;

public class RespSettlementBean extends BaseBean {
    private ArrayList<SettlementItemBean> data;

    public ArrayList<SettlementItemBean> getData() {
        return data;
    }

    public void setData(ArrayList<SettlementItemBean> data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so each item holds a reference to an enclosing RespSettlementBean
     * instance.
     */
    public class SettlementItemBean implements Comparable<SettlementItemBean> {
        String amount;
        String day;
        String order_id;
        String state;
        String trans_time;

        @Override
        public int compareTo(SettlementItemBean another) {
            // Negates DateUtil.compareDay, so sorting gives the reverse of the order that method
            // defines; equal days compare as 0 and keep their relative order under a stable sort
            // such as Collections.sort.
            return -DateUtil.compareDay(getDay(), another.getDay());

        }

        public String getAmount() {
            return amount;
        }

        public String getDay() {
            return day;
        }

        public String getOrder_id() {
            return order_id;
        }

        public String getState() {
            return state;
        }

        public String getTrans_time() {
            return trans_time;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setTrans_time(String trans_time) {
            this.trans_time = trans_time;
        }
    }
}
