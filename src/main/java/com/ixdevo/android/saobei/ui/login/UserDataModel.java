/*
 * Loads the data a merchant account needs after login. Merchant data and Qpay config are first
 * copied from CacheHelp into BaseApplication and GlobalDataHolder, so the app has the last saved
 * values at once, and are then refreshed from the web host. A good reply is saved back through
 * CacheHelp and posted as a sticky RefreshUIEvent, which reaches screens that register later. User
 * tips go only to the optional callback. All requests run on the io scheduler and report on the
 * main thread.
 */
package com.ixdevo.android.saobei.ui.login;

import com.ixdevo.android.qpayappdo.bean.MerchantDataAndLimitBean;
import com.ixdevo.android.qpayappdo.bean.RespQpayConfigBean;
import com.ixdevo.android.qpayappdo.bean.RespT0StartStopTimeBean;
import com.ixdevo.android.qpayappdo.bean.ResponseMerchantDataLimitBean;
import com.ixdevo.android.qpayappdo.bean.UserTipsBean;
import com.ixdevo.android.qpayappdo.codec.LeposPackageEncode;
import com.ixdevo.android.qpayappdo.http.CommonRespBean;
import com.ixdevo.android.qpayappdo.http.NetworkManager;
import com.ixdevo.android.qpayappdo.http.ServerHost;
import com.ixdevo.android.qpayappdo.http.rx.BaseObserver;
import com.ixdevo.android.qpayappdo.http.serviceApi.LeposServiceApi;
import com.ixdevo.android.qpayappdo.http.serviceApi.WebServiceApi;
import com.ixdevo.android.saobei.base.BaseApplication;
import com.ixdevo.android.saobei.base.GlobalDataHolder;
import com.ixdevo.android.saobei.util.MyLog;
import com.ixdevo.android.saobei.util.cacheUtil.CacheHelp;
import com.ixdevo.android.saobei.util.eventBus.EventBusUtil;
import com.ixdevo.android.saobei.util.eventBus.RefreshUIEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Response;

public class UserDataModel implements UserDataSource {

