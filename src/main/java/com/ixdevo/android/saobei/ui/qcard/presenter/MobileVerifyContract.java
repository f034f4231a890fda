/*
 * Pairs the mobile verification presenter, which submits a number, with a view that receives a
 * redirect URL from the reply.
 */
package com.ixdevo.android.saobei.ui.qcard.presenter;

import android.content.Context;

import com.ixdevo.android.saobei.base.BaseView;
import com.ixdevo.android.saobei.base.PageLifecycle;

/**
 * Description:手机认证协议
 */

public interface MobileVerifyContract {

    interface MobileVerifyPresenter extends PageLifecycle {

        void submitMobile(Context context, String mobile);
    }

    interface MobileVerifyView extends BaseView {

        void showRedirectUrl(String redirectUrl);
    }
}
