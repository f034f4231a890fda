/*
 * Contract for the T0 settlement and VIP page. The presenter fetches VIP info for a merchant and
 * holds the T0 mode, order number and VIP type. The view shows settlement results, VIP info and
 * the enabled state of the VIP button.
 */
package com.ixdevo.android.saobei.ui.proceeds.swipingCardPay.presenter;

import android.content.Context;

import com.ixdevo.android.qpayappdo.bean.VipInfoBean;
import com.ixdevo.android.saobei.base.BaseView;
import com.ixdevo.android.saobei.base.PageLifecycle;
import com.ixdevo.android.saobei.util.t0Util.T0Mode;

public interface T0ModeContract {

    public interface View2 extends BaseView {

        void showT0Settlement(String fenAmount, String errorUrl, T0Mode t0Mode);

        void showVipInfo(VipInfoBean vipInfoBean, String errorUrl);

        /**
         * Unlike the other contracts here, releaseResources and refreshData are declared on the
         * view too, while the presenter inherits its own versions through PageLifecycle.
         */
        void releaseResources();

        void refreshData();

        void setVipButtonEnabled(boolean enabled);
    }

    public interface Presenter extends PageLifecycle {

        /**
         * 获取会员信息。
         */
        void queryVipInfo(Context context, String merchantId);

        /**
         * 设置T0Mode模式
         */
        void setT0Mode(T0Mode t0Mode);

        /**
         * 获取当前的T0交易模块
         */
        T0Mode getT0Mode();

        void checkT0Ready();

        // 交易信息相关

        /**
         * 设置订单号
         */
        void setOrderNo(String orderNo);

        /**
         * 获取vip金额
         */
        String getVipAmount();

        /**
         * 设置VIP类型。
         */
        void setVipType(String vipType);

        VipInfoBean getVipInfo();
    }

}
