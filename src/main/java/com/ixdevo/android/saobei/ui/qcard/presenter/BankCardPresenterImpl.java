/*
 * Drives the bank card page through QCardRemoteRepository. Each presenter call starts one request,
 * shows a progress dialog while it runs, and then either hands the payload to the matching
 * BankCardView method or shows the server's error text with showCustomToast. The supported bank
 * list is kept in a field after its first successful load, so later loads skip the network. Each
 * request is bound to the view's lifecycle, and each response first checks that the view is still
 * set, since releaseResources clears it. Calls must come while the view is set, because each one
 * dereferences it to build that binding.
 */
package com.ixdevo.android.saobei.ui.qcard.presenter;

import android.content.Context;

import com.ixdevo.android.qpayappdo.bean.BankBranchInfoBean;
import com.ixdevo.android.qpayappdo.bean.QCardApplyBankCardInfoBean;
import com.ixdevo.android.qpayappdo.bean.QCardBaseInfoBean;
import com.ixdevo.android.qpayappdo.bean.QCardQueryBankNameBean;
import com.ixdevo.android.qpayappdo.bean.QCardSupportBankBean;
import com.ixdevo.android.qpayappdo.http.CommonRespBean;
import com.ixdevo.android.qpayappdo.http.rx.BaseObserver;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.util.DialogUtil;
import com.ixdevo.android.saobei.util.ListUtil;

import java.util.ArrayList;

import io.reactivex.disposables.Disposable;
import retrofit2.Response;

/**
 * Description:银行卡信息页Presenter
 */

public class BankCardPresenterImpl implements BankCardContract.BankCardPresenter {

    /**
     * Cleared by releaseResources; every response handler tests it first, so a reply that lands
     * after the page is released changes nothing.
     */
    private BankCardContract.BankCardView view;

    /**
     * Typed as the data source interface, but the constructor always fills it with a
     * QCardRemoteRepository, whose observables already run on the IO scheduler and deliver on the
     * main thread.
     */
    private QCardRemoteDataSource repository;
    // 缓存已加载的支持银行列表
    private ArrayList<QCardSupportBankBean> supportBanks;

    public BankCardPresenterImpl(BankCardContract.BankCardView view) {
        this.view = view;
        repository = new QCardRemoteRepository();
    }

    @Override
    public void loadSupportBanks(Context context) {
        // A request is made only when ListUtil.isListNull flags the cache. For example, after a
        // first load returns five banks, a second call shows those same five at once, with no
        // progress dialog and no request.
        if (ListUtil.isListNull(supportBanks)) {
            if (repository != null) {
                // bindToLifecycle ties the subscription to the page, so it is disposed when the
                // page's lifecycle ends instead of delivering into a finished page.
                repository.getSupportBankList()
                        .compose(view.getRxFragmentLife().<Response<CommonRespBean<ArrayList<QCardSupportBankBean>>>>bindToLifecycle())
                        .subscribe(new BaseObserver<CommonRespBean<ArrayList<QCardSupportBankBean>>>(context
                                , DialogUtil.getProgressDialog(context, null)) {
                            @Override
                            public void onHandleSubscribe(Disposable d) {

                            }

                            @Override
                            public void onHandleSuccess(CommonRespBean<ArrayList<QCardSupportBankBean>> qCardSupportBankBeanListBean) {
                                // The callback only forwards; every check on the view and the
                                // reply is done in handleResult.
                                handleResult(qCardSupportBankBeanListBean);
                            }

                            @Override
                            public void onHandleError(String errorCode, String errorMsg) {

                            }

                            public void handleResult(CommonRespBean<ArrayList<QCardSupportBankBean>> qCardSupportBankBeanListBean) {
                                if (view == null) {
                                    return;
                                }
                                // A null body produces neither a list nor a toast, and the cache
                                // stays as it was.
                                if (qCardSupportBankBeanListBean != null) {
                                    if (qCardSupportBankBeanListBean.isSucceed()) {
                                        // The cache keeps the very list object handed to the view,
                                        // so a later cache hit passes that same instance back.
                                        supportBanks = qCardSupportBankBeanListBean.getData();
                                        view.showSupportBanks(qCardSupportBankBeanListBean.getData());
                                    } else {
                                        // A reply the server marks unsuccessful is shown as a
                                        // toast with its error info and is not stored in the
                                        // cache.
                                        view.showCustomToast(qCardSupportBankBeanListBean.getErrorInfo());
                                    }
                                }
                            }
                        });
            }

        } else {
            view.showSupportBanks(supportBanks);
        }
    }

