/*
 * Drives the merchant level-up screen and reports each result to the view through a numeric
 * request code. Submissions and verify-code calls go through MerchantDataApiImpl as Observables
 * bound to the view's fragment lifecycle and handled by BaseObserver with a progress dialog. Bank
 * and branch lookups are TLV requests sent through NetworkImpl, and their replies arrive as
 * NetResponseEvent in onNetEvent, but only while this presenter is registered on the event bus.
 * Codes used are 16 for banks, 17 for provinces and cities, 18 for branches, 2 after a code check,
 * 19 after a code is sent, and the caller's step for submissions. The fetched lists are kept in
 * fields and exposed through getters.
 */
package com.ixdevo.android.saobei.ui.merchantLevelUp.mvp;

import android.content.Context;
import android.os.Bundle;

import com.ixdevo.android.qpayappdo.bean.BankBranchInfoBean;
import com.ixdevo.android.qpayappdo.bean.BankItemBean;
import com.ixdevo.android.qpayappdo.bean.BankPhoneCheckCodeBean;
import com.ixdevo.android.qpayappdo.bean.BankProvinceCityBean;
import com.ixdevo.android.qpayappdo.bean.MerchantDataBean;
import com.ixdevo.android.qpayappdo.bean.OACMDBankBranch;
import com.ixdevo.android.qpayappdo.bean.OACMDBankInfo;
import com.ixdevo.android.qpayappdo.bean.ResponseMerchantDataBean;
import com.ixdevo.android.qpayappdo.bean.ResponseMerchantDataLimitBean;
import com.ixdevo.android.qpayappdo.http.rx.BaseObserver;
import com.ixdevo.android.qpayappdo.tlv.ActionEnum;
import com.ixdevo.android.qpayappdo.tlv.NetworkImpl;
import com.ixdevo.android.qpayappdo.util.eventBus.NetResponseEvent;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseApplication;
import com.ixdevo.android.saobei.util.ApkChannelConfig;
import com.ixdevo.android.saobei.util.DialogUtil;
import com.ixdevo.android.saobei.util.ListUtil;
import com.ixdevo.android.saobei.util.MyLog;
import com.ixdevo.android.saobei.util.cacheUtil.CacheHelp;
import com.ixdevo.android.saobei.util.commonUtil.SharedPreferencesUtil;
import com.ixdevo.android.saobei.util.eventBus.EventBusUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MerchantLevelUpPresenterImpl implements MerchantLevelUpContract.MerchantLevelUpPresenter {

    /**
     * Set to null by detachView; each response handler and onNetEvent return early when it is
     * null, so late replies after detach are dropped.
     */
    private MerchantLevelUpContract.MerchantLevelUpView view;

    private MerchantLevelUpContract.MerchantDataApi api;

    public MerchantLevelUpPresenterImpl(MerchantLevelUpContract.MerchantLevelUpView view) {
        this.view = view;

        this.api = new MerchantDataApiImpl();
    }

    @Override
    public void initData() {
        // Registration is what lets onNetEvent receive the queryBank and queryBranchBank replies.
        EventBusUtil.register(this);
    }

    @Override
    public void initView() {

    }

    @Override
    public void loadData() {
        // After this, TLV replies no longer reach onNetEvent.
        EventBusUtil.unregister(this);
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void detachView() {
        if (view != null) {
            view = null;
        }
    }

    /**
     * Remembers whether 16 or 17 was last asked for, because both lists come from one queryBank
     * reply and onNetEvent must report it under the code the caller used.
     */
    private int queryType;

    /**
     * Null until the first successful queryBank reply, which fills it from bank_info.
     */
    private ArrayList<BankItemBean> bankQueryType;

    private ArrayList<BankProvinceCityBean> bankProvinceCities;

    /**
     * Filled only by a queryBranchBank reply, which is reported as code 18.
     */
    private ArrayList<BankBranchInfoBean> bankBranches;

    /**
     * Serves the bank list (16) or province/city list (17) from the cached fields, or fetches them
     * first. For example, loadBankList(17) with no cached list sends queryBank and returns;
     * onNetEvent later fills both lists and calls onStepComplete(17). A second call finds the list
     * cached and reports at once.
     */
    public void loadBankList(int bankType) {
        queryType = bankType;

        // both lists are filled by the same queryBank response
        int requestCode = 0;
        switch (bankType) {
            case 16:
                requestCode = 16;
                if (ListUtil.isListNull(bankQueryType)) {
                    NetworkImpl.getInstance().resetBuild().startWorkTLV(ActionEnum.queryBank);
                    return;
                }
                break;
            case 17:
                requestCode = 17;
                if (ListUtil.isListNull(bankProvinceCities)) {
                    NetworkImpl.getInstance().resetBuild().startWorkTLV(ActionEnum.queryBank);
                    return;
                }
                break;
            default:
                // Any other code does nothing and no callback follows.
                return;
        }

        // Reached only when the requested list is already cached; no data is passed, and the view
        // reads it through the getters.
        view.onStepComplete(requestCode, null);
    }


    /**
     * Binding to the fragment lifecycle ties the subscription to the view. BaseObserver gets a
     * progress dialog with the submitting text.
     */
    @Override
    public void submitMerchantData(Context context, MerchantDataBean requestBean, final int step) {
        api.submitMerchantData(requestBean).compose(view.getRxFragmentLife().bindToLifecycle())
                .subscribe(new BaseObserver<ResponseMerchantDataBean>(context, DialogUtil.getProgressDialog(context, context.getString(R.string.process_submitting))) {
                    @Override
                    public void onHandleSuccess(ResponseMerchantDataBean o) {
                        handleSubmitResponse(o);
                    }

                    @Override
                    public void onHandleError(String errMessage, String code) {

                    }

                    @Override
                    public void onHandleSubscribe(io.reactivex.disposables.Disposable d) {

                    }

                    // A code that parses to zero or more counts as success. Any other code shows
                    // the server message. A code that is not a number throws
                    // NumberFormatException, which is only logged, so the view gets no callback.
                    private void handleSubmitResponse(ResponseMerchantDataBean response) {

                        try {
                            if (view == null) return;

                            if (Integer.parseInt(response.getCode()) >= 0) {
                                MerchantDataBean bean = response.getData();
                                if (bean != null) {
                                    // The returned data is written both to the cache and to the
                                    // application object, so later reads from either see the
                                    // update.
                                    CacheHelp.saveMerchantData(bean);
                                    BaseApplication.getInstance().setMerchantData(bean);
                                }

                                // Reports the step number the caller passed in, together with the
                                // server message.
                                view.onStepComplete(step, response.getMsg());

                            } else {
                                // 接口出错
                                if ("-4001".equals(response.getCode()))
                                    view.showCustomToast(response.getMsg());
                                else
                                    view.showCustomToast(response.getMsg());
                            }
                        } catch (NumberFormatException e) {
                            MyLog.info(e);
                        }
                    }
                });
    }

    @Override
    public void submitAudit(final Context context, final String step) {

        // Read once so that the audit request and the channel upload below use the same id.
        final String merchantId = SharedPreferencesUtil.getString(BaseApplication.getInstance(), "merchantId");
        api.submitAudit(merchantId, step).compose(view.getRxFragmentLife().bindToLifecycle())
                .subscribe(new BaseObserver<ResponseMerchantDataLimitBean>(context, DialogUtil.getProgressDialog(context, context.getString(R.string.process_submitting))) {
                    @Override
                    public void onHandleSuccess(ResponseMerchantDataLimitBean o) {
                        handleAuditResponse(o);
                    }

                    @Override
                    public void onHandleError(String errMessage, String code) {

                    }

                    @Override
                    public void onHandleSubscribe(io.reactivex.disposables.Disposable d) {

                    }

                    // Unlike the submit handlers, a null response is handled here and reported as
                    // a network error.
                    private void handleAuditResponse(ResponseMerchantDataLimitBean bean) {

                        if (view == null) return;

                        try {
                            if (bean != null) {

                                // Data is cached before the code is checked, so it is saved even
                                // when the audit is refused.
                                if (bean.getData() != null)
                                    CacheHelp.saveMerchantDataAndLimit(bean.getData());

                                // The step string is parsed into the request code. For example,
                                // "3" leads to onStepComplete(3, msg); a non-numeric step throws
                                // an exception that the catch below logs.
                                if (Integer.parseInt(bean.getCode()) >= 0) {
                                    // 提交完成
                                    view.onStepComplete(Integer.parseInt(step), bean.getMsg());
                                } else {
                                    // A refusal is passed on as result code 500, with the server
                                    // message and code under RESULT_MSG and RESULT_CODE.
                                    Bundle bundle = new Bundle();
                                    bundle.putString("RESULT_MSG", bean.getMsg());
                                    bundle.putString("RESULT_CODE", bean.getCode());
                                    view.onPresenterResult(Integer.parseInt(step), 500, bundle);
                                }
                            } else {
                                view.showErrorMessage("网络异常，请稍后重试！");
                            }
                        } catch (Exception e) {
                            MyLog.info(e);
                        }
                    }
                });

        // Runs right after subscribing, without waiting for the audit reply.
        ApkChannelConfig.uploadChannel(view.getRxFragmentLife(), ApkChannelConfig.ACTION.AUTH, merchantId, null);
    }

    @Override
    public void submitMerchantPic(Context context, MerchantDataBean requestBean, final int step) {
        api.submitMerchantPic(requestBean).compose(view.getRxFragmentLife().bindToLifecycle())
                .subscribe(new BaseObserver<ResponseMerchantDataBean>(context, DialogUtil.getProgressDialog(context, context.getString(R.string.process_submitting))) {
                    @Override
                    public void onHandleSuccess(ResponseMerchantDataBean o) {
                        handlePicResponse(o);
                    }

                    @Override
                    public void onHandleError(String errMessage, String code) {

                    }

                    @Override
                    public void onHandleSubscribe(io.reactivex.disposables.Disposable d) {

                    }

                    // Follows the same code rules as handleSubmitResponse: zero or more means
                    // success and caches the data, anything else shows the server message.
                    private void handlePicResponse(ResponseMerchantDataBean response) {

                        try {
                            if (view == null) return;

                            if (Integer.parseInt(response.getCode()) >= 0) {
                                MerchantDataBean bean = response.getData();
                                if (bean != null) {
                                    CacheHelp.saveMerchantData(bean);
                                    BaseApplication.getInstance().setMerchantData(bean);
                                }

                                view.onStepComplete(step, response.getMsg());

                            } else {
                                // 接口出错
                                if ("-4001".equals(response.getCode()))
                                    view.showCustomToast(response.getMsg());
                                else
                                    view.showCustomToast(response.getMsg());
                            }
                        } catch (NumberFormatException e) {
                            MyLog.info(e);
                        }
                    }
                });
    }

    /**
     * Uses the stored merchant id, not one from the caller.
     */
    public void sendBankVerifyCode(final Context context, String telephone) {
        String merchantId = SharedPreferencesUtil.getString(BaseApplication.getInstance(), "merchantId");
        api.sendBankVerifyCode(merchantId, telephone).compose(view.getRxFragmentLife().bindToLifecycle())
                .subscribe(new BaseObserver<BankPhoneCheckCodeBean>(context, DialogUtil.getProgressDialog(context, context.getString(R.string.process_sending))) {
                    @Override
                    public void onHandleSuccess(BankPhoneCheckCodeBean o) {
                        handleSendResponse(o);
                    }

                    @Override
                    public void onHandleError(String errMessage, String code) {

                    }

                    @Override
                    public void onHandleSubscribe(io.reactivex.disposables.Disposable d) {

                    }

                    private void handleSendResponse(final BankPhoneCheckCodeBean bean) {

                        if (view == null) return;

                        // Success is reported through onPresenterResult with request code 19 and
                        // result -1, not through onStepComplete.
                        if (bean.isSucceed()) {
                            view.onPresenterResult(19, -1, null);
                        } else {
                            view.showCustomToast(bean.getMsg());
                        }

                    }
                });
    }

    /**
     * The telephone and code are swapped into the (code, phone) order the api expects.
     */
    public void checkBankVerifyCode(final Context context, String telephone, String code) {

        api.checkBankVerifyCode(code, telephone).compose(view.getRxFragmentLife().bindToLifecycle())
                .subscribe(new BaseObserver<BankPhoneCheckCodeBean>(context, DialogUtil.getProgressDialog(context, context.getString(R.string.process_checking))) {
                    @Override
                    public void onHandleSuccess(BankPhoneCheckCodeBean o) {
                        handleCheckResponse(o);
                    }

                    @Override
                    public void onHandleError(String errMessage, String code) {

                    }

                    @Override
                    public void onHandleSubscribe(io.reactivex.disposables.Disposable d) {

                    }

                    private void handleCheckResponse(BankPhoneCheckCodeBean bean) {

                        if (view == null) return;

                        if (bean.isSucceed()) {
                            // A verified code is reported as step 2.
                            view.onStepComplete(2, null);
                        } else {
                            view.showCustomToast(bean.getMsg());
                        }

                    }
                });
    }

    /**
     * Runs on the main thread. The progress dialog is closed for every event before the action is
     * checked. Actions other than the two handled here change nothing. Casting event.obj to the
     * wrong type would throw and be caught by the catch at the end.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetEvent(NetResponseEvent event) {

        if (view == null) return;

        try {

            view.closeProcess();

            OACMDBankInfo bankInfo = null;
            OACMDBankBranch bankBranch = null;
            switch (event.action) {
                case queryBank:
                    bankInfo = (OACMDBankInfo) event.obj;
                    if (bankInfo.isSuccess()) {
                        if (bankInfo.getD() != null) {

                            // One reply fills both lists, so a later loadBankList for either 16 or
                            // 17 is served from the cache.
                            bankQueryType = bankInfo.getD().getBank_info();
                            bankProvinceCities = bankInfo.getD().getBank_province_city();

                            // Uses queryType, so the completion carries the code of the most
                            // recent loadBankList call.
                            view.onStepComplete(queryType, null);

                        } else {
                            // 返回错误
                            view.showCustomToast("网络异常，请稍后再试");
                        }
                    } else {
                        // 返回错误
                        view.showCustomToast(bankInfo.getM());
                    }
                    break;
                case queryBranchBank:
                    bankBranch = (OACMDBankBranch) event.obj;
                    if (bankBranch.isSuccess()) {
                        if (bankBranch.getD() != null) {
                            // The list is stored before code 18 is reported, so getBankBranches
                            // already returns it when the view reacts.
                            bankBranches = bankBranch.getD().getBranck_bank_info();
                            view.onStepComplete(18, null);
                        } else {
                            // 返回错误
                            view.showCustomToast("网络异常，请稍后再试");
                        }
                    } else {
                        // 返回错误
                        view.showCustomToast(bankBranch.getM());
                    }
                    break;
            }

        } catch (Exception e) {
            MyLog.info(e);
        }
    }

    /**
     * Returns the field itself, not a copy; it is null before the queryBank reply arrives.
     */
    public ArrayList<BankItemBean> getBankItems() {
        return bankQueryType;
    }

    public ArrayList<BankProvinceCityBean> getBankProvinceCities() {
        return bankProvinceCities;
    }

    /**
     * Null until a queryBranchBank reply has arrived.
     */
    public ArrayList<BankBranchInfoBean> getBankBranches() {
        return bankBranches;
    }

    /**
     * Nothing is cached here: each call sends a new branch query, and the reply reaches onNetEvent
     * as code 18.
     */
    public void queryBankBranch(String bankId, String province, String city, String branckName, String searchBranckName, String current_bank_id) {
        NetworkImpl.getInstance()
                .buildQueryBankBranch(
                        bankId, province, city, branckName, searchBranckName, current_bank_id
                ).startWorkTLV(ActionEnum.queryBranchBank);
    }
}
