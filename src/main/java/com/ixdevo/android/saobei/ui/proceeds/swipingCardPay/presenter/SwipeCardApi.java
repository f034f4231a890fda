/*
 * Declares the swipe-card network operations: order status queries, consume requests sent with a
 * progress dialog and a listener, saving and uploading trade records, and swipe and card-payment
 * submissions that return Retrofit responses.
 */
package com.ixdevo.android.saobei.ui.proceeds.swipingCardPay.presenter;

import android.app.Dialog;

import com.ixdevo.android.qpayappdo.bean.PosConsumeReqBean;
import com.ixdevo.android.qpayappdo.bean.RespSwipeCardCheckBean;
import com.ixdevo.android.qpayappdo.tcp.PosConsumeReqTask;

import io.reactivex.Observable;
import retrofit2.Response;

public interface SwipeCardApi {
    /**
     * A plain success-or-error string callback; BluetoothConnectPresenter passes one to bindPos
     * and closes its progress dialog in both methods.
     */
    public interface Callback2 {
        void onSuccess(String s);

        void onError(String s);
    }

    Observable<Response<String>> queryOrderStatus(String posTransOrderId);

    void sendConsumeRequest(Dialog progressDialog, PosConsumeReqBean posConsumeReqBean, PosConsumeReqTask.RequestListener requestListener);

    void saveTradeRecord(String applicationID, String orderID, String cardNum);

    void uploadTradeData(String applicationID, String orderID, String transDetail);

    /**
     * 提交刷卡交易
     */
    Observable<Response<RespSwipeCardCheckBean>> submitSwipeCard(
            String merchantId,
            String loginName,
            String amount,
            String cardNum,
            int cardType,
            String track2,
            String track3,
            String inputPassword,
            String issNum,
            String cardNum1,
            int orderType,
            String posSign);

    /**
     * Returns the raw response body as a String, unlike submitSwipeCard, which returns a
     * RespSwipeCardCheckBean; type is a boxed Integer, so it can be null.
     */
    Observable<Response<String>> submitCardPayment(
            boolean isVip,
            boolean bRealT0ValidTrans,
            String merchantId,
            String loginName,
            String amount,
            String cardNum,
            String cardNum1,
            String track2,
            String track3,
            String cardPwd,
            Integer type);

}
