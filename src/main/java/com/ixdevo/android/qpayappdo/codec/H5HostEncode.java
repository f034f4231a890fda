/*
 * Builds the full address of each in-app web page from a host in ServerHost plus the signed-in
 * merchant ID, username and session ID, read from Device.getInstance() at call time. Most builders
 * go through buildWithCommonParams and then add page-specific parameters. The two credit card
 * builders assemble their own query with different key spellings and fixed channel and source
 * values. Nothing is cached, so each call reflects the current session.
 */
package com.ixdevo.android.qpayappdo.codec;

import com.ixdevo.android.lepos.Device;
import com.ixdevo.android.qpayappdo.http.ServerHost;

public class H5HostEncode {
    public static String buildBuyCoupon(String appVersion) {
        // Extra parameters start with & because buildWithCommonParams has already opened the query
        // with ?. This page uses the key apptype, while buildLoansMarket uses app_type.
        return buildWithCommonParams(ServerHost.H5_BUY_COUPON.getHost()) + "&apptype=10033&app_version=" + appVersion;
    }

    public static String buildBuyPos() {
        return buildWithCommonParams(ServerHost.H5_BUY_POS.getHost());
    }

    public static String buildCreditCard() {
        // Builds its own query instead of the common one, with keys merchantId, userName and
        // sessionId plus fixed channel, sourceType and subType values. buildCreditCardRepayment
        // repeats the same query.
        return ServerHost.H5_CREDIT_CARD.getHost() + "?channel=100061&merchantId=" + Device.getInstance().getMerchantId() + "&userName=" + Device.getInstance().getUsername() + "&sessionId=" + Device.getInstance().getSessionId() + "&sourceType=1&subType=108";
    }

    public static String buildCreditCardCommunity() {
        return buildWithCommonParams(ServerHost.H5_CREDIT_CARD_COMMUNITY.getHost());
    }

    public static String buildCreditCardRepayment() {
        return ServerHost.H5_CREDIT_CARD_REPAYMENT.getHost() + "?channel=100061&merchantId=" + Device.getInstance().getMerchantId() + "&userName=" + Device.getInstance().getUsername() + "&sessionId=" + Device.getInstance().getSessionId() + "&sourceType=1&subType=108";
    }

    public static String buildLoansMarket() {
        return buildWithCommonParams(ServerHost.H5_LOANS_MARKET.getHost()) + "&app_type=10033";
    }

    public static String buildMemberCenter() {
        return buildWithCommonParams(ServerHost.H5_MEMBER_CENTER.getHost());
    }

    public static String buildNewcomerMission() {
        return buildWithCommonParams(ServerHost.H5_NEWCOMER_MISSION.getHost());
    }

    public static String buildPosExs() {
        return buildWithCommonParams(ServerHost.H5_POS_EXS.getHost());
    }

    public static String buildPrefectBill(String province, String city, String longitude, String latitude) {
        return buildWithCommonParams(ServerHost.H5_PERFECT_BILL.getHost()) + "&province=" + province + "&city=" + city + "&longitude=" + longitude + "&latitude=" + latitude;
    }

    public static String buildQCardApplyBusiness() {
        return buildWithCommonParams(ServerHost.H5_QCARD_APPLY_BUSINESS.getHost());
    }

    public static String buildQCardDetail() {
        return buildWithCommonParams(ServerHost.H5_QCARD_DETAIL.getHost());
    }

    public static String buildQCardRepayment(String state) {
        return buildWithCommonParams(ServerHost.H5_QCARD_REPAYMENT.getHost()) + "&state=" + state;
    }

    public static String buildShareRegister() {
        return buildWithCommonParams(ServerHost.H5_SHARE_REGISTER.getHost()) + "&comeFrom=1100";
    }

    public static String buildUserRegister(String comeFrom) {
        return buildWithCommonParams(ServerHost.H5_USER_REGISTER.getHost()) + "&comeFrom=" + comeFrom;
    }

    /**
     * Each value goes out under two key spellings. For example, merchant M, user U and session S
     * give url?merchant_id=M&merchantId=M&username=U&user_name=U&session_id=S&sessionid=S.
     */
    private static String buildWithCommonParams(String url) {
        String merchantId = Device.getInstance().getMerchantId();
        String userName = Device.getInstance().getUsername();
        String sessionId = Device.getInstance().getSessionId();
        return url + "?merchant_id=" + merchantId + "&merchantId=" + merchantId + "&username=" + userName + "&user_name=" + userName + "&session_id=" + sessionId + "&sessionid=" + sessionId;
    }
}
