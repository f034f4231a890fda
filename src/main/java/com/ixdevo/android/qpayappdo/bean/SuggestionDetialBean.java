/*
 * Response wrapper whose data field holds one suggestion's full detail; data is public as well as
 * behind its getter.
 */
package com.ixdevo.android.qpayappdo.bean;

public class SuggestionDetialBean extends BaseBean {
    public SuggestionDetialDataBean data;

    public SuggestionDetialDataBean getData() {
        return data;
    }

    public void setData(SuggestionDetialDataBean data) {
        this.data = data;
    }
}
