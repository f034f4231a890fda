/*
 * Pairs the settlement view, which displays a list of settlement items, with a presenter that
 * queries them for a begin and end day.
 */
package com.ixdevo.android.saobei.ui.settings.mvp;

import android.content.Context;

import com.ixdevo.android.qpayappdo.bean.RespSettlementBean;
import com.ixdevo.android.saobei.base.BaseView;
import com.ixdevo.android.saobei.base.PageLifecycle;

import java.util.ArrayList;

public interface SettlementContract {
    interface View extends BaseView{
        /**
         * Receives null when the query fails, so implementations must accept it.
         */
        void showSettlements(ArrayList<RespSettlementBean.SettlementItemBean> settlementItemBeans);
    }
    interface Presenter extends PageLifecycle {
        void querySettlement(Context context, String begin, String end);
    }
}
