/*
 * Pairs the transaction detail view with a presenter that looks up a transaction by title and
 * trace number and keeps the one it last displayed.
 */
package com.ixdevo.android.saobei.ui.settings.mvp;

import android.content.Context;

import com.ixdevo.android.qpayappdo.bean.TransactionItemBean;
import com.ixdevo.android.saobei.base.BaseView;
import com.ixdevo.android.saobei.base.PageLifecycle;

public interface TransactionDetailContract {
    interface Presenter extends PageLifecycle {
        void queryTransaction(Context context, String title, String traceNo);

        TransactionItemBean getSelectedTransaction();
    }

    interface View extends BaseView {
        /**
         * Called by the presenter when a successful query returns no transactions.
         */
        void initView();
        void showTransaction(TransactionItemBean transactionItemBean);
    }
}
