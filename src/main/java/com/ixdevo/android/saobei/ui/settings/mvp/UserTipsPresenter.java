/*
 * Loads user tips and merchant limit data through UserDataModel for the merchant id stored in
 * shared preferences, and acts only when a callback reports type -1. Each call builds a new
 * UserDataModel, and releaseResources clears the view so late callbacks are ignored.
 */
package com.ixdevo.android.saobei.ui.settings.mvp;

import android.content.Context;

import com.ixdevo.android.qpayappdo.bean.ResponseMerchantDataLimitBean;
import com.ixdevo.android.qpayappdo.bean.UserTipsBean;
import com.ixdevo.android.saobei.base.BaseApplication;
import com.ixdevo.android.saobei.ui.login.UserDataModel;
import com.ixdevo.android.saobei.ui.login.UserDataSource;
import com.ixdevo.android.saobei.util.commonUtil.SharedPreferencesUtil;

public class UserTipsPresenter implements UserTipsContract.Presenter{
    private UserTipsContract.View view;

    public UserTipsPresenter(UserTipsContract.View view) {
        this.view = view;
    }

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
    public void releaseResources() {
        if (view != null) {
            view = null;
        }
    }

    @Override
    public void loadUserTips(Context context) {
        // Reads the merchant id through the caller's context, whereas checkMerchantLimit reads it
        // through the application instance.
        String merchantId = SharedPreferencesUtil.getString(context, "merchantId");
        UserDataModel userDataModel = new UserDataModel();
        userDataModel.loadUserTips(merchantId, new UserDataSource.UserTipsCallback() {
            @Override
            public void onUserTipsResult(int type, UserTipsBean userTipsBean) {
                // Any type other than -1 is ignored, so the view receives tips only for that type.
                if (view != null && type == -1) {
                    view.showUserTips(userTipsBean);
                }
            }
        });
    }

    @Override
    public void checkMerchantLimit() {
        UserDataModel userDataModel = new UserDataModel();
        String merchantId = SharedPreferencesUtil.getString(BaseApplication.getInstance(), "merchantId");
        userDataModel.loadMerchantData(merchantId, new UserDataSource.MerchantDataCallback() {
            @Override
            public void onMerchantDataResult(int type, ResponseMerchantDataLimitBean merchantDataLimitBean) {
                if (view == null) {
                    return;
                }
                // For type -1 the merchant data itself is not passed on; the view's initData is
                // called instead, and other types do nothing.
                if (type == -1) {
                    view.initData();
                }
            }
        });
    }
}
