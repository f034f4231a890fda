/*
 * Requests an SMS verify code through the TLV NetworkImpl and receives the answer as a
 * NetResponseEvent on the EventBus, subscribed only between onStart and onStop. requestVerifyCode
 * shows the progress indicator first. onNetEvent closes it on the main thread and, for a
 * requestVerifyCode reply, either moves the view to its first step or shows the server's message.
 */
package com.ixdevo.android.saobei.ui.login;

import com.ixdevo.android.qpayappdo.bean.OACMDBaseBean;
import com.ixdevo.android.qpayappdo.tlv.ActionEnum;
import com.ixdevo.android.qpayappdo.tlv.NetworkImpl;
import com.ixdevo.android.qpayappdo.util.eventBus.NetResponseEvent;
import com.ixdevo.android.saobei.util.eventBus.EventBusUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VerifyCodePresenter implements LoginContract.LoginPresenter {



    private LoginContract.LoginView view;

    public VerifyCodePresenter(LoginContract.LoginView view) {
        this.view = view;
    }

    /**
     * 发送验证码
     */
    @Override
    public void requestVerifyCode(String account){
        // Uses view without a null check, so this must be called only while the view is attached.
        view.showProcess();
        NetworkImpl.getInstance().buildRequestVerifyCode(account).startWorkTLV(ActionEnum.requestVerifyCode);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onStart() {
        EventBusUtil.register(this);
    }

    @Override
    public void onStop() {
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

        // Closed for every event, including events for other actions that the switch below then
        // ignores.
        view.closeProcess();

        switch (event.action) {
            case requestVerifyCode: {
                if (event.obj != null) {

                    OACMDBaseBean bean = (OACMDBaseBean) event.obj;
                    if (bean.isSuccess()) {
                        view.initData();
                    } else {
                        view.showCustomToast(bean.getM());
                    }
                }

                break;
            }
            default:
                break;
        }
    }

}
