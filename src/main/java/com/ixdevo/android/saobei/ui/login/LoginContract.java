/*
 * Contract for the verify-code request page: the presenter sends the code request, and the view
 * shows its first step when the request succeeds.
 */
package com.ixdevo.android.saobei.ui.login;

import com.ixdevo.android.saobei.base.BaseView;
import com.ixdevo.android.saobei.base.PageLifecycle;

public interface LoginContract {

    interface LoginView extends BaseView{

        //显示第一步界面
        void initData();

    }

    interface LoginPresenter extends PageLifecycle{

        //发送验证码
        void requestVerifyCode(String account);

    }

}
