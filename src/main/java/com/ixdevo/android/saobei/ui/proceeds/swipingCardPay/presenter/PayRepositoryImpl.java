/*
 * Builds the network calls for card payment, order lookup, card authentication and reader binding.
 * Each method creates a service for one of two hosts through NetworkManager, runs the request on
 * the io scheduler and delivers the result on the Android main thread. Most methods return the
 * Observable for the caller to subscribe to. saveTradeRecord, uploadTradeData and bindPos
 * subscribe themselves, and sendConsumeRequest hands the work to PosConsumeReqTask. Most requests
 * to the LEPOS root host are packed into one body by PayPackageEncode's builder, while the web
 * host methods pass fields or a bean directly.
 */
package com.ixdevo.android.saobei.ui.proceeds.swipingCardPay.presenter;

import android.app.Dialog;

import com.ixdevo.android.pos.PosHelper;
import com.ixdevo.android.pos.device.DeviceBase;
import com.ixdevo.android.qpayappdo.bean.BaseBean;
import com.ixdevo.android.qpayappdo.bean.MgcCardAuthBean;
import com.ixdevo.android.qpayappdo.bean.PosConsumeReqBean;
import com.ixdevo.android.qpayappdo.bean.RespDoCardAuthBean;
import com.ixdevo.android.qpayappdo.bean.RespSwipeCardCheckBean;
import com.ixdevo.android.qpayappdo.codec.PayPackageEncode;
import com.ixdevo.android.qpayappdo.http.NetworkManager;
import com.ixdevo.android.qpayappdo.http.ServerHost;
import com.ixdevo.android.qpayappdo.http.rx.BaseObserver;
import com.ixdevo.android.qpayappdo.http.rx.StreamObserver;
import com.ixdevo.android.qpayappdo.http.serviceApi.LeposServiceApi;
import com.ixdevo.android.qpayappdo.http.serviceApi.WebServiceApi;
import com.ixdevo.android.qpayappdo.tcp.PosConsumeReqTask;
import com.ixdevo.android.saobei.base.BaseApplication;

import retrofit2.Response;

public class PayRepositoryImpl implements SwipeCardApi {
    /**
     * Only bindPos uses this field. The no-argument constructor leaves it null, so bindPos needs
     * an instance built with the other constructor.
     */
    com.trello.rxlifecycle2.components.support.RxFragment lifecycleProvider;

    public PayRepositoryImpl() {
    }

    public PayRepositoryImpl(com.trello.rxlifecycle2.components.support.RxFragment lifecycleProvider) {
        this.lifecycleProvider = lifecycleProvider;
    }

