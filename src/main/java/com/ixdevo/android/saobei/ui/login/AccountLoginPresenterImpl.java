/*
 * Drives the account login screen. login first calls the web login check and only sends the
 * encoded user login if that check succeeds. checkAccount runs the same check, then the user-name
 * check, and may request an SMS verify code; loginByVerifyCode completes a verify-code login. Both
 * successful login paths store the login, cache the user data, set the session flag, start the
 * merchant loads in loadUserConfigs and then call view.loadData. LoginRequests and UserDataModel
 * do the network work and deliver results on the main thread, and detachView clears the view,
 * which later callbacks check for null.
 */
package com.ixdevo.android.saobei.ui.login;

import android.content.Context;

import com.trello.rxlifecycle2.android.FragmentEvent;
import com.ixdevo.android.qpayappdo.bean.BaseBean;
import com.ixdevo.android.qpayappdo.bean.UserLoginResultBean;
import com.ixdevo.android.qpayappdo.bean.UserLoginSendVerifyCodeResultBean;
import com.ixdevo.android.qpayappdo.http.CommonRespBean;
import com.ixdevo.android.qpayappdo.http.rx.BaseConsumer;
import com.ixdevo.android.qpayappdo.http.rx.BaseObserver;
import com.ixdevo.android.qpayappdo.http.rx.StreamObserver;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseApplication;
import com.ixdevo.android.saobei.util.DialogUtil;
import com.ixdevo.android.saobei.util.cacheUtil.CacheHelp;
import com.ixdevo.android.saobei.util.commonUtil.SharedPreferencesUtil;
import com.ixdevo.android.saobei.util.t0Util.T0Util;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import retrofit2.Response;

public class AccountLoginPresenterImpl implements AccountLoginContract.AccountLoginPresenter {

    /**
     * Canonical class name, passed as the tag to every StreamObserver.
     */
    private static final String TAG = AccountLoginPresenterImpl.class.getCanonicalName();
    /**
     * Nulled by detachView; callbacks that can run after that point return early when it is null.
     */
    private AccountLoginContract.AccountLoginView view;

    private UserDataSource dataSource;
    private LoginRequests loginApi;

    /**
     * Builds its own UserDataModel and LoginRequests, so each presenter instance has fresh
     * collaborators of its own.
     */
    public AccountLoginPresenterImpl(AccountLoginContract.AccountLoginView view) {
        this.view = view;
        dataSource = new UserDataModel();
        loginApi = new LoginRequests();
    }

    @Override
    public void onCreate() {

    }


    //处理登录返回结果
    private void handleLoginResult(UserLoginResultBean bean, String userPwd) {

        // Returns without saving anything once the view is detached, so a late reply after
        // detachView does not store a session.
        if (view == null) {
            return;
        }

        // A null bean does nothing, and a bean that is not isSucceed only shows its error text.
        if (bean != null) {

            if (bean.isSucceed()) {

                // 记录登录名称和登录密码
                SharedPreferencesUtil.putString(BaseApplication.getInstance(), "userLoginName", bean.getUser_name());
                // The name comes from the server reply, but the password is the one the user
                // typed, passed through from performLogin.
                SharedPreferencesUtil.putString(BaseApplication.getInstance(), "userLoginPwd", userPwd);

                // 保存返回的用户数据
                CacheHelp.saveUserData(bean);
                // 标记session已设置
                BaseApplication.getInstance().setSessionFlag(true);

                // 加载商户信息
                String merchantId = bean.getMerchant_id();
                // Runs after the user data is cached and the session flag is set, and before
                // view.loadData navigates.
                loadUserConfigs(merchantId);

                //跳转首页
                view.loadData();

            } else {

                view.showCustomToast(bean.getErrorInfo());
            }
        }
    }

    /**
     * Starts four independent loads and does not wait for any of them: merchant data, Qpay config,
     * T0 time and user tips. Because every callback is null, merchant data and Qpay config reach
     * the app only through the model's caching and sticky RefreshUIEvents. The model hands the
     * tips result only to its callback, so here that result has no receiver.
     */
    private void loadUserConfigs(String merchantId) {
        dataSource.loadMerchantData(merchantId, null);
        dataSource.loadQpayConfig(merchantId, null);
        T0Util.loadT0Time(BaseApplication.getInstance());
        dataSource.loadUserTips(merchantId, null);
    }


