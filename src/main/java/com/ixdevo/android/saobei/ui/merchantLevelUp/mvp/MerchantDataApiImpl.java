/*
 * Builds the RxJava Observables for the merchant upgrade endpoints. Each method creates a
 * WebServiceApi service against the WEB_HOST host and calls one endpoint. It then moves the
 * request onto the io scheduler and delivers the Response on the Android main thread, so
 * subscribers can touch views directly. submitMerchantData and submitMerchantPic first write the
 * merchant id stored under "merchantId" in shared preferences into the caller's bean. submitAudit
 * and sendBankVerifyCode instead send whatever merchant id the caller passes.
 */
package com.ixdevo.android.saobei.ui.merchantLevelUp.mvp;

import com.ixdevo.android.qpayappdo.bean.BankPhoneCheckCodeBean;
import com.ixdevo.android.qpayappdo.bean.MerchantDataBean;
import com.ixdevo.android.qpayappdo.bean.ResponseMerchantDataBean;
import com.ixdevo.android.qpayappdo.bean.ResponseMerchantDataLimitBean;
import com.ixdevo.android.qpayappdo.http.NetworkManager;
import com.ixdevo.android.qpayappdo.http.ServerHost;
import com.ixdevo.android.qpayappdo.http.serviceApi.WebServiceApi;
import com.ixdevo.android.saobei.base.BaseApplication;
import com.ixdevo.android.saobei.util.commonUtil.SharedPreferencesUtil;

import io.reactivex.Observable;

import retrofit2.Response;

public class MerchantDataApiImpl implements MerchantLevelUpContract.MerchantDataApi {
    @Override
    public Observable<Response<ResponseMerchantDataBean>> submitMerchantData(MerchantDataBean requestBean) {
        // Mutates the caller's bean: any merchant id it already carried is replaced by the stored
        // one before the request is built.
        requestBean.setMerchant_id(SharedPreferencesUtil.getString(BaseApplication.getInstance(), "merchantId"));
        return NetworkManager
                .createService(WebServiceApi.class, ServerHost.WEB_HOST.getHost())
                .submitMerchentData(requestBean)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Response<ResponseMerchantDataLimitBean>> submitAudit(String merchantId, String step) {
        // Merchant id and step go to the endpoint exactly as given; nothing is filled in from
        // preferences here.
        return NetworkManager
                .createService(WebServiceApi.class, ServerHost.WEB_HOST.getHost())
                .submitAuditCmd(merchantId, step)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Response<ResponseMerchantDataBean>> submitMerchantPic(MerchantDataBean requestBean) {
        // Same overwrite as in submitMerchantData, so picture uploads are always tied to the
        // stored merchant id.
        requestBean.setMerchant_id(SharedPreferencesUtil.getString(BaseApplication.getInstance(), "merchantId"));
        return NetworkManager
                .createService(WebServiceApi.class, ServerHost.WEB_HOST.getHost())
                .submitMerchentPic(requestBean)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Response<BankPhoneCheckCodeBean>> sendBankVerifyCode(String merchantId, String phone) {
        // The phone number is passed through unchanged; the caller supplies the merchant id.
        return NetworkManager
                .createService(WebServiceApi.class, ServerHost.WEB_HOST.getHost())
                .sendVerifyCode(merchantId, phone)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Response<BankPhoneCheckCodeBean>> checkBankVerifyCode(String code, String phone) {

        // Arguments go to the endpoint in (code, phone) order, which is the reverse of the order
        // the presenter receives them in.
        return NetworkManager
                .createService(WebServiceApi.class, ServerHost.WEB_HOST.getHost())
                .checkVerifyCode(code, phone)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }
}
