/*
 * Runs the T0 payment entry flow. It checks the typed amount against limits and merchant state,
 * requests an order id when a reader is connected, and passes amount, order id and mode to the
 * view. It also keeps the chosen T0Mode, a VIP amount, and the last VipInfoBean fetched from the
 * web host, which setOrderNo and checkT0Ready refresh. Several entry points return early once
 * releaseResources has cleared view.
 */
package com.ixdevo.android.saobei.ui.proceeds.swipingCardPay.presenter;

import android.content.Context;
import android.content.DialogInterface;

import com.ixdevo.android.pos.PosHelper;
import com.ixdevo.android.qpayappdo.bean.BaseBean;
import com.ixdevo.android.qpayappdo.bean.GetOrderIdBean;
import com.ixdevo.android.qpayappdo.bean.VipInfoBean;
import com.ixdevo.android.qpayappdo.http.CommonRespBean;
import com.ixdevo.android.qpayappdo.http.NetworkManager;
import com.ixdevo.android.qpayappdo.http.ServerHost;
import com.ixdevo.android.qpayappdo.http.rx.BaseObserver;
import com.ixdevo.android.qpayappdo.http.rx.StreamObserver;
import com.ixdevo.android.qpayappdo.http.serviceApi.WebServiceApi;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseApplication;
import com.ixdevo.android.saobei.util.DialogUtil;
import com.ixdevo.android.saobei.util.StringUtil;
import com.ixdevo.android.saobei.util.commonUtil.SharedPreferencesUtil;
import com.ixdevo.android.saobei.util.location.LocationUtil;
import com.ixdevo.android.saobei.util.t0Util.T0Mode;

public class T0PayPresenter implements T0ModeContract.Presenter {
    private SwipeCardApi repository;
    private T0ModeContract.View2 view;

    /**
     * Starts as T0 until setT0Mode changes it; createOrder passes the current value to the view.
     */
    private T0Mode mode = T0Mode.T0;
    private String amount;
    private VipInfoBean vipInfo;

