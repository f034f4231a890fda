package com.ixdevo.android.saobei.ui.merchantLevelUp.mvp;

import android.content.Context;

import com.ixdevo.android.qpayappdo.bean.BankPhoneCheckCodeBean;
import com.ixdevo.android.qpayappdo.bean.MerchantDataBean;
import com.ixdevo.android.qpayappdo.bean.ResponseMerchantDataBean;
import com.ixdevo.android.qpayappdo.bean.ResponseMerchantDataLimitBean;
import com.ixdevo.android.saobei.base.BaseView;
import com.ixdevo.android.saobei.base.PageLifecycle;

import io.reactivex.Observable;

import retrofit2.Response;

public interface MerchantLevelUpContract {

    /**
     * Network calls for the merchant level-up flow. Each returns the retrofit Response wrapper, so
     * callers see the HTTP result as well as the body.
     */
    interface MerchantDataApi {
        Observable<Response<ResponseMerchantDataBean>> submitMerchantData(MerchantDataBean requestBean);

        Observable<Response<ResponseMerchantDataLimitBean>> submitAudit(String merchantId, String step);

        Observable<Response<ResponseMerchantDataBean>> submitMerchantPic(MerchantDataBean requestBean);

        Observable<Response<BankPhoneCheckCodeBean>> sendBankVerifyCode(String merchantId, String phone);

        Observable<Response<BankPhoneCheckCodeBean>> checkBankVerifyCode(String code, String phone);

    }

    interface MerchantLevelUpView  extends BaseView {

        void showErrorMessage(String message);

        /**
         * Step says which request finished. The presenter also sends 16, 17 and 18 for bank
         * lookups and 2 for a verified code. The message may be null.
         */
        void onStepComplete(int step, String message);
    }

    interface MerchantLevelUpPresenter extends PageLifecycle {

        void submitMerchantData(Context context, MerchantDataBean requestBean, int step);

        /**
         * Step is a numeric string. The presenter parses it back to int for its callbacks.
         */
        void submitAudit(Context context, String step);

        void submitMerchantPic(Context context, MerchantDataBean requestBean, int step);
    }
}
