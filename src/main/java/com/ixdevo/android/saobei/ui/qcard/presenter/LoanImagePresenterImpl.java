/*
 * Saves a loan image URL and reports the outcome to the view. On success it passes the updated
 * base info. It calls showError for a failed reply, a null reply or a transport error. The request
 * is built directly against the P2P service instead of going through QCardRemoteRepository, so
 * thread switching is set up in this class. releaseResources clears the view, and every callback
 * checks it first.
 */
package com.ixdevo.android.saobei.ui.qcard.presenter;

import android.content.Context;

import com.ixdevo.android.qpayappdo.bean.QCardBaseInfoBean;
import com.ixdevo.android.qpayappdo.http.CommonRespBean;
import com.ixdevo.android.qpayappdo.http.NetworkManager;
import com.ixdevo.android.qpayappdo.http.ServerHost;
import com.ixdevo.android.qpayappdo.http.rx.BaseConsumer;
import com.ixdevo.android.qpayappdo.http.serviceApi.QCardServiceApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import retrofit2.Response;

public class LoanImagePresenterImpl implements LoanImageContract.LoanImagePresenter {

    private LoanImageContract.LoanImageView view;

    public LoanImagePresenterImpl(LoanImageContract.LoanImageView view) {
        this.view = view;
    }

    @Override
    public void saveLoanImgUrl(Context context, String loanImgUrl) {
        // The service is created per call against the P2P host. The call is bound to the page
        // lifecycle, runs on the IO scheduler and is observed on the main thread, where the view
        // is touched.
        NetworkManager.createService(QCardServiceApi.class, ServerHost.P2P_HOST.getHost()).saveLoanImgUrl(loanImgUrl)
                .compose(view.getRxFragmentLife().<Response<CommonRespBean<QCardBaseInfoBean>>>bindToLifecycle())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseConsumer<CommonRespBean<QCardBaseInfoBean>>() {
                    @Override
                    public void onHandleSuccess(CommonRespBean<QCardBaseInfoBean> qCardBaseInfoBeanCommonRespBean) {
                        handleResult(qCardBaseInfoBeanCommonRespBean);
                    }

                    @Override
                    public void onHandleError(String errorCode, String errorMsg) {
                        // Errors reported by the consumer reach the view as showError with an
                        // empty message, the same call used for a null reply.
                        if (view != null) {
                            view.showError("");
                        }
                    }

                    public void handleResult(CommonRespBean<QCardBaseInfoBean> qCardBaseInfoBeanCommonRespBean) {
                        if (view == null) {
                            return;
                        }

                        if (qCardBaseInfoBeanCommonRespBean != null) {
                            if (qCardBaseInfoBeanCommonRespBean.isSucceed()) {
                                view.showBaseInfo(qCardBaseInfoBeanCommonRespBean.getData());
                            } else {
                                // A reply the server marks failed forwards its own error info to
                                // the view.
                                view.showError(qCardBaseInfoBeanCommonRespBean.getErrorInfo());
                            }
                        } else {
                            view.showError("");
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
        // After this, both the error and result handlers return without touching a view.
        if (view != null) {
            view = null;
        }
    }

}
