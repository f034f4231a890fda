/*
 * Contract for the post-login data loads that UserDataModel implements; each load takes an
 * optional callback, which the model skips when it is null.
 */
package com.ixdevo.android.saobei.ui.login;

import com.ixdevo.android.qpayappdo.bean.ResponseMerchantDataLimitBean;
import com.ixdevo.android.qpayappdo.bean.UserTipsBean;

import io.reactivex.Observable;

import retrofit2.Response;

public interface UserDataSource {
    interface MerchantDataCallback {
        /**
         * UserDataModel passes -1 on success and 500 on any failure.
         */
        void onMerchantDataResult(int code, ResponseMerchantDataLimitBean response);
    }

    interface QpayConfigCallback {}

    interface UserTipsCallback {
        void onUserTipsResult(int code, UserTipsBean tips);
    }

    Observable<Response<String>> getCommunicationParams(String version);

    void loadMerchantData(String merchantId, MerchantDataCallback callback);

    void loadQpayConfig(String merchantId, QpayConfigCallback callback);

    void loadUserTips(String merchantId, UserTipsCallback callback);
}
