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
        void onBoundCardResult(int code, ReqBoundQpayBankCardBean.RespBoundQpayBankCardBean boundCardResultBean);
    }


    //查询已绑定的银行卡列表
    Observable<Response<String>> getVerifyConfig();

    //已绑卡的银行卡
    Observable<Response<String>> queryBoundCard(String page, String num, String state);

    Observable<Response<String>> checkBindState(String requestCode, String num);
    //绑定银行卡
    Observable<Response<String>> bindBankCard(ReqBindQpayBankCardBean requestBean);
    //查询银行卡信息
    Observable<Response<String>> fetchBankCardInfo(String cardNum);

    Observable<Response<String>> modifyBankCard(String requestCode, String num, String cardNum, String bindId);

    Observable<Response<String>> unbindCard(String bindId);

    Observable<Response<String>> sendVerifyCode(String requestCode, String num);

    Observable<Response<RespQpayCouponBean>> queryCoupons(String amount, String boundId);

    Observable<Response<String>> createOrder(QpayRequestBean request);

    Observable<Response<String>> submitPayment(QpayRequestBean request);

    Observable<Response<String>> queryOrderStatus(String orderId, String requestCode, String resultCode);
}
