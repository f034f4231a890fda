package com.ixdevo.android.saobei.ui.proceeds.quickPay.contract;

import com.ixdevo.android.qpayappdo.bean.QpayRequestBean;
import com.ixdevo.android.qpayappdo.bean.ReqBindQpayBankCardBean;
import com.ixdevo.android.qpayappdo.bean.ReqBoundQpayBankCardBean;
import com.ixdevo.android.qpayappdo.bean.RespQpayCouponBean;

import io.reactivex.k;

import retrofit2.Response;

/**
 * 快捷付款
 */

public interface QpayApi {

    interface BoundCardResultCallback {
        void onBoundCardResult(int code, ReqBoundQpayBankCardBean.RespBoundQpayBankCardBean boundCardResultBean);
    }


    //查询已绑定的银行卡列表
    k<Response<String>> getVerifyConfig();

    //已绑卡的银行卡
    k<Response<String>> queryBoundCard(String page, String num, String state);

    k<Response<String>> checkBindState(String requestCode, String num);
    //绑定银行卡
    k<Response<String>> bindBankCard(ReqBindQpayBankCardBean requestBean);
    //查询银行卡信息
    k<Response<String>> fetchBankCardInfo(String cardNum);

    k<Response<String>> modifyBankCard(String requestCode, String num, String cardNum, String bindId);

    k<Response<String>> unbindCard(String bindId);

    k<Response<String>> sendVerifyCode(String requestCode, String num);

    k<Response<RespQpayCouponBean>> queryCoupons(String amount, String boundId);

    k<Response<String>> createOrder(QpayRequestBean request);

    k<Response<String>> submitPayment(QpayRequestBean request);

    k<Response<String>> queryOrderStatus(String orderId, String requestCode, String resultCode);
}
