/*
 * Lists the remote addresses the app uses, each constant holding a production, pre-release and
 * test value in that order. getHost chooses one at call time: a system property named after the
 * constant wins, otherwise the production value is returned. All constants except REGISTER_HOST
 * and REGISTER_PORT hold full URLs; for those two getHost returns a bare host name or a port
 * number as text.
 */
package com.ixdevo.android.qpayappdo.http;

public enum ServerHost {

    /**
     * LEPOS_ROOT and QPAY_HOST_PORT hold the same three roots; the two CGI entries below are full
     * script URLs under those roots.
     */
    LEPOS_ROOT("https://mpos.vendor.example", "https://mpos-pre.vendor.example", "https://mpos-test.vendor.example"),
    LOGIN_SERVER_CGI("https://mpos.vendor.example/cgi-bin/lepos_login_proxy.cgi",
            "https://mpos-pre.vendor.example/cgi-bin/lepos_login_proxy.cgi",
            "https://mpos-test.vendor.example/cgi-bin/lepos_login_proxy.cgi"),
    TRANSACTION_SERVER_CGI("https://mpos.vendor.example/cgi-bin/lepos_proxy.cgi",
            "https://mpos-pre.vendor.example/cgi-bin/lepos_proxy.cgi",
            "https://mpos-test.vendor.example/cgi-bin/lepos_proxy.cgi"),

    QPAY_HOST_PORT("https://mpos.vendor.example", "https://mpos-pre.vendor.example", "https://mpos-test.vendor.example"),

    //注册
    REGISTER_HOST("reg.vendor.example", "reg-pre.vendor.example", "reg-test.vendor.example"),
    /**
     * A port number kept as text, with the three values in the same environment order as
     * REGISTER_HOST's hosts.
     */
    REGISTER_PORT("45053", "45026", "45063"),

    //web服务端接口
    WEB_HOST("https://web.vendor.example", "https://web-pre.vendor.example", "http://web.vendor-test.example"),


    //H5活动
    H5_USER_REGISTER("https://h5.vendor.example/wap/saoBei/step_one.html", "https://h5.vendor.example/wap/saoBeiPre/step_one.html", "https://h5.vendor.example/wap/saoBeiTest/step_one.html"),
    H5_BUY_POS("http://www.vendor.example/fastpay/pos/sellPro.html", "http://www.vendor.example/fastpay/pos/sellPre.html", "http://www.vendor.example/fastpay/pos/sell.html"),
    H5_NEWCOMER_MISSION("http://www.vendor.example/fastpay/task/task.html", "http://www.vendor.example/fastpay/task/taskPre.html", "http://www.vendor.example/fastpay/task/taskTest.html"),
    H5_MEMBER_CENTER("http://www.vendor.example/fastpay/vip/indexPro.html", "http://www.vendor.example/fastpay/vip/indexPre.html", "http://www.vendor.example/fastpay/vip/index.html"),
    H5_BUY_COUPON("http://www.vendor.example/wap/fastPay/sell_coupons/index.html", "http://www.vendor.example/wap/fastPay/sell_coupons/indexPre.html", "http://www.vendor.example/wap/fastPay/sell_coupons/indexTest.html"),
    H5_POS_EXS("http://www.vendor.example/fastpay/pos/logisticsPro.html", "http://www.vendor.example/fastpay/pos/logisticsPre.html", "http://www.vendor.example/fastpay/pos/logistics.html"),
    H5_QUICK_PAY_HELP("http://www.vendor.example/fastpay/help/index.html", "http://www.vendor.example/fastpay/help/indexPre.html", "http://www.vendor.example/fastpay/help/indexTest.html"),
    H5_SHARE_REGISTER("http://www.vendor.example/fastpay/invitation/share.html", "http://www.vendor.example/fastpay/invitation/sharePre.html", "http://www.vendor.example/fastpay/invitation/shareTest.html"),
    P2P_HOST("https://p2p.vendor.example", "https://p2p-pre.vendor.example", "http://p2p.vendor-test.example"),
    H5_QCARD_DETAIL("http://vendor.example/fastpay/fastCard/stage/list.html", "http://vendor.example/fastpay/fastCard/stage/listPre.html", "http://vendor.example/fastpay/fastCard/stage/listTest.html"),
    H5_QCARD_REPAYMENT("http://vendor.example/fastpay/fastCard/stage/category.html", "http://vendor.example/fastpay/fastCard/stage/category_p.html", "http://vendor.example/fastpay/fastCard/stage/category_t.html"),
    H5_QCARD_APPLY_BUSINESS("http://vendor.example/fastpay/fastCard/stage/apply.html", "http://vendor.example/fastpay/fastCard/stage/applyPre.html", "http://vendor.example/fastpay/fastCard/stage/applyTest.html"),

    /**
     * These four constants hold the same address in all three slots, so the chosen environment
     * does not change them.
     */
    H5_LOANS_MARKET("http://h5.vendor.example/lepos/lepos_activity/supermarket/index.html", "http://h5.vendor.example/lepos/lepos_activity/supermarket/index.html", "http://h5.vendor.example/lepos/lepos_activity/supermarket/index.html"),
    H5_CREDIT_CARD("http://web.vendor.example/lbmall/createCard_kzf.html", "http://web.vendor.example/lbmall/createCard_kzf.html", "http://web.vendor.example/lbmall/createCard_kzf.html"),
    H5_CREDIT_CARD_REPAYMENT("https://web.vendor.example/leposweb/creditcard/isFirstIn.do", "https://web.vendor.example/leposweb/creditcard/isFirstIn.do", "https://web.vendor.example/leposweb/creditcard/isFirstIn.do"),
    H5_CREDIT_CARD_COMMUNITY("http://h5.vendor.example/fastpay/community/index.html", "http://h5.vendor.example/fastpay/community/index.html", "http://h5.vendor.example/fastpay/community/index.html"),

    /**
     * Same address in every slot as well.
     */
    H5_QCARD_RECOMMEND("http://vendor.example/fastpay/fastCard/stage/audit_fail.html", "http://vendor.example/fastpay/fastCard/stage/audit_fail.html", "http://vendor.example/fastpay/fastCard/stage/audit_fail.html"),

    H5_PERFECT_BILL("http://vendor.example/fastpay/perfectBill/index.html", "http://vendor.example/fastpay/perfectBill/indexPre.html", "http://vendor.example/fastpay/perfectBill/indexTest.html");

    /**
     * Set once by the constructor and visible to the whole package, so code that reads these
     * fields directly bypasses getHost and its property override.
     */
    String pro;
    String pre;
    String test;

    ServerHost(String pro, String pre, String test) {
        this.pro = pro;
        this.pre = pre;
        this.test = test;
    }

    /**
     * Example: run with -DserverHost.WEB_HOST set to a local URL and WEB_HOST.getHost() returns
     * that string; without it the pro value comes back. The key is built from name(), so renaming
     * a constant changes its property key.
     */
    public String getHost() {
        // A run or a test points a host at this machine with the system property "serverHost.<NAME>".
        String local = System.getProperty("serverHost." + name());
        // A property set to an empty string still counts and is returned; only a missing property
        // falls through to the switch.
        if (local != null) {
            return local;
        }
        //环境固定为1，使用生产地址
        switch (1) {
            // The selector is the constant 1, so this branch is the one that runs.
            case 1:
                return pro;
            // Cases 2 and 3 return pre and test only if the selector value is changed.
            case 2:
                return pre;
            case 3:
                return test;
            // Any other selector value falls back to production.
            default:
                return pro;
        }
    }
}
