/*
 * Holds the merchant details a page fills in and submits them to the server. On success the
 * returned base info goes to the view; otherwise the server's error text goes to a toast. The page
 * reads and edits the bean through getMerchantInfo before calling submit, which sends that same
 * object. The request shows a progress dialog and is bound to the view's lifecycle. Its result is
 * dropped once releaseResources has cleared the view.
 */
package com.ixdevo.android.saobei.ui.qcard.presenter;

import android.content.Context;

import com.ixdevo.android.qpayappdo.bean.QCardBaseInfoBean;
import com.ixdevo.android.qpayappdo.bean.QCardMerchantInfoBean;
import com.ixdevo.android.qpayappdo.http.CommonRespBean;
import com.ixdevo.android.qpayappdo.http.rx.BaseObserver;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.util.DialogUtil;

import io.reactivex.disposables.Disposable;
import retrofit2.Response;

/**
 * Description: 商家资料Presenter
 */

public class MerchantSubmitPresenterImpl implements MerchantContract.MerchantSubmitPresenter {

    private MerchantContract.MerchantView view;
    /**
     * May start as null when the constructor is given null; getMerchantInfo then creates an empty
     * one on first access.
     */
    private QCardMerchantInfoBean merchantInfo;

    public MerchantSubmitPresenterImpl(MerchantContract.MerchantView view, QCardMerchantInfoBean merchantInfoBean) {
        this.view = view;
        merchantInfo = merchantInfoBean;
    }

    @Override
    public QCardMerchantInfoBean getMerchantInfo() {
        // Lazy creation means callers always get a bean to fill, and every later call returns that
        // same instance.
        if (merchantInfo == null) {
            merchantInfo = new QCardMerchantInfoBean();
        }
        return merchantInfo;
    }

    @Override
    public void submit(Context context) {

        // A fresh repository is made for each submission. The bean sent is the field itself, so
        // edits made through getMerchantInfo before this call are included.
        new QCardRemoteRepository().submitMerchantInfo(merchantInfo)
                .compose(view.getRxFragmentLife().<Response<CommonRespBean<QCardBaseInfoBean>>>bindToLifecycle())
                .subscribe(new BaseObserver<CommonRespBean<QCardBaseInfoBean>>(context
                        , DialogUtil.getProgressDialog(context, context.getString(R.string.process_submitting))) {
                    @Override
                    public void onHandleSubscribe(Disposable d) {

                    }

                    @Override
                    public void onHandleSuccess(CommonRespBean<QCardBaseInfoBean> commonRespBean) {
                        handleResult(commonRespBean);
                    }

                    @Override
                    public void onHandleError(String errorCode, String errorMsg) {

                    }

                    public void handleResult(CommonRespBean<QCardBaseInfoBean> commonRespBean) {
                        if (view == null) {
                            return;
                        }
                        // A null body is ignored, with no toast and no view update.
                        if (commonRespBean != null) {
                            if (commonRespBean.isSucceed()) {
                                view.showBaseInfo(commonRespBean.getData());
                            } else {
                                view.showCustomToast(commonRespBean.getErrorInfo());
                            }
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
        if (view != null) {
            view = null;
        }
    }

}
