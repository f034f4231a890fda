/*
 * Defines the coupon screen's three roles: the presenter asks the model to query coupons for an
 * order date, the model reports back through its Callback, and the presenter filters the returned
 * list by status before handing it to the view.
 */
package com.ixdevo.android.saobei.ui.settings.coupon.mvp;

import android.content.Context;

import com.ixdevo.android.qpayappdo.bean.RespCouponListBean;
import com.ixdevo.android.saobei.base.BaseView;
import com.ixdevo.android.saobei.base.PageLifecycle;

import java.util.ArrayList;

public interface CouponContract {

    interface View extends BaseView {
        /**
         * 显示优惠券
         * @param couponBeen
         */
        void showCoupons(ArrayList<RespCouponListBean.RespCouponBean> couponBeen);
    }


    interface Presenter extends PageLifecycle {
        /**
         * 查询优惠券
         * @param context
         * @param status
         */
        void loadCoupons(Context context, String orderDate, boolean status);
    }

    interface Model{
        interface Callback{
            /**
             * 初始化优惠券
             */
            void onCouponsLoaded(ArrayList<RespCouponListBean.RespCouponBean> couponBeen);



            /**
             * 查询接口返回错误
             * @param errorInfo
             */
            void onError(String errorInfo);
        }

        /**
         * Returns the subset of the list that matches the status flag; callers pass the raw list
         * delivered to onCouponsLoaded.
         */
        ArrayList<RespCouponListBean.RespCouponBean> filterCoupons(boolean status, ArrayList<RespCouponListBean.RespCouponBean> couponBeen);

        /**
         * Delivers its result asynchronously through the callback's methods rather than through a
         * return value.
         */
        void queryCouponList(Context context, String orderDate, Callback callback);
    }
}
