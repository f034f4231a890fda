/*
 * Builds the login-related network requests as cold RxJava Observables, so nothing is sent until a
 * caller subscribes. Lepos calls send a body built by LeposPackageEncode and return the raw string
 * response; web-host calls pass plain parameters and return parsed beans. Each method creates its
 * service through NetworkManager on every call, runs the request on the io scheduler and delivers
 * results on the Android main thread, so subscribers may touch views directly.
 */
package com.ixdevo.android.saobei.ui.login;

import android.content.Context;

import com.ixdevo.android.qpayappdo.bean.BaseBean;
import com.ixdevo.android.qpayappdo.codec.LeposPackageEncode;
import com.ixdevo.android.qpayappdo.http.CommonRespBean;
import com.ixdevo.android.qpayappdo.http.NetworkManager;
import com.ixdevo.android.qpayappdo.http.ServerHost;
import com.ixdevo.android.qpayappdo.http.serviceApi.LeposServiceApi;
import com.ixdevo.android.qpayappdo.http.serviceApi.WebServiceApi;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Response;

public class LoginRequests {


    /**
     * 登录
     *
     */
    public Observable<Response<String>> requestLogin(Context context) {

        // The body is encoded when this method is called, not when the Observable is subscribed,
        // so the encoding runs on the calling thread.
        String encryptBody = LeposPackageEncode.getBuilder().buildLogin(context);
        return NetworkManager.createService(LeposServiceApi.class, ServerHost.LEPOS_ROOT.getHost())
                .doLeposLogin(encryptBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 检测pos版本
     *
     * @param verFrom
     */
    public Observable<Response<String>> requestCheckVersion(String verFrom) {

        String encryptBody = LeposPackageEncode.getBuilder().buildCheckVersion(verFrom);

        // Sent through doLeposLogin, the same endpoint as requestLogin, but with a version-check
        // body instead of a login body.
        return NetworkManager.createService(LeposServiceApi.class, ServerHost.LEPOS_ROOT.getHost())
                .doLeposLogin(encryptBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * UL登录
     *
     * @param userName
     * @param password
     */
    public Observable<Response<String>> requestUserLogin(String userName, String password) {

        // Sent through doLeposService; the user name and password travel only inside the encoded
        // body.
        String encryptBody = LeposPackageEncode.getBuilder().buildUserLogin(userName,password);
        return NetworkManager.createService(LeposServiceApi.class, ServerHost.LEPOS_ROOT.getHost())
                .doLeposService(encryptBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 登录检测
     *
     * @param user_name
     * @param isMobile
     * @param sid
     * @param user_pwd
     */
    public Observable<Response<CommonRespBean>> requestSaobeiAppLogin(String user_name, boolean isMobile,
                                                      String sid, String user_pwd) {


        // Not encoded: the four values go straight to checkSaobeiAppLogin, with isMobile turned
        // into "1" when true and null when false. sid and user_pwd may be null, as both presenter
        // callers pass them.
        return NetworkManager.createService(WebServiceApi.class, ServerHost.WEB_HOST.getHost())
                .checkSaobeiAppLogin(user_name, isMobile ? "1" : null, sid, user_pwd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 热敏登录(发送验证码)
     *
     * @param account
     */
    public Observable<Response<String>> requestVerifyCodeLogin(String account) {

        // The one-argument buildUserLoginByVerifyCode requests that a code be sent; the
        // two-argument overload in requestVerifyCodeLoginWithPhone adds the code the user typed,
        // received here as userPwd, to complete the login.
        String encryptBody = LeposPackageEncode.getBuilder().buildUserLoginByVerifyCode(account);
        return NetworkManager.createService(LeposServiceApi.class, ServerHost.LEPOS_ROOT.getHost())
                .doLeposService(encryptBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 热敏登录
     *
     * @param account
     */
    public Observable<Response<String>> requestVerifyCodeLoginWithPhone(String account, String userPwd) {

        String encryptBody = LeposPackageEncode.getBuilder().buildUserLoginByVerifyCode(account, userPwd);
        return NetworkManager.createService(LeposServiceApi.class, ServerHost.LEPOS_ROOT.getHost())
                .doLeposService(encryptBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 检验用户
     *
     * @param user_name
     */
    public Observable<Response<BaseBean>> checkUserName(String user_name) {

        // The presenter switches on the error code of the returned BaseBean to decide whether to
        // send a verify code.
        return NetworkManager.createService(WebServiceApi.class, ServerHost.WEB_HOST.getHost())
                .checkUserName(user_name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

}