    @Override
    public io.reactivex.Observable<Response<String>> queryOrderStatus(String orderId) {
        // The orderId argument goes into the builder's order-id package.
        // T0PayPresenter.createOrder passes the typed amount here.
        LeposServiceApi lepos_service = NetworkManager.createService(LeposServiceApi.class, ServerHost.LEPOS_ROOT.getHost());
        return lepos_service.doLeposPay(PayPackageEncode.getBuilder().buildGetMachOrderId(orderId))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public io.reactivex.Observable<Response<RespDoCardAuthBean>> submitCardAuth4Factor(String cardNo, String cardholderName, String idNumber, String phone, String cvv2, String expiryDate) {
        // All six card and holder fields go to the web host as separate arguments, with no builder
        // encoding.
        WebServiceApi lepos_service = NetworkManager.createService(WebServiceApi.class, ServerHost.WEB_HOST.getHost());
        return lepos_service.submitMgcCardAuth4Factor(cardNo, cardholderName, idNumber, phone, cvv2, expiryDate)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    @Override
    public io.reactivex.Observable<Response<RespSwipeCardCheckBean>> submitSwipeCard(String orderId, String merchantId,
                                                                            String trackNo,
                                                                            String trackTwo,
                                                                            int trackLen,
                                                                            String batchNo,
                                                                            String bizLen,
                                                                            String serviceCode,
                                                                            String expiryDate,
                                                                            String track_Encrypted_Info,
                                                                            int isScram,
                                                                            String nanoScrachInfo) {
        LeposServiceApi lepos_service = NetworkManager.createService(LeposServiceApi.class, ServerHost.LEPOS_ROOT.getHost());
        // Swipe data is passed field by field to the LEPOS root host, unlike the other requests to
        // that host, which go through the builder.
        return lepos_service.doSwipeCardCheck(orderId, merchantId, trackNo, trackTwo, trackLen, batchNo, bizLen, serviceCode, expiryDate, track_Encrypted_Info, isScram, nanoScrachInfo)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public io.reactivex.Observable<Response<RespDoCardAuthBean>> submitMagneticCardAuth(MgcCardAuthBean mgcCardAuthBean) {
        WebServiceApi lepos_service = NetworkManager.createService(WebServiceApi.class, ServerHost.WEB_HOST.getHost());
        return lepos_service.submitMagneticAuthPicData(mgcCardAuthBean).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public io.reactivex.Observable<Response<RespDoCardAuthBean>> submitManualAuditCardAuth(String merchantId, String cardNo, String cardholdername, String idcard, String phone, String cardName, String bankbooknoPic, String bankcardPic) {
        WebServiceApi lepos_service = NetworkManager.createService(WebServiceApi.class, ServerHost.WEB_HOST.getHost());
        // The two picture arguments are forwarded as the strings given; this method does no
        // encoding of its own.
        return lepos_service.submitMgcCardAuthManualAudit(merchantId, cardNo, cardholdername, idcard, phone, cardName, bankbooknoPic, bankcardPic)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    @Override
    public void saveTradeRecord(String orderId, String merchantId, String realOrderId) {
        WebServiceApi lepos_service = NetworkManager.createService(WebServiceApi.class, ServerHost.WEB_HOST.getHost());
        // Sent and forgotten. The observer has no context or dialog and every handler is empty, so
        // the caller, who gets nothing back, cannot tell success from failure.
        lepos_service.notifyVipPayCancel(orderId, merchantId, realOrderId).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseBean>(null, null) {
                    public void handleResult(BaseBean result) {
                    }

                    @Override
                    public void onHandleError(String errorCode, String errorMessage) {
                    }

                    @Override
                    public void onHandleSubscribe(io.reactivex.disposables.Disposable d) {
                    }

                    @Override
                    public void onHandleSuccess(BaseBean baseBean) {
                        handleResult(baseBean);
                    }
                });
    }

    @Override
    public void uploadTradeData(String orderId, String merchantId, String remark) {
        // Also sent and forgotten, with the application as the observer's context. merchantId is
        // passed before orderId, with the fixed value "2" as the third argument.
        NetworkManager.createService(WebServiceApi.class, ServerHost.WEB_HOST.getHost())
                .initiateRepayment(merchantId, orderId, "2")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseBean>(BaseApplication.getInstance(), null) {
                    public void handleResult(BaseBean result) {
                    }

                    @Override
                    public void onHandleError(String errorCode, String errorMessage) {
                    }

                    @Override
                    public void onHandleSubscribe(io.reactivex.disposables.Disposable d) {
                    }

                    @Override
                    public void onHandleSuccess(BaseBean baseBean) {
                        handleResult(baseBean);
                    }
                });
    }

    public io.reactivex.Observable<Response<String>> queryBoundPosList(String loginName, String merchantId) {
        LeposServiceApi lepos_service = NetworkManager.createService(LeposServiceApi.class, ServerHost.LEPOS_ROOT.getHost());
        // Returns the raw string response; BindPresenter.refreshDevices subscribes to it with a
        // StreamObserver typed to the parsed list result.
        return lepos_service.doLeposService(PayPackageEncode.getBuilder().buildQueryBoundPosList(loginName, merchantId)).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public io.reactivex.Observable<Response<String>> unbindPos(String loginName, String merchantId, String deviceId, String deviceModel) {
        LeposServiceApi lepos_service = NetworkManager.createService(LeposServiceApi.class, ServerHost.LEPOS_ROOT.getHost());
        return lepos_service.doLeposService(PayPackageEncode.getBuilder().buildUnbindingPos(loginName, merchantId, deviceId, deviceModel))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public void bindPos(final String loginName, final String merchantId, final DeviceBase device, final Callback2 callback) {
        final LeposServiceApi lepos_service = NetworkManager.createService(LeposServiceApi.class, ServerHost.LEPOS_ROOT.getHost());
        // The reader to bind is identified by the connected device's terminal serial number. The
        // lifecycle transformer is applied first, so the request ends when the fragment given to
        // the constructor reaches the matching lifecycle event.
        lepos_service.doLeposService(PayPackageEncode.getBuilder().buildBindingPos(loginName, merchantId, device.getTerminalSn()))
                .compose(lifecycleProvider.bindToLifecycle())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        new StreamObserver<BaseBean>(PayRepositoryImpl.class.getSimpleName(), null, null) {
                            @Override
                            public void onSuccess(BaseBean baseBean) {
                                handleBindResult(baseBean);
                            }

                            public void handleBindResult(BaseBean result) {
                                // On success the SDK's device info is refreshed and the callback
                                // gets the device name, not the server data. On a server-side
                                // failure the reader is disconnected before the error text is
                                // passed on.
                                if (result.isSucceed()) {
                                    PosHelper.refreshDeviceInfo();
                                    if (callback != null)
                                        callback.onSuccess(device.getDeviceName());
                                } else {
                                    PosHelper.disconnect();
                                    if (callback != null)
                                        callback.onError(result.getErrorInfo());
                                }
                            }

                            @Override
                            public void onErrorInfo(String errorCode, String errorMessage) {
                                // Errors reported here take the same failure path: the base
                                // handling runs, the reader is disconnected and the callback gets
                                // the message. A null callback is allowed in every branch.
                                super.onErrorInfo(errorCode, errorMessage);
                                PosHelper.disconnect();
                                if (callback != null)
                                    callback.onError(errorMessage);
                            }
                        });
    }

    @Override
    public void sendConsumeRequest(Dialog customProgressDialog, PosConsumeReqBean posConsumeReqBean, PosConsumeReqTask.RequestListener listener) {
        // Each call builds a new PosConsumeReqTask with the given dialog and listener and starts
        // it at once. The outcome reaches only the listener.
        new PosConsumeReqTask(customProgressDialog, posConsumeReqBean, listener).execute();
    }

    @Override
    public io.reactivex.Observable<Response<String>> submitCardPayment(boolean isCheckSuccess, boolean paymentResult, String errorMessage, String orderId, String orderAmt, String pan, String ksn, String encryTrackData, String ic, String c55, Integer icLen) {
        LeposServiceApi lepos_service = NetworkManager.createService(LeposServiceApi.class, ServerHost.LEPOS_ROOT.getHost());

        // The check and payment flags and all card data are packed into one body by the builder's
        // buildCancelTrade and sent to the LEPOS payment endpoint.
        return lepos_service.doLeposPay(PayPackageEncode.getBuilder().buildCancelTrade(isCheckSuccess, paymentResult, errorMessage, orderId, orderAmt, pan, ksn, encryTrackData, ic, c55, icLen))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }
}
