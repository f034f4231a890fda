package com.ixdevo.android.qpayappdo.bean;

/**
 * Reply of a new pay order id.
 */
public class GetOrderIdBean extends BaseBean {
    private String pay_order_id;

    public String getPay_order_id() {
        return pay_order_id;
    }
}
