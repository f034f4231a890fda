/*
 * Fixed strings shared by the network layer: a fallback error reply and addresses for downloads
 * and H5 pages.
 */
package com.ixdevo.android.qpayappdo.http;

public class Host {
    /**
     * Holds code -999 and a "network busy, try again later" message under both C/M and
     * error_code/error_msg keys; StreamCallBack parses it when a reply body is empty.
     */
    public static final String ERR_JSON = "{\"C\":\"-999\",\"M\":\"网络繁忙，请稍后再试\",\"error_code\":\"-999\",\"error_msg\":\"网络繁忙，请稍后再试\"}";
    public static String DOWNLOAD_APK_URL = "https://apk.vendor.example";
    //----H5页面链接----
    //签署协议
    public static String H5_SINATURE_AGREEMENT = "https://www.vendor.example/lepos/help/cooperationAgreement.html";
    //查看合同
    public static String H5_QPAY_AGREEMENT = "http://www.vendor.example/lepos/quickPayAgreement.html";
    //新用户指引
    public static String H5_NEW_MERCH_GUIDE = "https://www.vendor.example/lepos/help/newGuide.html";
}
