/*
 * Wraps each quick-pay server request in an RxJava Observable that runs on the io scheduler and
 * delivers on the Android main thread. Every method creates a fresh LeposServiceApi service
 * through NetworkManager, and holds no instance state. All methods except queryCoupons use the
 * LEPOS_ROOT host, encode a request packet with the PayPackageEncode builder and send it through
 * doLeposPay as a String response. queryCoupons calls loadQpayCoupon on WEB_HOST instead and gets
 * a typed response. Most methods hand back an unsubscribed Observable for the caller to subscribe
 * to, but loadBoundBankCards subscribes itself, caches the card list and reports through a
 * callback.
 */
package com.ixdevo.android.saobei.ui.proceeds.quickPay.contract;

import com.ixdevo.android.qpayappdo.bean.QpayRequestBean;
import com.ixdevo.android.qpayappdo.bean.ReqBindQpayBankCardBean;
import com.ixdevo.android.qpayappdo.bean.ReqBoundQpayBankCardBean;
import com.ixdevo.android.qpayappdo.bean.RespQpayCouponBean;
import com.ixdevo.android.qpayappdo.codec.PayPackageEncode;
import com.ixdevo.android.qpayappdo.http.NetworkManager;
import com.ixdevo.android.qpayappdo.http.ServerHost;
import com.ixdevo.android.qpayappdo.http.rx.StreamObserver;
import com.ixdevo.android.qpayappdo.http.serviceApi.LeposServiceApi;
import com.ixdevo.android.qpayappdo.util.BankUtils;
import com.ixdevo.android.saobei.base.BaseApplication;
import com.ixdevo.android.saobei.util.DialogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

import retrofit2.Response;

/**
 * Has no fields, so any instance behaves the same and calls on it do not affect each other.
 */
public class QuickPayServiceImpl implements QpayApi {

