package com.ixdevo.android.qpayappdo.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The quickpay element of downloadxml: &lt;url&gt; holds the address of the newest apk.
 */
@Root(strict = false)
public class DownloadApkItemBean {
    @Element(name = "url")
    private String apkUrl;

    public String getApkUrl() {
        return apkUrl;
    }
}