    //进行登录操作
    private void performLogin(Context context, String userName, String password) {
        // Second step of password login, reached only from login after the check request succeeds.
        // The request emits Response<String>, yet onSuccess receives a UserLoginResultBean, so
        // StreamObserver sits between the raw body and the bean. No lifecycle binding is composed
        // here, which is why both the success path and the error path test view for null.
        loginApi.requestUserLogin(userName, password)
                .subscribe(
                        new StreamObserver<UserLoginResultBean>(TAG, context,
                                DialogUtil.getProgressDialog(context, context
                                        .getString(R.string.process_logging))) {
                            @Override
                            public void onSuccess(UserLoginResultBean response) {
                                handleLoginResult(response, password);
                            }

                            @Override
                            public void onErrorInfo(String errorCode, String errorInfo) {
                                // Keeps the base class's error handling, then also shows the error
                                // text if the view is still attached.
                                super.onErrorInfo(errorCode, errorInfo);

                                if (view != null) {
                                    view.showCustomToast(errorInfo);
                                }
                            }
                        });
    }


    @Override
    public void checkAccount(Context context, final String account) {

        // Reuses the web login check with isMobile false and no sid or password, only to learn
        // whether this account passes the check.
        loginApi.requestSaobeiAppLogin(account, false, null, null)
                .compose(view.getRxFragmentLife().bindToLifecycle())
                .doOnNext(new BaseConsumer<CommonRespBean>() {
                    @Override
                    public void onHandleSuccess(CommonRespBean o) {
                        handleCheckLoginResult(o);
                    }

                    @Override
                    public void onHandleError(String code, String msg) {

                    }

                    private void handleCheckLoginResult(CommonRespBean commonRespBean) {
                        if (!commonRespBean.isSucceed()) {
                            // Error code "2" also calls initData before the toast; any other
                            // failure code only shows the toast.
                            if (commonRespBean.getError_code().equals("2")) {
                                view.initData();

                            }
                            view.showCustomToast(commonRespBean.getErrorInfo());
                        }
                    }
                })
                .concatMap(new Function<Response<CommonRespBean>, ObservableSource<Response<BaseBean>>>() {
                    @Override
                    public ObservableSource<Response<BaseBean>> apply(Response<CommonRespBean> commonRespBean) throws Exception {
                        CommonRespBean body = commonRespBean.body();
                        if (body != null && !body.isSucceed()) {
                            return Observable.empty();
                        }

                        return loginApi.checkUserName(account);
                    }
                })
                .compose(view.getRxFragmentLife().bindToLifecycle())
                .subscribe(new BaseObserver<BaseBean>(context, DialogUtil.getProgressDialog(context, null)) {

                    @Override
                    public void onHandleSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onHandleError(String code, String msg) {

                    }

                    @Override
                    public void onHandleSuccess(BaseBean response) {

                        handleAccountCheck(response);

                    }

                    private void handleAccountCheck(BaseBean bean) {
                        if (view == null)
                            return;

                        // Chooses by the user-name check's error code: "0" asks the server to send
                        // an SMS verify code, "2" shows a one-button dialog with a fixed message,
                        // and any other code ends silently.
                        String errorCode = bean.getError_code();
                        //异常ERROR_CODE处理
                        switch (errorCode) {
                            case "0":
                                //发验证码
                                sendVerifyCode(context, account);

                                break;

                            case "2":
                                DialogUtil.showOneBtnMsgDialog(context, null, "请使用账号登录\n您的账号已通过手机短信发送，请注意查收", null, null);
                                break;
                            default:
                                break;
                        }

                    }

                });


    }

    @Override
    public void login(Context context, String userName, String password) {
        // Same check call as in checkAccount, but here a success leads straight to performLogin
        // with the typed user name and password. A failure shows the error (code "2" also calls
        // initData) and stops.
        loginApi.requestSaobeiAppLogin(userName, false, null, null)
                .compose(view.getRxFragmentLife().bindToLifecycle())
                .subscribe(new BaseObserver<CommonRespBean>(context, DialogUtil.getProgressDialog(context, context.getString(R.string.process_logging))) {
                    @Override
                    public void onHandleSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onHandleError(String code, String msg) {

                    }

                    @Override
                    public void onHandleSuccess(CommonRespBean response) {

                        handleLoginCheck(response);
                    }

                    private void handleLoginCheck(CommonRespBean commonRespBean) {
                        if (!commonRespBean.isSucceed()) {
                            if (commonRespBean.getError_code().equals("2")) {
                                view.initData();

                            }
                            view.showCustomToast(commonRespBean.getErrorInfo());

                            // Returning here means performLogin runs only after the check has
                            // succeeded.
                            return;
                        }

                        //登录进行中...
                        performLogin(context, userName, password);

                    }
                });
    }


    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onResume() {
    }

