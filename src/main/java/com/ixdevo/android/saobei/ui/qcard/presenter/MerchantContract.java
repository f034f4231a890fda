/*
 * Pairs the merchant info presenter, which owns the editable merchant bean and submits it, with a
 * view that receives the base info the server returns.
 */
package com.ixdevo.android.saobei.ui.qcard.presenter;

import android.content.Context;

import com.ixdevo.android.qpayappdo.bean.QCardBaseInfoBean;
import com.ixdevo.android.qpayappdo.bean.QCardMerchantInfoBean;
import com.ixdevo.android.saobei.base.BaseView;
import com.ixdevo.android.saobei.base.PageLifecycle;

/**
 * Description: 商家资料协议
 */

public interface MerchantContract {

    interface MerchantSubmitPresenter extends PageLifecycle {

        QCardMerchantInfoBean getMerchantInfo();

        void submit(Context context);
    }

    interface MerchantView extends BaseView {

        void showBaseInfo(QCardBaseInfoBean baseInfo);
    }
}
