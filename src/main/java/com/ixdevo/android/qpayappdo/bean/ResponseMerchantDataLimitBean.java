package com.ixdevo.android.qpayappdo.bean;

/**
 * Reply with the merchant's data, limits and commissions; code is a number, 0 or more = success.
 */
public class ResponseMerchantDataLimitBean extends BaseBean {
    private MerchantDataAndLimitBean data;

    public MerchantDataAndLimitBean getData() {
        return data;
    }
}
