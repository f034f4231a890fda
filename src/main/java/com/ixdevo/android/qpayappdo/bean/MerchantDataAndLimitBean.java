/*
 * Groups merchant details, limit details and two commission records into one BaseBean subtype,
 * each reachable through plain accessors.
 */
package com.ixdevo.android.qpayappdo.bean;

import com.google.gson.Gson;

public class MerchantDataAndLimitBean extends BaseBean {

    private MerchantDataBean info;
    private LimitDetailBean limit;

    private MyCommissionBean mycommission;
    private MyVipCommissionBean quickvipcommission;

    public MerchantDataBean getInfo() {
        return info;
    }

    public void setInfo(MerchantDataBean info) {
        this.info = info;
    }

    public LimitDetailBean getLimit() {
        return limit;
    }

    public void setLimit(LimitDetailBean limit) {
        this.limit = limit;
    }

    @Override
    public String toString() {
        // Builds a new Gson on every call and serializes the non-transient fields, including those
        // inherited from BaseBean. Gson skips null fields by default, so an absent limit leaves no
        // key.
        return new Gson().toJson(this);
    }

    public MyCommissionBean getMycommission() {
        return mycommission;
    }

    public void setMycommission(MyCommissionBean mycommission) {
        this.mycommission = mycommission;
    }

    public MyVipCommissionBean getQuickvipcommission() {
        return quickvipcommission;
    }

    public void setQuickvipcommission(MyVipCommissionBean quickvipcommission) {
        this.quickvipcommission = quickvipcommission;
    }
}
