/*
 * Network interface for the quick-pay flow, covering bound cards, verification codes, card
 * details, coupons, order creation, payment and order status. Every method returns an RxJava
 * Observable of a Retrofit Response. All bodies are raw Strings except queryCoupons, which is
 * typed. In the presenter shown, each String body is subscribed to with a StreamObserver that
 * names the bean type it is handled as.
 */
package com.ixdevo.android.saobei.ui.proceeds.quickPay.contract;

import com.ixdevo.android.qpayappdo.bean.QpayRequestBean;
import com.ixdevo.android.qpayappdo.bean.ReqBindQpayBankCardBean;
import com.ixdevo.android.qpayappdo.bean.ReqBoundQpayBankCardBean;
import com.ixdevo.android.qpayappdo.bean.RespQpayCouponBean;

import io.reactivex.Observable;

import retrofit2.Response;

/**
 * 快捷付款
 */

public interface QpayApi {

    interface BoundCardResultCallback {
        /**
         * Pairs an int code with the bound card result bean.
         */
        void onBoundCardResult(int code, ReqBoundQpayBankCardBean.RespBoundQpayBankCardBean boundCardResultBean);
    }


    //查询已绑定的银行卡列表
    Observable<Response<String>> queryBoundCardList();

    //已绑卡的银行卡
    Observable<Response<String>> checkVerifyCode(String verifyId, String code, String verifyType);

    Observable<Response<String>> sendVerifyCode(String verifyType, String bindId);
    //绑定银行卡
    Observable<Response<String>> bindBankCard(ReqBindQpayBankCardBean requestBean);
    //查询银行卡信息
    Observable<Response<String>> fetchBankCardInfo(String cardNum);

    Observable<Response<String>> queryPayCardList(String loanType, String amount, String bid, String needT0);

    Observable<Response<String>> queryOrderState(String orderId);

    Observable<Response<String>> unbindCard(String bindId, String authMode);

    /**
     * The only call whose body is already typed as a bean.
     */
    Observable<Response<RespQpayCouponBean>> queryCoupons(String amount, String boundId);

    Observable<Response<String>> createOrder(QpayRequestBean request);

    Observable<Response<String>> submitPayment(QpayRequestBean request);

    Observable<Response<String>> editCardInfo(String bindId, String cardCVV, String cardValid);
}
