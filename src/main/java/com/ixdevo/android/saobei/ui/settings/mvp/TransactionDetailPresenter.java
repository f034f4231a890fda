/*
 * Looks up transaction details and chooses which to show: a single result is shown directly, and
 * among several results only those in the revoke-success state are shown. The chosen item is kept
 * in selectedTransaction so getSelectedTransaction can return it to the screen later.
 */
package com.ixdevo.android.saobei.ui.settings.mvp;

import android.content.Context;

import com.ixdevo.android.qpayappdo.bean.BaseOrderBean;
import com.ixdevo.android.qpayappdo.bean.TransactionItemBean;
import com.ixdevo.android.qpayappdo.bean.TransactionOrderBean;
import com.ixdevo.android.qpayappdo.http.rx.StreamObserver;
import com.ixdevo.android.saobei.ui.proceeds.quickPay.contract.QuickPayServiceImpl;
import com.ixdevo.android.saobei.util.DialogUtil;
import com.ixdevo.android.saobei.util.ListUtil;

import java.util.List;

public class TransactionDetailPresenter implements TransactionDetailContract.Presenter {
    /**
     * Null until a query selects a transaction, and left unchanged by queries that select nothing.
     */
    private TransactionItemBean selectedTransaction;
    private TransactionDetailContract.View view;

    public TransactionDetailPresenter(TransactionDetailContract.View view) {
        this.view = view;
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
    public void queryTransaction(Context context, String title, String traceNo) {
        new QuickPayServiceImpl()
                .queryTradeDetail(title, traceNo)
                .subscribe(new StreamObserver<TransactionOrderBean>(getClass().getName(),
                        context, DialogUtil.getProgressDialog(context, "正在查询，请稍后...")) {
                    @Override
                    public void onSuccess(TransactionOrderBean respBean) {
                        handleResponse(respBean);
                    }

                    private void handleResponse(TransactionOrderBean respBean) {
                        if (view == null) {
                            return;
                        }
                        if (respBean.isSucceed()) {
                            if (!ListUtil.isListNull(respBean.getQuery_result())) {
                                List<TransactionItemBean> query_result = respBean.getQuery_result();
                                System.out.println(query_result);

                                if (query_result.size() == 1) {
                                    selectedTransaction = query_result.get(0);
                                    view.showTransaction(query_result.get(0));
                                    return;
                                } else if (query_result.size() > 1) {
                                    for (int i = 0; i < query_result.size(); i++) {
                                        if (query_result.get(i).getState().equals(BaseOrderBean.TRANSACTION_REVOKE_SUCCUSE)) {
                                            selectedTransaction = query_result.get(i);
                                            view.showTransaction(query_result.get(i));
                                        }
                                    }
                                    return;
                                }
                            }
                            // A successful query with a null or empty result list falls back to
                            // view.initView(); a failed query only shows the error toast.
                            view.initView();
                        } else {
                            view.showCustomToast(respBean.getErrorInfo());
                        }
                    }
                });
    }

    @Override
    public void releaseResources() {
        // Afterwards, responses that still arrive are dropped by the null check in handleResponse.
        if (view != null) {
            view = null;
        }
    }

    @Override
    public TransactionItemBean getSelectedTransaction() {
        return selectedTransaction;
    }
}
