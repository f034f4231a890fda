/*
 * Pairs a view that shows user tips content with a presenter that loads those tips and checks
 * merchant data. The presenter calls the view's initData when that check reports type -1.
 */
package com.ixdevo.android.saobei.ui.settings.mvp;

import android.content.Context;

import com.ixdevo.android.qpayappdo.bean.UserTipsBean;
import com.ixdevo.android.saobei.base.BaseView;
import com.ixdevo.android.saobei.base.PageLifecycle;

public interface UserTipsContract {
    interface Presenter extends PageLifecycle {
        /**
         * 查询额度恢复内容
         */
        void loadUserTips(Context context);


        void checkMerchantLimit();
    }

    interface View extends BaseView{

        /**
         * 显示额度恢复内容
         *
         * @param userTipsBean
         */
        void showUserTips(UserTipsBean userTipsBean);

        void initData();
    }
}