    /**
     * Returns the T0 start/stop-time request without subscribing, for the caller to subscribe to.
     */
    public Observable<Response<RespT0StartStopTimeBean>> getT0StartStopTime2() {
        return NetworkManager.createService(WebServiceApi.class, ServerHost.WEB_HOST.getHost())
                .getT0StartStopTime()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Response<String>> getCommunicationParams(String merchantNo) {
        // The Lepos body is encoded immediately from the merchant number; the request itself waits
        // for a subscriber.
        String buildGetCommunicationParams = LeposPackageEncode.getBuilder().buildGetCommunicationParams(merchantNo);
        return NetworkManager.createService(LeposServiceApi.class, ServerHost.LEPOS_ROOT.getHost())
                .doLeposService(buildGetCommunicationParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public void loadMerchantData(String merchantId, final UserDataSource.MerchantDataCallback callback) {
        // Each cached item is copied only when present, so a missing cache entry leaves the value
        // already held by BaseApplication or GlobalDataHolder in place instead of clearing it.
        if (CacheHelp.getMerchantData() != null) {
            BaseApplication.getInstance().setMerchantData(CacheHelp.getMerchantData());
        }
        if (CacheHelp.getLimitDetai() != null) {
            BaseApplication.getInstance().setLimitDetail(CacheHelp.getLimitDetai());
        }
        if (CacheHelp.getCommission() != null) {
            BaseApplication.getInstance().setMyCommission(CacheHelp.getCommission());
        }
        if (CacheHelp.getVipCommission() != null) {
            GlobalDataHolder.getInstance().setVipCommission(CacheHelp.getVipCommission());
        }
        queryMerchantData(merchantId).subscribe(new BaseObserver<ResponseMerchantDataLimitBean>(BaseApplication.getInstance(), null) {
            @Override
            public void onHandleSubscribe(Disposable disposable) {
            }

            // Transport or base-observer errors report code 500 with no response object.
            @Override
            public void onHandleError(String code, String msg) {
                if (callback != null) {
                    callback.onMerchantDataResult(500, null);
                }
            }

            @Override
            public void onHandleSuccess(ResponseMerchantDataLimitBean baseEntity) {
                try {
                    // A numeric code of zero or more counts as success; for example "0" parses to
                    // 0, and 0 ≥ 0. The data goes to the cache and to the sticky event before its
                    // null check, even when it is null. After that, present data reports -1 and
                    // missing data reports 500.
                    if (Integer.parseInt(baseEntity.getCode()) >= 0) {
                        MerchantDataAndLimitBean mMerchantDataAndLimitBean = baseEntity.getData();
                        CacheHelp.saveMerchantDataAndLimit(mMerchantDataAndLimitBean);
                        EventBusUtil.postSticky(new RefreshUIEvent(RefreshUIEvent.DATA_TYPE.MERCHANT_DATA, mMerchantDataAndLimitBean));
                        if (mMerchantDataAndLimitBean != null) {
                            if (callback != null) {
                                callback.onMerchantDataResult(-1, baseEntity);
                                return;
                            }
                            return;
                        } else if (callback != null) {
                            callback.onMerchantDataResult(500, baseEntity);
                            return;
                        } else {
                            return;
                        }
                    } else if (callback != null) {
                        callback.onMerchantDataResult(500, baseEntity);
                    }
                } catch (Exception e) {
                    MyLog.info("UserDataModel", e);
                    if (callback != null) {
                        callback.onMerchantDataResult(500, baseEntity);
                    }
                }

            }
        });
    }

    @Override
    public void loadQpayConfig(String merchantId, final UserDataSource.QpayConfigCallback callback) {
        // Only a cached config is pushed into BaseApplication before the request. The error
        // handler is empty, so after a failure the cached value stays in use.
        if (CacheHelp.getQpyaConfig() != null) {
            BaseApplication.getInstance().setQpayConfig(CacheHelp.getQpyaConfig());
        }
        queryQpayConfig(merchantId).subscribe(new BaseObserver<RespQpayConfigBean>(BaseApplication.getInstance(), null) {
            @Override
            public void onHandleSubscribe(Disposable disposable) {
            }

            @Override
            public void onHandleError(String code, String msg) {
            }

            @Override
            public void onHandleSuccess(RespQpayConfigBean baseEntity) {
                // A reply counts only if isSucceed is true and its data is non-null; otherwise
                // nothing is saved or posted.
                if (baseEntity.isSucceed() && baseEntity.getData() != null) {
                    CacheHelp.saveQPayData(baseEntity.getData());
                    EventBusUtil.postSticky(new RefreshUIEvent(RefreshUIEvent.DATA_TYPE.QPAY_CONFIG, baseEntity.getData()));
                }

            }
        });
    }

    /**
     * Neither cached nor posted: the tips reach the app only through the callback, with code -1 on
     * success, and an error produces no callback at all.
     */
    @Override
    public void loadUserTips(String merchantId, final UserDataSource.UserTipsCallback callback) {
        NetworkManager.createService(WebServiceApi.class, ServerHost.WEB_HOST.getHost())
                .getUserTips(merchantId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CommonRespBean<UserTipsBean>>(BaseApplication.getInstance(), null) {
                    @Override
                    public void onHandleSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onHandleError(String code, String msg) {
                    }

                    @Override
                    public void onHandleSuccess(CommonRespBean<UserTipsBean> baseEntity) {
                        if (callback != null) {
                            callback.onUserTipsResult(-1, baseEntity.getData());
                        }

                    }
                });
    }

    /**
     * Cold Observable used by loadMerchantData; subscribing to it directly fetches merchant data
     * without the cache seeding.
     */
    public Observable<Response<ResponseMerchantDataLimitBean>> queryMerchantData(String merchantId) {
        return NetworkManager.createService(WebServiceApi.class, ServerHost.WEB_HOST.getHost())
                .queryMerchentData(merchantId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Cold Observable used by loadQpayConfig; subscribing to it directly skips the cached-config
     * step.
     */
    public Observable<Response<RespQpayConfigBean>> queryQpayConfig(String merchantId) {
        return NetworkManager.createService(WebServiceApi.class, ServerHost.WEB_HOST.getHost())
                .queryQpayConfig(merchantId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