    @Override
    public void saveBankCard(Context context, QCardApplyBankCardInfoBean bankCardInfo) {
        if (repository != null) {

            // Sends the card details and, on success, passes the returned base info to
            // showBaseInfo; the progress dialog uses the submitting text resource.
            repository.saveBankCardInfo(bankCardInfo)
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
    }

    @Override
    public void queryBankName(Context context, String bankCardNum) {
        if (repository != null) {

            // Looks up the bank for the entered card number. A success first reports true through
            // showQueryResult and then fills in the bank name and its name code, in that order.
            repository.querySupportBank(bankCardNum)
                    .compose(view.getRxFragmentLife().<Response<CommonRespBean<QCardQueryBankNameBean>>>bindToLifecycle())
                    .subscribe(new BaseObserver<CommonRespBean<QCardQueryBankNameBean>>(context,
                            DialogUtil.getProgressDialog(context, context.getString(R.string.process_checking))) {
                        @Override
                        public void onHandleSubscribe(Disposable d) {

                        }

                        @Override
                        public void onHandleSuccess(CommonRespBean<QCardQueryBankNameBean> commonRespBean) {
                            handleResult(commonRespBean);
                        }

                        @Override
                        public void onHandleError(String errorCode, String errorMsg) {

                        }

                        public void handleResult(CommonRespBean<QCardQueryBankNameBean> commonRespBean) {
                            if (view == null) {
                                return;
                            }

                            if (commonRespBean != null) {
                                if (commonRespBean.isSucceed()) {
                                    view.showQueryResult(true);
                                    view.showBankName(commonRespBean.getData().getBankName(), commonRespBean.getData().getBankNameCode());
                                } else {
                                    view.showCustomToast(commonRespBean.getErrorInfo());
                                }
                            }
                        }
                    });
        }
    }


    @Override
    public void queryBankBranch(Context context, String bankCode, String bankKey) {
        if (repository != null) {

            // Both arguments go to the repository unchanged; a successful reply hands the whole
            // branch list to showBankBranches.
            repository.queryBankBranch(bankCode, bankKey)
                    .compose(view.getRxFragmentLife().<Response<CommonRespBean<ArrayList<BankBranchInfoBean>>>>bindToLifecycle())
                    .subscribe(new BaseObserver<CommonRespBean<ArrayList<BankBranchInfoBean>>>(context
                            , DialogUtil.getProgressDialog(context, null)) {
                        @Override
                        public void onHandleSubscribe(Disposable d) {

                        }

                        @Override
                        public void onHandleSuccess(CommonRespBean<ArrayList<BankBranchInfoBean>> arrayListCommonRespBean) {
                            handleResult(arrayListCommonRespBean);
                        }

                        @Override
                        public void onHandleError(String errorCode, String errorMsg) {

                        }

                        public void handleResult(CommonRespBean<ArrayList<BankBranchInfoBean>> arrayListCommonRespBean) {
                            if (view == null) {
                                return;
                            }

                            if (arrayListCommonRespBean != null) {
                                if (arrayListCommonRespBean.isSucceed()) {
                                    view.showBankBranches(arrayListCommonRespBean.getData());
                                } else {
                                    view.showCustomToast(arrayListCommonRespBean.getErrorInfo());
                                }
                            }
                        }
                    });
        }
    }

    /**
     * The page lifecycle hooks need no work here; requests start only from the explicit presenter
     * calls above.
     */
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

    /**
     * Dropping the view reference releases the presenter's hold on the page, and any handler still
     * pending then returns early.
     */
    @Override
    public void releaseResources() {
        if (view != null) {
            view = null;
        }
    }

}
