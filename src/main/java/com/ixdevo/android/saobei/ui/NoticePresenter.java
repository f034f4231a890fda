/*
 * Fetches notices and system news for the current machine and hands the result to the
 * MainPresenter passed to the constructor. All the work happens in attachContext: the request is
 * bound to the view's fragment lifecycle, runs on the io scheduler and is delivered on the main
 * thread. On success the bean is stored on the application and sorted there, and then the view is
 * notified with code 512. After releaseResources clears the view, a late response still stores the
 * data but skips the callback.
 */
package com.ixdevo.android.saobei.ui;

import android.content.Context;

import com.ixdevo.android.qpayappdo.bean.NoticeAndSysNewsBean;
import com.ixdevo.android.qpayappdo.http.NetworkManager;
import com.ixdevo.android.qpayappdo.http.ServerHost;
import com.ixdevo.android.qpayappdo.http.rx.BaseObserver;
import com.ixdevo.android.qpayappdo.http.serviceApi.WebServiceApi;
import com.ixdevo.android.saobei.base.BaseApplication;
import com.ixdevo.android.saobei.util.MyLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class NoticePresenter implements MainContract.MainView{

    /**
     * Cleared by releaseResources. The success path checks it for null, but attachContext reads it
     * before the request starts.
     */
    private MainContract.MainPresenter view;

    public NoticePresenter(MainContract.MainPresenter view) { this.view = view;}

    @Override
    public void initView() {
    }

    @Override
    public void loadData() {

    }

    @Override
    public void attachContext(final Context mActivity) {

        // The view must be non-null here because its lifecycle is read at once. bindToLifecycle
        // ends the request when that fragment lifecycle ends.
        NetworkManager.createService(WebServiceApi.class, ServerHost.WEB_HOST.getHost()).queryNoticeAndMsg(BaseApplication.getInstance().getMachInfo().getMachId(), "1", "0").compose(view.getRxFragmentLife().bindToLifecycle()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver(mActivity, null) {
            @Override
            public void onHandleSuccess(Object data) {
                // The cast assumes the observer hands over a NoticeAndSysNewsBean.
                handleNotice((NoticeAndSysNewsBean) data);
            }

            @Override
            public void onHandleError(String message, String code) {
            }

            @Override
            public void onHandleSubscribe(Disposable d) {
            }


            public void handleNotice(NoticeAndSysNewsBean data) {
                try {
                    BaseApplication.getInstance().setNoticeAndSysNews(data);
                    // The stored bean is read back and sorted on the application before the view
                    // hears about it.
                    BaseApplication.getInstance().getNoticeAndSysNews().sortNoticeAndNews();
                    if (view == null) {
                        return;
                    }
                    view.onPresenterResult(512, -1, null);

                } catch (Exception e) {
                    // An exception from storing or sorting is logged and swallowed, and the view
                    // is then not notified.
                    MyLog.info(e);
                }
            }
        });
    }


    @Override
    public void initData() {

    }

    @Override
    public void refreshData() {
    }

    @Override
    public void releaseResources() {
        if (view != null) {
            view = null;
        }
    }

}
