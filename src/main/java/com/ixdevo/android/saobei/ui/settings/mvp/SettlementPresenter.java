/*
 * Queries settlement records for the stored merchant over a day range and shows them sorted, or
 * shows the error and clears the list. The request is tagged with this class's name, which
 * releaseResources later passes to DisposableController.remove.
 */
package com.ixdevo.android.saobei.ui.settings.mvp;

import android.content.Context;

import com.ixdevo.android.qpayappdo.bean.ReqSettlementBean;
import com.ixdevo.android.qpayappdo.bean.RespSettlementBean;
import com.ixdevo.android.qpayappdo.http.rx.DisposableController;
import com.ixdevo.android.qpayappdo.http.rx.StreamObserver;
import com.ixdevo.android.saobei.base.BaseApplication;
import com.ixdevo.android.saobei.ui.proceeds.quickPay.contract.QuickPayServiceImpl;
import com.ixdevo.android.saobei.util.DialogUtil;
import com.ixdevo.android.saobei.util.commonUtil.SharedPreferencesUtil;

import java.util.Collections;

public class SettlementPresenter implements SettlementContract.Presenter {
    private SettlementContract.View view;

    public SettlementPresenter(SettlementContract.View view) {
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
    public void querySettlement(Context context, String beginTime, String endTime) {
        // The merchant id is read from shared preferences through the application instance, not
        // through the context argument.
        String merchantId = SharedPreferencesUtil.getString(BaseApplication.getInstance(), "merchantId");
        // Appending clock times turns the two day strings into inclusive whole-day bounds: begin X
        // and end Y are sent as "X 00:00:00" and "Y 23:59:59".
        ReqSettlementBean bean = new ReqSettlementBean(merchantId, beginTime + " 00:00:00", endTime + " 23:59:59");

        new QuickPayServiceImpl()
                .querySettlementRecord(bean.toJson())
                .subscribe(new StreamObserver<RespSettlementBean>(
                        getClass().getName(),
                        context,
                        DialogUtil.getProgressDialog(context, "正在查询，请稍后...")) {
                    @Override
                    public void onSuccess(RespSettlementBean respBean) {
                        handleResponse(respBean);
                    }

                    private void handleResponse(RespSettlementBean respBean) {
                        if (view == null) {
                            return;
                        }
                        if (respBean.isSucceed()) {
                            // Sorts the items in place by their natural ordering before display.
                            Collections.sort(respBean.getData());

                            view.showSettlements(respBean.getData());
                        } else {
                            view.showCustomToast(respBean.getErrorInfo());
                            // Passing null after the toast lets the view clear any previously
                            // shown settlements.
                            view.showSettlements(null);
                        }
                    }
                });
    }

    @Override
    public void releaseResources() {
        if (view != null) {
            view = null;
        }

        DisposableController.remove(getClass().getName());
    }
}
