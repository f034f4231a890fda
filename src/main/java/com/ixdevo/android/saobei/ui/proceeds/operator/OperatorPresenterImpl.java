/*
 * Fetches the home navigation list and the recommended operator list for the operator view from
 * the web host service. Each load builds a request and binds it to the view's fragment lifecycle.
 * It runs on the IO scheduler and delivers on the main thread, where a success response is
 * unwrapped and its list is passed to the matching view callback. Failures and non-success
 * responses are dropped silently. releaseResources clears the shared view reference, and each
 * response handler checks it, so answers that arrive after release are ignored.
 */
package com.ixdevo.android.saobei.ui.proceeds.operator;

import android.content.Context;

import com.ixdevo.android.qpayappdo.bean.HomePageHotNavigationListBean;
import com.ixdevo.android.qpayappdo.bean.ProceedsRecommendOperatorBean;
import com.ixdevo.android.qpayappdo.http.CommonRespBean;
import com.ixdevo.android.qpayappdo.http.NetworkManager;
import com.ixdevo.android.qpayappdo.http.ServerHost;
import com.ixdevo.android.qpayappdo.http.rx.BaseObserver;
import com.ixdevo.android.qpayappdo.http.serviceApi.WebServiceApi;
import com.ixdevo.android.saobei.base.BaseApplication;
import com.ixdevo.android.saobei.util.commonUtil.SharedPreferencesUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import retrofit2.Response;

public class OperatorPresenterImpl implements OperatorContract.OperatorPresenter {
  private OperatorContract.OperatorView view;

  public OperatorPresenterImpl(OperatorContract.OperatorView view) {
    this.view = view;
  }

  /**
   * The four page lifecycle hooks are empty; loading starts only through the two load methods.
   */
  @Override
  public void initView() {
  }

  @Override
  public void initData() {
  }

  @Override
  public void loadData() {
  }

  @Override
  public void refreshData() {
  }

  @Override
  public void loadHomeNavigation(Context _mActivity){
    // The merchant id comes from shared preferences rather than a parameter. The view must still
    // be set when this is called, because the lifecycle binding is taken from it.
    NetworkManager.createService(WebServiceApi.class, ServerHost.WEB_HOST.getHost()).getHomePageHotNavigation(SharedPreferencesUtil.getString(BaseApplication.getInstance(),"merchantId")).compose(view.getRxFragmentLife().<Response<CommonRespBean<HomePageHotNavigationListBean>>>bindToLifecycle()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver(_mActivity, null) {
      public void handleNavigation(CommonRespBean<HomePageHotNavigationListBean> bean) {
        if (view == null) {
          return;
        }
        if (bean.isSucceed()) {
          HomePageHotNavigationListBean rest = bean.getData();
          view.onHomeNavigationLoaded(rest.getList());
        }
      }

      @Override
      public void onHandleError(String code, String message) {

      }

      @Override
      public void onHandleSubscribe(io.reactivex.disposables.Disposable d) {

      }

      @Override
      public void onHandleSuccess(Object tBaseBean) {
        // BaseObserver is used untyped here, so the result arrives as Object and is cast back to
        // the navigation response type.
        handleNavigation((CommonRespBean<HomePageHotNavigationListBean>) tBaseBean);
      }
    });
  }

  @Override
  public void loadRecommendOperators(Context _mActivity, String merchantId) {
    // This uses the same pipeline as the navigation load, but the observer is typed, so no cast is
    // needed on success.
    NetworkManager.createService(WebServiceApi.class, ServerHost.WEB_HOST.getHost()).getHotNavigationList(merchantId, String.valueOf(211002)).compose(view.getRxFragmentLife().<Response<CommonRespBean<ProceedsRecommendOperatorBean>>>bindToLifecycle()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<CommonRespBean<ProceedsRecommendOperatorBean>>(_mActivity, null) {
      public void handleRecommends(CommonRespBean<ProceedsRecommendOperatorBean> bean) {
        if (view == null) {
          return;
        }
        // Unlike the navigation handler, this one also ignores a null response.
        if (bean == null || !bean.isSucceed()) {
          return;
        }
        ProceedsRecommendOperatorBean hotRecommendList = bean.getData();
        view.onRecommendOperatorsLoaded(hotRecommendList.getHotRecommendsList());
      }

      @Override
      public void onHandleError(String code, String message) {

      }

      @Override
      public void onHandleSubscribe(io.reactivex.disposables.Disposable d) {

      }

      @Override
      public void onHandleSuccess(CommonRespBean<ProceedsRecommendOperatorBean> tBaseBean) {
        handleRecommends(tBaseBean);
      }
    });
  }

  @Override
  public void releaseResources() {
    if (view != null) {
      view = null;
    }
  }
}
