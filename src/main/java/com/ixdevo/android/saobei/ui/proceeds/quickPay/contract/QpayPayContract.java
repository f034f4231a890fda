/*
 * MVP contract for the quick-pay payment screen. The presenter starts the flow, lists payable
 * cards, verifies and resends payment codes, polls the order, pays it and manages coupons. It also
 * exposes the VIP info, settlement account and current request bean. The view receives cards,
 * coupon state, the created order with its bound phone, VIP details, the payment result, errors
 * and order status.
 */
package com.ixdevo.android.saobei.ui.proceeds.quickPay.contract;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;

import com.ixdevo.android.qpayappdo.bean.QpayCouponBean;
import com.ixdevo.android.qpayappdo.bean.QpayRequestBean;
import com.ixdevo.android.qpayappdo.bean.ReqBoundQpayBankCardBean;
import com.ixdevo.android.qpayappdo.bean.RespQpayOrderStatusBean;
import com.ixdevo.android.qpayappdo.bean.VipInfoBean;
import com.ixdevo.android.saobei.base.BaseView;
import com.ixdevo.android.saobei.base.PageLifecycle;

import java.util.ArrayList;

/**
 * 快捷付款
 */

public interface QpayPayContract {
    /**
     * Lifecycle hooks such as initData and releaseResources come from PageLifecycle, as the
     * overrides in BankCardPresenterImpl show.
     */
    interface QpayPayPresenter extends PageLifecycle {
        void  startQuickPay(Context context);
        boolean isVipUser();
        void  showLoading();
        void  hideLoading();
        void  confirmPayCode(Context context, String bindCardId, String cardNum);
        void  loadPayCards(Context context, String cardNum, String phoneNo, String verifyId, String verifyCode);
        void  startOrderPolling(String inputAmount);
        void  startPayment(Context context, String orderId);
        void  resendPayCode(Context context, String verifyId, String verifyCode);
        void  selectCoupon(QpayCouponBean couponBean);
        void  onCardBound(ReqBoundQpayBankCardBean.BoundQpayBankCardItem cardItem);
        void  setOrderId(String orderId);
        void  setPhoneNo(String phone);
        /**
         * The list dialog is passed in from the caller rather than created by the presenter.
         * action is an int chosen by the caller.
         */
        void  showCouponList(int action, ArrayList<QpayCouponBean> coupons, AppCompatDialog listDialog);
        void  refreshCoupons();
        ArrayList<QpayCouponBean> getCoupons();
        VipInfoBean  getVipInfo();
        String  getSettlementAccount();
        QpayRequestBean  getRequestBean();

    }

    interface QpayPayView extends BaseView {
        void  initView();
        void  initData();
        void  loadData();
        void  onCardsLoaded(ArrayList<ReqBoundQpayBankCardBean.BoundQpayBankCardItem> dataList);
        void  onCouponToggle(boolean hasCoupon);
        void  onCouponSelected(boolean useable, QpayCouponBean couponBean);
        /**
         * Carries the order id with the bound phone and request bean, the values a verification
         * dialog is built from.
         */
        void  onOrderCreated(String orderId, String boundPhoneNum, QpayRequestBean requestBean);
        void  onVipInfo(VipInfoBean vipInfoBean, String settlementAccount);
        /**
         * resultCode comes with the request bean the payment was made for.
         */
        void  onPayResult(int resultCode, QpayRequestBean qpayRequestBean);
        /**
         * 展示错误，快捷付款独立展示错误的原因。其他统一使用toast.
         */
        void  onError(String errorMsg);
        void  onOrderPaid(RespQpayOrderStatusBean orderStatusBean);
        void  onOrderStatus(RespQpayOrderStatusBean orderStatusBean);
    }
}
