/*
 * Submits a mobile number for verification. It passes the redirect URL from a successful reply to
 * the view, or shows the server's error text as a toast. The repository observable already runs on
 * the IO scheduler and delivers on the main thread. This class adds a progress dialog but no
 * lifecycle binding, so the view null check in handleResult is what keeps a late reply away from a
 * released page.
 */
package com.ixdevo.android.saobei.ui.qcard.presenter;

import android.content.Context;

import com.ixdevo.android.qpayappdo.bean.QCardSubmitMobileRespBean;
import com.ixdevo.android.qpayappdo.http.CommonRespBean;
import com.ixdevo.android.qpayappdo.http.rx.BaseObserver;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.util.DialogUtil;

import io.reactivex.disposables.Disposable;

public class MobileVerifyPresenterImpl implements MobileVerifyContract.MobileVerifyPresenter {

    private MobileVerifyContract.MobileVerifyView view;

    public MobileVerifyPresenterImpl(MobileVerifyContract.MobileVerifyView view) {
        this.view = view;
    }

    @Override
    public void submitMobile(Context context, String mobile) {

        // A new repository is created for each submission, and nothing is kept between calls.
        new QCardRemoteRepository().submitMobile(mobile)
                .subscribe(new BaseObserver<CommonRespBean<QCardSubmitMobileRespBean>>(context,
                        DialogUtil.getProgressDialog(context, context.getString(R.string.process_submitting))) {
                    @Override
                    public void onHandleSubscribe(Disposable d) {

                    }

                    @Override
                    public void onHandleSuccess(CommonRespBean<QCardSubmitMobileRespBean> commonRespBean) {
                        handleResult(commonRespBean);
                    }

                    @Override
                    public void onHandleError(String errorCode, String errorMsg) {

                    }

                    public void handleResult(CommonRespBean<QCardSubmitMobileRespBean> commonRespBean) {
                        if (view == null) {
                            return;
                        }
                        // On success the redirect URL is read from the reply's data and handed to
                        // the view unchanged.
                        if (commonRespBean.isSucceed()) {
                            QCardSubmitMobileRespBean data = commonRespBean.getData();
                            view.showRedirectUrl(data.getRedirectUrl());
                        } else {
                            view.showCustomToast(commonRespBean.getErrorInfo());
                        }
                    }
                });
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
    public void releaseResources() {
        // Clearing the view makes handleResult return early for any reply still pending.
        if (view != null) {
            view = null;
        }
    }
}
