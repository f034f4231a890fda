/*
 * Defines the presenter and view pair for the bank card page. The presenter starts the bank list,
 * card save, bank name and branch lookups. The view receives each outcome through a matching show
 * method, while PageLifecycle and BaseView bring in the shared page callbacks.
 */
package com.ixdevo.android.saobei.ui.qcard.presenter;

import android.content.Context;

import com.ixdevo.android.qpayappdo.bean.BankBranchInfoBean;
import com.ixdevo.android.qpayappdo.bean.QCardApplyBankCardInfoBean;
import com.ixdevo.android.qpayappdo.bean.QCardBaseInfoBean;
import com.ixdevo.android.qpayappdo.bean.QCardSupportBankBean;
import com.ixdevo.android.saobei.base.BaseView;
import com.ixdevo.android.saobei.base.PageLifecycle;

import java.util.ArrayList;

/**
 * Description: 银行卡信息页接口
 */

public interface BankCardContract {

    interface BankCardPresenter extends PageLifecycle {

        /**
         * 加载P2P平台支持的银行列表
         */
        void loadSupportBanks(Context context);

        /**
         * 保存银行卡信息
         */
        void saveBankCard(Context context, QCardApplyBankCardInfoBean bankCardInfo);

        /**
         * Looks up the issuing bank for a card number; the implementation answers a success with
         * showQueryResult(true) and then showBankName.
         */
        void queryBankName(Context context, String bankCardNum);

        /**
         * Both strings are forwarded unchanged to the branch lookup.
         */
        void queryBankBranch(Context context, String bankNameCode, String bankKey);
    }

    interface BankCardView extends BaseView {

        void showBaseInfo(QCardBaseInfoBean qCardBaseInfoBean);

        void showQueryResult(boolean result);

        void showBankName(String bankName, String bankNameCode);

        void showBankBranches(ArrayList<BankBranchInfoBean> branches);

        void showSupportBanks(ArrayList<QCardSupportBankBean> supportBanks);
    }
}
