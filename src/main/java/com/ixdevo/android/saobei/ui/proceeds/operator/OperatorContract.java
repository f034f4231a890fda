/*
 * Declares the operator screen's two sides: a presenter that starts the home navigation and
 * recommended operator loads, and a view that receives each resulting list.
 */
package com.ixdevo.android.saobei.ui.proceeds.operator;

import android.content.Context;

import com.ixdevo.android.qpayappdo.bean.ProceedsOperatorBean;
import com.ixdevo.android.qpayappdo.bean.ProceedsRecommendOperatorBean;
import com.ixdevo.android.saobei.base.BaseView;
import com.ixdevo.android.saobei.base.PageLifecycle;

import java.util.ArrayList;

public interface OperatorContract {

    interface OperatorView extends BaseView {
        void onHomeNavigationLoaded(ArrayList<ProceedsOperatorBean> list);
        void onRecommendOperatorsLoaded(ArrayList<ProceedsRecommendOperatorBean.ProceedsRecommendOperatoreItemBean> list);
    }

    interface OperatorPresenter extends PageLifecycle {
        void loadHomeNavigation(Context _mActivity);
        /**
         * The caller supplies the merchant id for this load only.
         */
        void loadRecommendOperators(Context _mActivity, String merchantId);
    }
}