    //发送验证码
    public void sendVerifyCode(final Context context, final String account) {
        // Asks the server to send a verify code for the account. On success, startCountDown runs
        // and the toast is built from the R.string format with the bound phone number from the
        // reply.
        loginApi.requestVerifyCodeLogin(account)
                .compose(view.getRxFragmentLife().bindToLifecycle())
                .subscribe(new StreamObserver<UserLoginSendVerifyCodeResultBean>(TAG, context, DialogUtil.getProgressDialog(context, context.getString(R.string.process_sending))) {
                    @Override
                    public void onSuccess(UserLoginSendVerifyCodeResultBean response) {

                        handleVerifyCodeResult(response);
                    }

                    private void handleVerifyCodeResult(UserLoginSendVerifyCodeResultBean resultBean) {

                        if ((view == null) || (resultBean == null)) {
                            return;
                        }

                        String msg;

                        // Here the error code is an int, unlike the String codes in the check
                        // responses. Code 0 starts the countdown and shows the phone message. Code
                        // -4015 shows a one-button dialog and returns without a toast. Any other
                        // code shows getError_msg as the toast.
                        if (resultBean.getError_code() == 0) {
                            view.startCountDown();
                            //提示发送验证码成功
                            msg = String.format(context.getString(R.string.User_has_send_verfcode_to_x_phone), resultBean.getBind_phone_no());

                        } else {
                            if (resultBean.getError_code() == -4015) {
                                DialogUtil.showOneBtnMsgDialog(context,
                                        context.getString(R.string.User_AccoutAndPhoneNoIsNonExisten),
                                        context.getString(R.string.User_VerfyLogin_AccoutIsNonExisten),
                                        context.getString(R.string.bt_ok), null);
                                return;
                            } else {
                                msg = resultBean.getError_msg();
                            }
                        }

                        view.showCustomToast(msg);

                    }
                });
    }

    //热敏登录
    @Override
    public void loginByVerifyCode(Context context, String account, String verifyCode) {

        // bindUntilEvent(FragmentEvent.PAUSE) disposes this request as soon as the fragment
        // pauses, so leaving the screen mid-request drops the reply before onSuccess runs.
        loginApi.requestVerifyCodeLoginWithPhone(account, verifyCode)
                .compose(view.getRxFragmentLife().<Response<String>>bindUntilEvent(FragmentEvent.PAUSE))
                .subscribe(new StreamObserver<UserLoginResultBean>(TAG, context, DialogUtil.getProgressDialog(context, context.getString(R.string.process_logging))) {
                    @Override
                    public void onSuccess(UserLoginResultBean response) {
                        handleLoginResponse(response);
                    }


                    private void handleLoginResponse(UserLoginResultBean userLoginResultBean) {

                        // A null reply returns quietly, with no message to the user.
                        if (userLoginResultBean == null) {

                            return;
                        }

                        // On success only the account is stored, under "userLoginMobile" and using
                        // the caller's context; no password is saved, unlike the password login,
                        // which stores "userLoginName" and "userLoginPwd". The rest matches
                        // handleLoginResult: cache the user data, set the session flag, start
                        // loadUserConfigs, then navigate with loadData.
                        if (userLoginResultBean.isSucceed()) {

                            // 记录登录名称
                            SharedPreferencesUtil.putString(context, "userLoginMobile", account);

                            // 保存返回的用户数据
                            CacheHelp.saveUserData(userLoginResultBean);
                            // 标记session已设置
                            BaseApplication.getInstance().setSessionFlag(true);

                            // 加载商户信息
                            String merchantId = userLoginResultBean.getMerchant_id();

                            loadUserConfigs(merchantId);

                            //跳转首页
                            view.loadData();
                            return;

                        } else {

                            view.showCustomToast(userLoginResultBean.getErrorInfo());

                        }
                    }
                });
    }




    @Override
    public void detachView() {
        // Clearing view makes the null checks in the callbacks above skip their UI work once the
        // page is gone; requests already running are not cancelled here.
        if (view != null) {
            view = null;
        }
    }
}
