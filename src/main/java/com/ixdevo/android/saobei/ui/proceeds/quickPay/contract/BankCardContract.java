/*
 * MVP contract for the bound bank card screens. The presenter loads, checks, binds, queries, edits
 * and unbinds cards. Its lifecycle hooks come from PageLifecycle. The view receives the card list
 * and card details, while other results reach it through BaseView methods such as
 * onPresenterResult and showCustomToast.
 */
package com.ixdevo.android.saobei.ui.proceeds.quickPay.contract;

import android.content.Context;

import com.ixdevo.android.qpayappdo.bean.ReqBindQpayBankCardBean;
import com.ixdevo.android.qpayappdo.bean.ReqBoundQpayBankCardBean;
import com.ixdevo.android.saobei.base.BaseView;
import com.ixdevo.android.saobei.base.PageLifecycle;

import java.util.ArrayList;

/**
 * 绑定银行卡
 */

public interface BankCardContract {
    interface BankCardPresenter extends PageLifecycle {

        void loadBoundCards(Context context);
        //校验是否已绑卡
        void checkBindVerifyCode(Context context,String requestCode, String resultCode);
        //绑定卡
        void bindCard(Context context, ReqBindQpayBankCardBean requestBean);
        //查询卡信息
        void queryBankCardInfo(Context context,String resultCode, String bankName);
        //修改银行卡
        void modifyBankCard(Context context,String resultCode, String bankName, String bankCardNum);
        //解绑卡
        void resendBindVerifyCode(Context context,String resultCode, String bankName);

        void unbindCardAndReload(Context context,String requestCode, String resultCode, String bankName);
    }

    interface BankCardView extends BaseView {
        /**
         * Receives null when the load failed or returned no query result.
         */
        void onBoundCardsLoaded(ArrayList<ReqBoundQpayBankCardBean.BoundQpayBankCardItem> dataList);
        /**
         * Receives the card details found by queryBankCardInfo.
         */
        void  onCardInfo(String bindCardId, String bankName, String bankCardNum, String cardName, String cardNum, String cardType);
    }
}
