/*
 * Pairs the trade record view with a presenter that queries one page of orders for a day range and
 * can filter them by two lists of flag values.
 */
package com.ixdevo.android.saobei.ui.settings.mvp;

import android.content.Context;

import com.ixdevo.android.qpayappdo.bean.BaseOrderBean;
import com.ixdevo.android.saobei.base.BaseView;
import com.ixdevo.android.saobei.base.PageLifecycle;

import java.util.ArrayList;

public interface TradeRecordContract {

    interface View extends BaseView{
        void showTradeRecords(ArrayList<BaseOrderBean> baseOrderBeans);
    }
    interface Presenter extends PageLifecycle{
        /**
         * The presenter implementation names the second and third parameters start and limit.
         */
        void queryTradeRecords(Context context, int currentCount, int pageIndex, String beginTime,
                               String endTime, boolean paytypeChanged, ArrayList<String> wxFlecLisName,
                               ArrayList<String> t0FlecLisName);
    }
}
