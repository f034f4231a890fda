/*
 * Drives login and startup configuration for an SMS-style login view, chaining network calls from
 * two repositories and reporting back through the view. loginByVerifyCode first runs a web channel
 * check that sets BaseApplication.debugFlag, then calls login whether the check succeeds or fails.
 * login fetches communication params, then a login request, decodes the answer, and then either
 * signs in with the given number and code or tells the view to load or refresh. A successful
 * sign-in caches the user, marks the session and starts the merchant loads. checkVersion
 * separately stores the first pay host and port, and every stream is bound to the view's fragment
 * lifecycle.
 */
package com.ixdevo.android.saobei.ui.login;

import android.content.Context;
import android.text.TextUtils;

import com.ixdevo.android.qpayappdo.bean.ChannelCheckControlBean;
import com.ixdevo.android.qpayappdo.bean.PayConfig;
import com.ixdevo.android.qpayappdo.bean.QueryAppConfigResultBean;
import com.ixdevo.android.qpayappdo.bean.UserLoginResultBean;
import com.ixdevo.android.qpayappdo.codec.LeposPackageDecode;
import com.ixdevo.android.qpayappdo.http.CommonRespBean;
import com.ixdevo.android.qpayappdo.http.NetworkManager;
import com.ixdevo.android.qpayappdo.http.ServerHost;
import com.ixdevo.android.qpayappdo.http.rx.BaseObserver;
import com.ixdevo.android.qpayappdo.http.rx.StreamObserver;
import com.ixdevo.android.qpayappdo.http.serviceApi.WebServiceApi;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseApplication;
import com.ixdevo.android.saobei.util.cacheUtil.CacheHelp;
import com.ixdevo.android.saobei.util.commonUtil.SharedPreferencesUtil;
import com.ixdevo.android.saobei.util.t0Util.T0Util;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;

import retrofit2.Response;

public class LoginPresenter implements SmsLoginContract.SmsLoginPresenter {

    private static final String TAG = "LoginPresenter";
    private SmsLoginContract.SmsLoginView view;

    /**
     * loginRepository issues the two login requests, and configRepository supplies the
     * communication params and the per-merchant loads.
     */
    private LoginRequests loginRepository;
    private UserDataSource configRepository;

    public LoginPresenter(SmsLoginContract.SmsLoginView view) {
        this.view = view;
        configRepository = new UserDataModel();
        loginRepository = new LoginRequests();
    }

    @Override
    public void initView() {

    }

    /**
     * login passes the mobile number as saleName and the verify code as password. Success goes to
     * handleLoginResult, and a server error shows its message as an account hint.
     */
    private void loginWithCredentials(Context context, String saleName, String password) {
        loginRepository.requestUserLogin(saleName, password)
                .compose(view.getRxFragmentLife().bindToLifecycle())
                .subscribe(new StreamObserver<UserLoginResultBean>(TAG, context, null) {
                    @Override
                    public void onSuccess(UserLoginResultBean userLoginResultBean) {
                        handleLoginResult(userLoginResultBean);
                    }

                    @Override
                    public void onErrorInfo(String statusCode, String message) {
                        super.onErrorInfo(statusCode, message);
                        view.showAccountHint(message);
                    }
                });
    }

    @Override
    public void login(Context context, String mobileNumber, String verifyCode) {
        // The params response itself is not used: concatMap only starts the login request once it
        // arrives, so the two calls run in sequence and an error in the first skips the second.
        configRepository.getCommunicationParams(mobileNumber)
                .compose(view.getRxFragmentLife().bindToLifecycle())
                .doOnNext(new Consumer<Response<String>>() {
                    @Override
                    public void accept(Response<String> response) throws Exception {
                    }
                })
                .concatMap(new Function<Response<String>, ObservableSource<Response<String>>>() {
                    @Override
                    public ObservableSource<Response<String>> apply(Response<String> response) throws Exception {
                        return loginRepository.requestLogin(context);
                    }
                })
                .subscribe(new BaseObserver<String>(context, null) {
                    @Override
                    public void onHandleSubscribe(Disposable d) {

                    }

                    @Override
                    public void onHandleSuccess(String code) {
                        handleLoginResponse(code);
                    }

                    @Override
                    public void onHandleError(String code, String message) {

                    }

                    private void handleLoginResponse(String result) {
                        // Any decode result other than 0 is reported as a network failure, and
                        // nothing further runs.
                        if (LeposPackageDecode.decode().decodeLogin(result) != 0) {
                            view.showError(context.getString(R.string.hint_network_fail));
                            return;
                        }

                        // With both number and code present the user is signed in. Otherwise the
                        // showGuide preference, which reads as true when it was never written,
                        // picks loadData over refreshData.
                        if (!TextUtils.isEmpty(mobileNumber) && !TextUtils.isEmpty(verifyCode)) {
                            loginWithCredentials(context, mobileNumber, verifyCode);
                        } else {
                            if (SharedPreferencesUtil.getBoolean(BaseApplication.getInstance(), "showGuide", true)) {
                                view.loadData();
                            } else {
                                view.refreshData();
                            }
                        }
                    }
                });
    }

