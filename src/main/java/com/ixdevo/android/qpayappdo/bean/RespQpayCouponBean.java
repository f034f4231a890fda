package com.ixdevo.android.qpayappdo.bean;

import java.util.ArrayList;

/**
 * Reply with the merchant's quick-pay coupons.
 */
public class RespQpayCouponBean extends BaseBean {
    private ArrayList<QpayCouponBean> data;

    public ArrayList<QpayCouponBean> getData() {
        return data;
    }
}
