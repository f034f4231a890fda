/*
 * Contract between the account login page and its presenter: the presenter logs in by password or
 * by verify code and checks an account, and the view shows results, navigates home or starts the
 * code countdown.
 */
package com.ixdevo.android.saobei.ui.login;

import android.content.Context;

import com.ixdevo.android.saobei.base.BaseView;
import com.ixdevo.android.saobei.base.PageLifecycle;

public interface AccountLoginContract {

    interface AccountLoginView extends BaseView {

        //显示账号登录界面
        void initData();

        //跳转首页
        void loadData();

        void startCountDown();
    }

    interface AccountLoginPresenter extends PageLifecycle {

        //账号登录
        void login(Context context, String account, String password);

        //检测敏感账号
        void checkAccount(Context context, String account);

        //账号验证码登录
        void loginByVerifyCode(Context context, String account, String verifyCode);
    }

}
