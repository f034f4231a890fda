/*
 * Defines the swipe-card payment page's view and presenter roles. SwipingCardWaitingFragment
 * implements the view: it reads the amount, order id and VIP state from the presenter and reports
 * the user's password, signature and retry choices back to it.
 */
package com.ixdevo.android.saobei.ui.proceeds.swipingCardPay.presenter;

import android.content.Context;

import com.ixdevo.android.pos.constant.AppPosTransType;
import com.ixdevo.android.qpayappdo.bean.PosTransRespBean;
import com.ixdevo.android.saobei.base.BaseView;
import com.ixdevo.android.saobei.base.PageLifecycle;

public interface SwipingCardContract {
    interface View2 extends BaseView {

        /**
         * SwipingCardWaitingFragment opens its password dialog here.
         */
        void initView();

        /**
         * 打开签名页面
         *
         * @param cashAmount 当前交易金额
         */
        void openSignaturePage(String cashAmount, String transType);

        /**
         * 显示交易成功界面
         */
        void showTradeSuccess(PosTransRespBean payRespBean, AppPosTransType transaction);

        /**
         * 显示刷卡结果,打开结果界面
         * @param errorCode 结果码
         * @param errorUrl  结果连接
         *
         */
        void openCardResultPage(int errorCode, String errorUrl);

        /**
         * In SwipingCardWaitingFragment, initData, loadData and refreshData act as navigation
         * callbacks: closing the page, opening the merchant level-up centre and returning
         * RESULT_OK.
         */
        void initData();

        /**
         * 显示提示信息
         *
         * @param msg 提示信息
         */
        void showStatus(String msg);

        void loadData();

        /**
         * 显示带操作按钮的刷卡状态。
         */
        void showRetryDialog(String msg);

        void showAmount(String text);

        void refreshData();
    }

    interface Presenter extends PageLifecycle {

        /**
         * 开始刷卡过程。
         */
        void startReading(Context context);

        /**
         * 设置刷卡信息。
         *
         * @param inputPassword 交易密码
         */
        void setCardInfo(String inputPassword);

        /**
         * 交易。
         */
        void submitTrade(Context context);

        void startBuyVip(String vipType);

        String getAmount();

        String getOrderId();

        boolean isVipBuy();

        /**
         * 清除缓存数据
         */
        void clearData();

        /**
         * The fragment treats an empty value as "0" and treats any value above zero as a discount.
         */
        String getVipDiscount();
    }
}
