/*
 * Password recovery contract: the presenter submits the account, code and new password; the view
 * answers with initView on success or with showError and the server's text.
 */
package com.ixdevo.android.saobei.ui.login;

import com.ixdevo.android.saobei.base.BaseView;
import com.ixdevo.android.saobei.base.PageLifecycle;

public interface PasswordContract {

    interface PasswordView extends BaseView{

        //显示修改密码环节
        void initView();

        void showError(String errorMsg);
    }

    interface PasswordPresenter extends PageLifecycle{

        void retrievePassword(String account,String mCode,String password);

    }

}
