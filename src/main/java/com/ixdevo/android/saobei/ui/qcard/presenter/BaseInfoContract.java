/*
 * Pairs the base info presenter, which hands out the current base info bean, with a view that adds
 * nothing beyond BaseView.
 */
package com.ixdevo.android.saobei.ui.qcard.presenter;

import com.ixdevo.android.qpayappdo.bean.QCardBaseInfoBean;
import com.ixdevo.android.saobei.base.BaseView;
import com.ixdevo.android.saobei.base.PageLifecycle;

/**
 * Description:基本信息协议
 */

public interface BaseInfoContract {

    interface BaseInfoPresenter extends PageLifecycle {

        QCardBaseInfoBean getBaseInfo();
    }

    interface BaseInfoView extends BaseView {

    }
}
