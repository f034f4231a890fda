/*
 * Pairs the loan image presenter, which saves an image URL, with a view that receives either the
 * updated base info or an error message.
 */
package com.ixdevo.android.saobei.ui.qcard.presenter;

import android.content.Context;

import com.ixdevo.android.qpayappdo.bean.QCardBaseInfoBean;
import com.ixdevo.android.saobei.base.BaseView;
import com.ixdevo.android.saobei.base.PageLifecycle;

public interface LoanImageContract {

    interface LoanImagePresenter extends PageLifecycle {

        /**
         * 保存贷款图片url
         */
        void saveLoanImgUrl(Context context, String loanImgUrl);

    }

    interface LoanImageView extends BaseView {

        void showBaseInfo(QCardBaseInfoBean qCardBaseInfoBean);

        void showError(String message);
    }

}
