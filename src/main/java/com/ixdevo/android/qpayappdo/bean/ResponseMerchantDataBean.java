package com.ixdevo.android.qpayappdo.bean;

/**
 * Reply with the merchant's data; code is a number, 0 or more = success.
 */
public class ResponseMerchantDataBean extends BaseBean {
    private MerchantDataBean data;

    public MerchantDataBean getData() {
        return data;
    }
}