    public T0PayPresenter(T0ModeContract.View2 view) {
        this.view = view;
        this.repository = new PayRepositoryImpl();
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void loadData() {
    }

    @Override
    public void refreshData() {
    }



    @Override
    public void queryVipInfo(Context context, String text) {
        if (view == null) return;

        // text must be a plain integer string, because parseInt throws on anything else. Checks
        // run in order. A value above 999999999 returns silently. A value below the stored
        // T0_MIN_AMT_LIMIT (500 when unset) shows a toast, so "300" stops here, while "1000" goes
        // on to the merchant, location and reader checks.
        int intAmount = Integer.parseInt(text);
        if (intAmount > 999999999) return;
        if (Integer.parseInt(text) < SharedPreferencesUtil.getInt(context, "T0_MIN_AMT_LIMIT", 500)) {
            view.showCustomToast("金额不能小于 " + StringUtil.formatAmountFen2Yuan(String.valueOf(SharedPreferencesUtil.getInt(context, "T0_MIN_AMT_LIMIT", 500))));
            return;
        }

        if (showUpgradeTipIfNeeded(context)) return;

        if (!LocationUtil.getInstance().checkLocation()) {
            DialogUtil.showOneBtnMsgDialog(context, null, context.getString(R.string.tips_locationXY_null), context.getString(R.string.btn_know), null);
            return;
        }

        // With no connected reader no order is requested, and the view's releaseResources is
        // called instead.
        if (PosHelper.isDeviceConnected()) createOrder(context, text);
        else view.releaseResources();
    }

    private boolean showUpgradeTipIfNeeded(Context context) {
        // Missing merchant data blocks the payment without showing any dialog.
        if (BaseApplication.getInstance().getMerchantData() == null) return true;

        // Only audit level "1" shows the prompt, whose button calls view.refreshData, and blocks
        // the payment; any other level lets it continue. A null level throws from the string
        // switch.
        switch (BaseApplication.getInstance().getMerchantData().getAudit_pass_level()) {
            case "1":
                DialogUtil.showOneBtnMsgDialog(context, null, "补充基础信息，即可获得更高额度", "马上获取额度", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        view.refreshData();
                    }
                });
                return true;
        }
        return false;
    }

    /**
     * The amount parameter shadows the amount field, so the typed amount, not the VIP amount, goes
     * to queryOrderStatus. The reply is read as an order id.
     */
    public void createOrder(Context context, String amount) {
        repository.queryOrderStatus(amount)
                .compose(view.getRxFragmentLife().bindToLifecycle())
                .subscribe(new StreamObserver<GetOrderIdBean>(T0PayPresenter.class.getSimpleName(), context,
                        DialogUtil.getProgressDialog(context, context.getString(R.string.process_requesting))) {
                    @Override
                    public void onSuccess(GetOrderIdBean getOrderIdBean) {
                        handleOrderId(getOrderIdBean);
                    }

                    public void handleOrderId(GetOrderIdBean data) {
                        if (data.isSucceed()) {
                            view.showT0Settlement(amount, data.getPay_order_id(), mode);
                        } else {
                            view.showCustomToast(data.error_msg);
                        }
                    }

                });
    }

    /**
     * 通知续费，成功后重新查询会员信息
     */
    @Override
    public void setOrderNo(String orderNo) {
        WebServiceApi lepos_service = NetworkManager.createService(WebServiceApi.class, ServerHost.WEB_HOST.getHost());
        // The merchant id is read with the application context. The observer has no context or
        // dialog, and it ignores errors and subscription events.
        lepos_service.notifyRenewal(orderNo, SharedPreferencesUtil.getString(BaseApplication.getInstance(), "merchantId"))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseBean>(null, null) {

                    @Override
                    public void onHandleSuccess(BaseBean baseBean) {
                        handleResult(baseBean);
                    }

                    public void handleResult(BaseBean result) {
                        if (result.isSucceed()) {
                            checkT0Ready();
                        }
                    }

                    @Override
                    public void onHandleError(String errorCode, String errorMessage) {
                    }

                    @Override
                    public void onHandleSubscribe(io.reactivex.disposables.Disposable d) {
                    }
                });
    }

    @Override
    public void releaseResources() {
        if (view != null) view = null;
    }

    @Override
    public void setVipType(String amount) {
        // Stored after StringUtil.checkEmpty with "0" as the fallback. getVipAmount applies the
        // same fallback, which also covers a field that was never set.
        this.amount = StringUtil.checkEmpty(amount, "0");
    }

    @Override
    public String getVipAmount() {
        return StringUtil.checkEmpty(this.amount, "0");
    }

    @Override
    public void setT0Mode(T0Mode mode) {
        this.mode = mode;
        // The mode is kept even when view is already gone; only the button update is skipped.
        if (view == null) return;
        view.setVipButtonEnabled(true);
    }

    @Override
    public T0Mode getT0Mode() {
        return mode;
    }

    @Override
    public void checkT0Ready() {
        if (view == null) return;
        WebServiceApi lepos_service = NetworkManager.createService(WebServiceApi.class, ServerHost.WEB_HOST.getHost());
        // The request ends with the view's fragment lifecycle. view is checked again in the
        // handler because the reply may arrive after release.
        lepos_service.getMerchantVipInfo(SharedPreferencesUtil.getString(BaseApplication.getInstance(), "merchantId"))
                .compose(view.getRxFragmentLife().bindToLifecycle())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonRespBean<VipInfoBean>>(null, null) {

                    @Override
                    public void onHandleSuccess(CommonRespBean<VipInfoBean> respBean) {
                        handleVipInfo(respBean);
                    }

                    public void handleVipInfo(CommonRespBean<VipInfoBean> result) {
                        if (view == null) return;

                        if (result.isSucceed()) {
                            // The cached vipInfo is replaced only on success, and the view shows
                            // it with the stored VIP amount, not an order amount.
                            vipInfo = result.getData();
                            view.showVipInfo(result.getData(), amount);
                        }
                    }

                    @Override
                    public void onHandleError(String errorCode, String errorMessage) {
                    }

                    @Override
                    public void onHandleSubscribe(io.reactivex.disposables.Disposable d) {
                    }
                });
    }

    @Override
    public VipInfoBean getVipInfo() {
        // Null until checkT0Ready has succeeded at least once.
        return vipInfo;
    }

}