    private void handleLoginResult(UserLoginResultBean resultBean) {
        // A null result ends here without updating the view.
        if (resultBean == null) {
            return;
        }

        if (resultBean.isSucceed()) {

            // The user data is cached and the session flag is set before the merchant loads and
            // view.initData run.
            CacheHelp.saveUserData(resultBean);
            BaseApplication.getInstance().setSessionFlag(true);

            loadMerchantData(resultBean.getMerchant_id());

            view.initData();

        } else {
            // On failure, only the server's error text reaches the view, and the session flag is
            // left unchanged.
            view.showAccountHint(resultBean.getErrorInfo());
        }
    }

    /**
     * Starts four merchant-related loads with null callbacks, so none of them reports back to the
     * view and their completion is not tracked here.
     */
    private void loadMerchantData(String merchantId) {
        configRepository.loadMerchantData(merchantId, null);
        configRepository.loadQpayConfig(merchantId, null);

        T0Util.loadT0Time(BaseApplication.getInstance());

        configRepository.loadUserTips(merchantId, null);
    }

    @Override
    public void checkVersion(String bdLocation) {
        // Reuses getCommunicationParams with the location string as its argument. Errors go only
        // to the base observer's handling, so the view is not told.
        configRepository.getCommunicationParams(bdLocation)
                .compose(view.getRxFragmentLife().bindToLifecycle())
                .subscribe(new StreamObserver<QueryAppConfigResultBean>(TAG, null, null) {
                    @Override
                    public void onSuccess(QueryAppConfigResultBean queryAppConfigResultBean) {
                        handleQueryResult(queryAppConfigResultBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    private void handleQueryResult(QueryAppConfigResultBean resultBean) {
        // Each link of the chain is checked before get(0), so a failed query or a missing or empty
        // pay config list stores nothing. Only the first config is kept.
        if (resultBean.isSucceed() && resultBean.getQuery_result() != null && resultBean.getQuery_result().getPay_config() != null
                && resultBean.getQuery_result().getPay_config().size() > 0) {
            System.out.println(Arrays.toString(resultBean.getQuery_result().getPay_config().toArray()));
            PayConfig payConfig = resultBean.getQuery_result().getPay_config().get(0);
            SharedPreferencesUtil.putString(BaseApplication.getInstance(), "payHost", payConfig.getHost());
            // The port is stored as an int under the key "payPoint". A port string that is not a
            // number makes parseInt throw NumberFormatException here, after the host has already
            // been saved.
            SharedPreferencesUtil.putInt(BaseApplication.getInstance(), "payPoint", Integer.parseInt(payConfig.getPort()));
        }
    }

    @Override
    public void loginByVerifyCode(final Context context, final String mobileNumber, final String verifyCode) {

        // The three numeric arguments are sent as strings in this fixed order. The request runs on
        // the io scheduler, and its result is handled on the main thread.
        NetworkManager.createService(WebServiceApi.class, ServerHost.WEB_HOST.getHost())
                .channelCheckControl(String.valueOf(211002), String.valueOf(10033), String.valueOf(1050))
                .compose(view.getRxFragmentLife().bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonRespBean<ChannelCheckControlBean>>(context, null) {
                    @Override
                    public void onHandleSubscribe(Disposable d) {

                    }

                    @Override
                    public void onHandleSuccess(CommonRespBean<ChannelCheckControlBean> respBean) {
                        handleCheckResult(respBean);
                    }

                    @Override
                    public void onHandleError(String code, String message) {

                        // If the check itself errors, debugFlag is forced to true and login still
                        // proceeds, so this check never stops login.
                        BaseApplication.debugFlag = true;
                        login(context, mobileNumber, verifyCode);

                    }

                    // On success the flag is true only when getIos_pass_check equals "1", and
                    // equals is called on that value, so the data and that field must be non-null.
                    // login runs afterwards in every case.
                    private void handleCheckResult(CommonRespBean<ChannelCheckControlBean> respBean) {

                        // a failed check counts as passed
                        BaseApplication.debugFlag = respBean.isSucceed() ? respBean.getData().getIos_pass_check().equals("1") : true;
                        login(context, mobileNumber, verifyCode);

                    }
                });
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void detachView() {
        // Clears the view reference so the presenter no longer holds the fragment after it
        // detaches.
        if (view != null) {
            view = null;
        }
    }
}
