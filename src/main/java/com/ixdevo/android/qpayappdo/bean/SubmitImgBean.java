/*
 * Upload response carrying the returned image url next to the fields inherited from BaseBean.
 */
package com.ixdevo.android.qpayappdo.bean;

public class SubmitImgBean extends BaseBean {

    String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
