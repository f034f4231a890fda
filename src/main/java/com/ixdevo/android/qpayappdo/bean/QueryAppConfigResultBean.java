/*
 * Wraps an app-configuration query result, meaning noise and volume values plus a list of pay host
 * and port entries, on top of the shared BaseBean error fields. createData builds a separate
 * sample success response and returns it as JSON.
 */
package com.ixdevo.android.qpayappdo.bean;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class QueryAppConfigResultBean extends BaseBean{
    
    private AppConfigBean query_result;

    public AppConfigBean getQuery_result() {
        return query_result;
    }

    public void setQuery_result(AppConfigBean query_result) {
        this.query_result = query_result;
    }

    @Override
    public String toString() {
        return "QueryAppConfigResultBean{" +
                "query_result=" + query_result +
                "} " + super.toString();
    }

    @Override
    public String createData() {
        // Builds a new instance and ignores this object's own state. The result has error_code
        // "0", empty message and tip, noise "1000", volume "0.8" and one PayConfig with empty host
        // and port.
        QueryAppConfigResultBean queryAppConfigResultBean = new QueryAppConfigResultBean();
        queryAppConfigResultBean.setError_code("0");
        queryAppConfigResultBean.setError_msg("");
        queryAppConfigResultBean.setError_tip("");
        AppConfigBean appConfigBean = new AppConfigBean();
        appConfigBean.setNoise_value("1000");
        appConfigBean.setVolume_value("0.8");
        PayConfig payConfig1 = new PayConfig();
        payConfig1.setHost("");
        payConfig1.setPort("");
        List<PayConfig> list = new ArrayList<>();
        list.add(payConfig1);
        appConfigBean.setPay_config(list);
        queryAppConfigResultBean.setQuery_result(appConfigBean);
        Gson gson = new Gson();
        return gson.toJson(queryAppConfigResultBean);
    }
}
