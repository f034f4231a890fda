/*
 * Drives the coupon screen: loadCoupons asks CouponListModel for the list and, when it arrives,
 * filters it by the requested status and shows it, or shows the error text as a toast. Results
 * that arrive after releaseResources are dropped because the view reference has been cleared.
 */
package com.ixdevo.android.saobei.ui.settings.coupon.mvp;

import android.content.Context;

import com.ixdevo.android.qpayappdo.bean.RespCouponListBean;

import java.util.ArrayList;

public class CouponPresenter implements CouponContract.Presenter {
    private CouponContract.View view;
    private CouponContract.Model model;

    public CouponPresenter(CouponContract.View view) {
        this.view = view;
        // The model is created here rather than passed in, so each presenter owns its own
        // CouponListModel.
        this.model = new CouponListModel();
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
    public void loadCoupons(Context context, String orderDate, final boolean status) {
        model.queryCouponList(context, orderDate, new CouponContract.Model.Callback() {
            @Override
            public void onCouponsLoaded(ArrayList<RespCouponListBean.RespCouponBean> couponBeen) {
                if (view != null) {
                    // Filtering happens here, after the network result arrives, using the status
                    // captured when loadCoupons was called.
                    view.showCoupons(model.filterCoupons(status, couponBeen));
                }
            }

            @Override
            public void onError(String errorInfo) {
                if (view != null) {
                    view.showCustomToast(errorInfo);
                }
            }
        });
    }

    @Override
    public void releaseResources() {
        if (view != null) {
            // Clearing the view makes both callbacks skip late responses.
            view = null;
        }
    }
}
