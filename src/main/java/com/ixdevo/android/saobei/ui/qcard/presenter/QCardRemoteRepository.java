/*
 * Turns each request into a Retrofit call on the P2P host and returns it as an observable that
 * runs on the IO scheduler and delivers on the Android main thread. Every method builds its
 * service through NetworkManager at call time and adds the same two scheduler steps, so callers
 * only add lifecycle binding and subscribe. Nothing is sent until a caller subscribes. The
 * presenters in this package create their own instances, either held in a field or made per
 * request.
 */
package com.ixdevo.android.saobei.ui.qcard.presenter;

import com.ixdevo.android.qpayappdo.bean.BankBranchInfoBean;
import com.ixdevo.android.qpayappdo.bean.QCardApplyBankCardInfoBean;
import com.ixdevo.android.qpayappdo.bean.QCardBaseInfoBean;
import com.ixdevo.android.qpayappdo.bean.QCardMerchantInfoBean;
import com.ixdevo.android.qpayappdo.bean.QCardQueryBankNameBean;
import com.ixdevo.android.qpayappdo.bean.QCardSubmitMobileRespBean;
import com.ixdevo.android.qpayappdo.bean.QCardSupportBankBean;
import com.ixdevo.android.qpayappdo.http.CommonRespBean;
import com.ixdevo.android.qpayappdo.http.NetworkManager;
import com.ixdevo.android.qpayappdo.http.ServerHost;
import com.ixdevo.android.qpayappdo.http.serviceApi.QCardServiceApi;

import java.util.ArrayList;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import retrofit2.Response;

/**
 * Description: P2P 远程数据控制层
 */

public class QCardRemoteRepository implements QCardRemoteDataSource {

    @Override
    public Observable<Response<CommonRespBean<QCardBaseInfoBean>>> queryBaseInfo() {
        QCardServiceApi serviceApi = NetworkManager.createService(QCardServiceApi.class, ServerHost.P2P_HOST.getHost());

        // subscribeOn puts the network call on the IO scheduler, and observeOn returns results to
        // the main thread so subscribers may update views directly.
        return serviceApi.queryBaseInfo()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Response<CommonRespBean<QCardBaseInfoBean>>> saveBankCardInfo(QCardApplyBankCardInfoBean bean) {
        QCardServiceApi serviceApi = NetworkManager.createService(QCardServiceApi.class, ServerHost.P2P_HOST.getHost());

        // The bean is flattened into six separate arguments in a fixed order: account number, bank
        // code, bank name, branch code, mobile, type. Each getter is called directly, so the bean
        // must be non-null.
        return serviceApi.saveBankCardInfo(bean.getAccountNo(), bean.getBankCode(), bean.getBankName(),
                bean.getBranchCode(), bean.getMobile(), bean.getType())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Not declared on QCardRemoteDataSource, so it is reachable only through the concrete class;
     * unlike saveBankCardInfo, the whole bean is handed to the service.
     */
    public Observable<Response<CommonRespBean<QCardBaseInfoBean>>> submitMerchantInfo(QCardMerchantInfoBean bean) {
        QCardServiceApi serviceApi = NetworkManager.createService(QCardServiceApi.class, ServerHost.P2P_HOST.getHost());

        return serviceApi.submitMerchantInfo(bean)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Response<CommonRespBean<QCardSubmitMobileRespBean>>> submitMobile(String mobile) {
        QCardServiceApi serviceApi = NetworkManager.createService(QCardServiceApi.class, ServerHost.P2P_HOST.getHost());

        return serviceApi.submitMobile(mobile)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Both strings pass straight to the service in the same order.
     */
    @Override
    public Observable<Response<CommonRespBean<ArrayList<BankBranchInfoBean>>>> queryBankBranch(String bankCode, String bankKey) {
        QCardServiceApi serviceApi = NetworkManager.createService(QCardServiceApi.class, ServerHost.P2P_HOST.getHost());

        return serviceApi.queryBankBranch(bankCode, bankKey)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    @Override
    public Observable<Response<CommonRespBean<ArrayList<QCardSupportBankBean>>>> getSupportBankList() {
        QCardServiceApi serviceApi = NetworkManager.createService(QCardServiceApi.class, ServerHost.P2P_HOST.getHost());

        return serviceApi.getSupportBankList()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends only the card number; the reply's bank name and name code are what
     * BankCardPresenterImpl shows.
     */
    @Override
    public Observable<Response<CommonRespBean<QCardQueryBankNameBean>>> querySupportBank(String bankCardNo) {
        QCardServiceApi serviceApi = NetworkManager.createService(QCardServiceApi.class, ServerHost.P2P_HOST.getHost());

        return serviceApi.querySupportBank(bankCardNo)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

}