    /**
     * Sends the same packet as loadBoundBankCards but leaves parsing, caching and error display to
     * whoever subscribes.
     */
    @Override
    public Observable<Response<String>> queryBoundCardList() {
        return NetworkManager
                .createService(LeposServiceApi.class, ServerHost.LEPOS_ROOT.getHost())
                .doLeposPay(PayPackageEncode.getBuilder().buildBoundBankCardList())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Not declared in QpayApi, so callers need this concrete type; the four arguments go unchanged
     * to the packet builder, which decides their meaning.
     */
    public Observable<Response<String>> queryTradeRecord(int status, int index, String startTime, String endTime) {
        return NetworkManager
                .createService(LeposServiceApi.class, ServerHost.LEPOS_ROOT.getHost())
                .doLeposPay(PayPackageEncode.getBuilder().buildQueryTradeRecord(status, index, startTime, endTime))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Only getAmount() of the bean goes into the packet and its other fields are ignored; a null
     * bean throws NullPointerException here, before any subscription.
     */
    @Override
    public Observable<Response<String>> createOrder(QpayRequestBean amountFen) {
        return NetworkManager
                .createService(LeposServiceApi.class, ServerHost.LEPOS_ROOT.getHost())
                .doLeposPay(PayPackageEncode.getBuilder().buildGetMachOrderId(amountFen.getAmount()))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The whole bean is handed to buildBindingCard, so what gets sent depends on which of its
     * fields the builder reads.
     */
    @Override
    public Observable<Response<String>> bindBankCard(ReqBindQpayBankCardBean req) {
        return NetworkManager
                .createService(LeposServiceApi.class, ServerHost.LEPOS_ROOT.getHost())
                .doLeposPay(PayPackageEncode.getBuilder().buildBindingCard(req))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Response<String>> fetchBankCardInfo(String cardId) {
        return NetworkManager
                .createService(LeposServiceApi.class, ServerHost.LEPOS_ROOT.getHost())
                .doLeposPay(PayPackageEncode.getBuilder().buildQueryBankCardInfo(cardId))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Goes to a different host and endpoint with the raw arguments and no PayPackageEncode packet,
     * and its response is already typed as RespQpayCouponBean rather than a String.
     */
    @Override
    public Observable<Response<RespQpayCouponBean>> queryCoupons(String amountFen, String settleWay) {
        return NetworkManager
                .createService(LeposServiceApi.class, ServerHost.WEB_HOST.getHost())
                .loadQpayCoupon(amountFen, settleWay)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Response<String>> editCardInfo(String bindId, String cardCVV, String cardValid) {
        return NetworkManager
                .createService(LeposServiceApi.class, ServerHost.LEPOS_ROOT.getHost())
                .doLeposPay(PayPackageEncode.getBuilder().buildEditCardInfo(bindId, cardCVV, cardValid))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * All four strings are passed through as given, with no checks on null or empty values.
     */
    @Override
    public Observable<Response<String>> queryPayCardList(String loanType, String amount, String bid, String needT0) {
        return NetworkManager
                .createService(LeposServiceApi.class, ServerHost.LEPOS_ROOT.getHost())
                .doLeposPay(PayPackageEncode.getBuilder().buildPayCardList(loanType, amount, bid, needT0))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Unlike the other methods this subscribes at once, so the request starts when it is called,
     * and its outcome arrives on the main thread through the callback.
     */
    public void loadBoundBankCards(QpayApi.BoundCardResultCallback callback) {
        NetworkManager.createService(LeposServiceApi.class, ServerHost.LEPOS_ROOT.getHost()).
                doLeposPay(PayPackageEncode.getBuilder().buildBoundBankCardList()).
                subscribeOn(io.reactivex.schedulers.Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new StreamObserver<ReqBoundQpayBankCardBean.RespBoundQpayBankCardBean>(getClass().getName(), null, null) {
                    public void handleBoundCards(ReqBoundQpayBankCardBean.RespBoundQpayBankCardBean bean) {
                        // A null callback skips all handling, including the cache update, so the
                        // response is then dropped without effect.
                        if (callback != null) {
                            // -1 marks success; each failure branch below overwrites it with 500.
                            int result = -1;
                            if (bean != null) {
                                if (bean.isSucceed()) {
                                    if (bean.getQuery_result() != null) {
                                        // Replaces the app-wide cached list with the entries
                                        // BankUtils filters from card_list; result stays -1, so
                                        // the callback then receives the bean.
                                        BaseApplication.getInstance().setBoundQpayBankCards(BankUtils.getBoundSucceedBankListForQpay(bean.getQuery_result().getCard_list()));
                                    } else {
                                        result = 500;
                                    }
                                } else {
                                    // A response that reports failure also shows its error text as
                                    // a toast, which is possible because observeOn puts this on
                                    // the main thread.
                                    result = 500;
                                    DialogUtil.showCenterToast(BaseApplication.getInstance(), bean.getErrorInfo());
                                }
                            } else {
                                // A null response is treated the same way as a reported failure,
                                // except that no toast is shown.
                                result = 500;
                            }
                            // the bean is only handed on when the card list was loaded
                            callback.onBoundCardResult(result, result == -1 ? bean : null);
                        }
                    }

                    @Override
                    public void onSuccess(ReqBoundQpayBankCardBean.RespBoundQpayBankCardBean o) {
                        // The parsed response is handed straight on; the null and failure checks
                        // all live in handleBoundCards.
                        handleBoundCards(o);
                    }
                });
    }

    @Override
    public Observable<Response<String>> submitPayment(QpayRequestBean requestBean) {
        return NetworkManager
                .createService(LeposServiceApi.class, ServerHost.LEPOS_ROOT.getHost())
                .doLeposPay(PayPackageEncode.getBuilder().buildDoQuickPay(requestBean))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Response<String>> queryOrderState(String orderId) {
        return NetworkManager
                .createService(LeposServiceApi.class, ServerHost.LEPOS_ROOT.getHost())
                .doLeposPay(PayPackageEncode.getBuilder().buildQueryQPayOrderState(orderId))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Response<String>> unbindCard(String bindId, String authMode) {
        return NetworkManager
                .createService(LeposServiceApi.class, ServerHost.LEPOS_ROOT.getHost())
                .doLeposPay(PayPackageEncode.getBuilder().buildUnbindingCard(bindId, authMode))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Response<String>> checkVerifyCode(String verifyId, String code, String verifyType) {
        return NetworkManager
                .createService(LeposServiceApi.class, ServerHost.LEPOS_ROOT.getHost())
                .doLeposPay(PayPackageEncode.getBuilder().buildCheckVerifyCode(verifyId, code, verifyType))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Another method outside QpayApi; the order number string is forwarded unchanged.
     */
    public Observable<Response<String>> querySettlementRecord(String machOrdernum) {
        return NetworkManager
                .createService(LeposServiceApi.class, ServerHost.LEPOS_ROOT.getHost())
                .doLeposPay(PayPackageEncode.getBuilder().buildQuerySettlementRecord(machOrdernum))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Response<String>> sendVerifyCode(String verifyType, String bindId) {
        return NetworkManager
                .createService(LeposServiceApi.class, ServerHost.LEPOS_ROOT.getHost())
                .doLeposPay(PayPackageEncode.getBuilder().buildSendVerifyCode(verifyType, bindId))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Not part of QpayApi; despite the parameter names, it goes to LEPOS_ROOT through
     * buildQueryTradeDetail and not to the coupon endpoint.
     */
    public Observable<Response<String>> queryTradeDetail(String amountFen, String settleWay) {
        return NetworkManager
                .createService(LeposServiceApi.class, ServerHost.LEPOS_ROOT.getHost())
                .doLeposPay(PayPackageEncode.getBuilder().buildQueryTradeDetail(amountFen, settleWay))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
