package com.ixdevo.android.qpayappdo.bean;

import com.google.gson.Gson;

/**
 * Query of the settlements of a merchant between two times (yyyy-MM-dd HH:mm:ss, both included).
 */
public class ReqSettlementBean {
    private String merchant_id;
    private String begin_time;
    private String end_time;

    public ReqSettlementBean(String merchantId, String beginTime, String endTime) {
        this.merchant_id = merchantId;
        this.begin_time = beginTime;
        this.end_time = endTime;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
