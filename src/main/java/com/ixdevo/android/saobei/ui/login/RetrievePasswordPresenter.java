/*
 * Sends a password-recovery request through the TLV NetworkImpl. The reply does not come back as a
 * return value; it arrives as a NetResponseEvent on the EventBus. The presenter is subscribed only
 * between onStart and onStop, and its subscriber is not sticky, so a reply posted while it is
 * stopped never reaches it. onNetEvent runs on the main thread and drives the view.
 */
package com.ixdevo.android.saobei.ui.login;

import com.ixdevo.android.qpayappdo.bean.OACMDBaseBean;
import com.ixdevo.android.qpayappdo.tlv.ActionEnum;
import com.ixdevo.android.qpayappdo.tlv.NetworkImpl;
import com.ixdevo.android.qpayappdo.util.eventBus.NetResponseEvent;
import com.ixdevo.android.saobei.util.eventBus.EventBusUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RetrievePasswordPresenter implements PasswordContract.PasswordPresenter {

    private PasswordContract.PasswordView view;

    public RetrievePasswordPresenter(PasswordContract.PasswordView view){
        this.view = view;
    }

    /**
     * 取回密码
     * @param account
     * @param mCode
     * @param password
     */
    @Override
    public void retrievePassword(String account,String mCode,String password){
        // Fire-and-forget: onNetEvent later matches the result by ActionEnum.retrievePassword.
        NetworkImpl.getInstance().buildRetrievePassword(account, mCode,
                password).startWorkTLV(ActionEnum.retrievePassword);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onStart() {
        //注册网络返回返回事件
        EventBusUtil.register(this);
    }

    @Override
    public void onStop() {
        //注销网络返回返回事件
        EventBusUtil.unregister(this);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void detachView() {
        if (view != null) {
            view = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetEvent(NetResponseEvent event) {
        if (view == null) {
            return;
        }

        // The progress indicator closes for any network event received, even one for another
        // action, before the action is checked.
        view.closeProcess();

        if (event.action == ActionEnum.retrievePassword && event.obj != null) {

            OACMDBaseBean bean = (OACMDBaseBean) event.obj;
            if (bean.isSuccess()) {
                view.initView();
            } else {
                view.showError(bean.getM());
            }
        }
    }
}
