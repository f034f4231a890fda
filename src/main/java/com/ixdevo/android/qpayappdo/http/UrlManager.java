/*
 * Server path constants, resolved against a base host.
 */
package com.ixdevo.android.qpayappdo.http;

public interface UrlManager {
    public static final String checkSaoBeiAppLogin = "/leposweb/wxSaobeiBind/saoBeiApploginCheck.do";
}
