/*
 * Implements the coupon model. queryCouponList fetches the list from the web host on an IO thread
 * and delivers it to the callback on the main thread, while filterCoupons splits a list by a
 * status field. The two methods share no state, so the presenter runs the query first and filters
 * inside its callback.
 */
package com.ixdevo.android.saobei.ui.settings.coupon.mvp;

import android.content.Context;

import com.ixdevo.android.qpayappdo.bean.RespCouponListBean;
import com.ixdevo.android.qpayappdo.http.CommonRespBean;
import com.ixdevo.android.qpayappdo.http.NetworkManager;
import com.ixdevo.android.qpayappdo.http.ServerHost;
import com.ixdevo.android.qpayappdo.http.rx.BaseObserver;
import com.ixdevo.android.qpayappdo.http.serviceApi.WebServiceApi;
import com.ixdevo.android.saobei.util.DialogUtil;
import com.ixdevo.android.saobei.util.ListUtil;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class CouponListModel implements CouponContract.Model {
    @Override
    public ArrayList<RespCouponListBean.RespCouponBean> filterCoupons(boolean status, ArrayList<RespCouponListBean.RespCouponBean> couponBeen) {
        // A null or empty input yields a fresh empty list rather than null, so callers can iterate
        // the result directly.
        if (ListUtil.isListNull(couponBeen)) {
            return new ArrayList<>();
        }
        ArrayList<RespCouponListBean.RespCouponBean> couponBeenCache = new ArrayList<>();
        for (RespCouponListBean.RespCouponBean couponBean : couponBeen) {
            // Keeps a coupon when "its readable status equals "0"" matches the flag: with true
            // only "0" coupons pass, and with false every other value passes. For statuses "0",
            // "1", "0" and true, the result holds the first and third coupons.
            if (status == couponBean.getfStatusReadable().equals("0")) {
                couponBeenCache.add(couponBean);
            }
        }
        return couponBeenCache;
    }

    @Override
    public void queryCouponList(Context context, String orderDate, CouponContract.Model.Callback callback) {
        // Observation is moved to the main thread so the callback may touch views; the progress
        // dialog is handed to BaseObserver along with the context.
        NetworkManager.createService(WebServiceApi.class, ServerHost.WEB_HOST.getHost())
                .queryCouponList(orderDate)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(context, DialogUtil.getProgressDialog(context, null)) {
                    @Override
                    public void onHandleSubscribe(Disposable td) {

                    }

                    @Override
                    public void onHandleSuccess(Object respBean) {
                        // The unchecked cast relies on queryCouponList emitting a CommonRespBean
                        // that wraps a RespCouponListBean.
                        handleResponse((CommonRespBean<RespCouponListBean>) respBean);
                    }

                    @Override
                    public void onHandleError(String code, String msg) {

                    }

                    public void handleResponse(CommonRespBean<RespCouponListBean> respBean) {
                        // On success only getData().getList() is passed on; otherwise the server's
                        // error text goes to onError.
                        if (respBean.isSucceed()) {
                            callback.onCouponsLoaded(respBean.getData().getList());
                            return;
                        }
                        callback.onError(respBean.getErrorInfo());
                    }
                });
    }
}
