/*
 * Declares the SMS-login page: the presenter logs in locally or by verify code and checks the POS
 * version; the view shows the account hint, an error, the login-problem page, home navigation or a
 * relogin.
 */
package com.ixdevo.android.saobei.ui.login;

import android.content.Context;

import com.ixdevo.android.saobei.base.BaseView;
import com.ixdevo.android.saobei.base.PageLifecycle;

public interface SmsLoginContract {

    interface SmsLoginView extends BaseView {

        //显示热敏提示信息
        void showAccountHint(String account);

        //显示登录遇到问题界面
        void initData();

        //显示错误页面
        void showError(String passWord);

        //跳转首页
        void loadData();

        //重新登录
        void refreshData();
    }

    interface SmsLoginPresenter extends PageLifecycle {

        //UL本地登录
        void login(Context context, String userPwd, String errorMsg);

        //检测pos版本
        void checkVersion(String verFrom);

        //热敏登录
        void loginByVerifyCode(Context context, String userPwd, String errorMsg);
    }

}
