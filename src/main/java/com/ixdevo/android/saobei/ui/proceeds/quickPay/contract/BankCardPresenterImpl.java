/*
 * Presenter that makes bank card requests through QpayApi and turns each response into view calls.
 * Each request is subscribed with a StreamObserver that is tagged with this class name and shows a
 * progress dialog. Outcomes reach the view either as toasts or as onPresenterResult(requestCode,
 * resultCode, bundle) calls, with request codes 17, 18 or 19 and result codes -1, 0, 500 or 501.
 * The view is held until releaseResources nulls it, so every response handler checks it first. A
 * successful unbind chains into a fresh loadBoundCards.
 */
package com.ixdevo.android.saobei.ui.proceeds.quickPay.contract;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixdevo.android.qpayappdo.bean.BaseBean;
import com.ixdevo.android.qpayappdo.bean.ReqBankCardInfoBean;
import com.ixdevo.android.qpayappdo.bean.ReqBindQpayBankCardBean;
import com.ixdevo.android.qpayappdo.bean.ReqBoundQpayBankCardBean;
import com.ixdevo.android.qpayappdo.http.rx.DisposableController;
import com.ixdevo.android.qpayappdo.http.rx.StreamObserver;
import com.ixdevo.android.qpayappdo.util.BankUtils;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseApplication;
import com.ixdevo.android.saobei.util.DialogUtil;

import java.util.ArrayList;

/**
 * 绑定银行卡
 */

public class BankCardPresenterImpl implements BankCardContract.BankCardPresenter {
    /**
     * Set to null by releaseResources. Responses that arrive afterwards see null and do nothing.
     */
    private BankCardContract.BankCardView view;
    private QpayApi api;

    public BankCardPresenterImpl(BankCardContract.BankCardView view) {
        this.view = view;
        api = new QuickPayServiceImpl();
    }

    /**
     * The same tag goes to StreamObserver and to DisposableController.remove, so both must keep
     * using the class name.
     */
    private String getClassTag() {
        return this.getClass().getName();
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    //加载已绑定的银行卡
    @Override
    public void  loadBoundCards(Context context) {
        // The only request bound to the fragment lifecycle, so the view must be non-null when this
        // is called.
        api.queryBoundCardList()
                .compose(view.getRxFragmentLife().bindToLifecycle())
                .subscribe(new StreamObserver<ReqBoundQpayBankCardBean.RespBoundQpayBankCardBean>(this.getClassTag(), context, DialogUtil.getProgressDialog(context, null)) {
                    @Override
                    public void onSuccess(ReqBoundQpayBankCardBean.RespBoundQpayBankCardBean respBoundQpayBankCardBean) {
                        handleBoundCards(respBoundQpayBankCardBean);
                    }
                });
    }

    /**
     * 处理绑定的银行卡数据
     */
    private void handleBoundCards(ReqBoundQpayBankCardBean.RespBoundQpayBankCardBean boundCardData) {
        if (view == null) {
            return;
        }
        // Only a successful response with a query result fills the list. A failure shows its error
        // toast, and every path that does not fill the list ends in onBoundCardsLoaded(null).
        if (boundCardData != null) {
            if (boundCardData.isSucceed()) {
                if (boundCardData.getQuery_result() != null) {
                    // 全部卡
                    ArrayList<ReqBoundQpayBankCardBean.BoundQpayBankCardItem> allBankCards = BankUtils.getBoundBankListForQpay(boundCardData.getQuery_result().getCard_list());
                    // The view gets every card, while BaseApplication caches only the cards that
                    // BankUtils returns as successfully bound.
                    view.onBoundCardsLoaded(allBankCards);
                    //新增已绑卡缓存
                    BaseApplication.getInstance().setBoundQpayBankCards(BankUtils.getBoundSucceedBankListForQpay(boundCardData.getQuery_result().getCard_list()));
                    return;
                }
            } else {
                view.showCustomToast(boundCardData.getErrorInfo());
            }
        }

        view.onBoundCardsLoaded(null);
    }

    @Override
    public void  loadData() {

    }

    @Override
    public void refreshData() {

    }

    @Override
    public void  checkBindVerifyCode( Context context, String bankCardNum, String expiry) {
        // Passes bankCardNum and expiry as the first two arguments, with verify type "0".
        api.checkVerifyCode(bankCardNum, expiry ,"0")
                .subscribe(new StreamObserver<ReqBoundQpayBankCardBean.BoundQpayBankCardItem>(this.getClassTag(), context, DialogUtil.getProgressDialog(context, null)) {
                    @Override
                    public void onSuccess(ReqBoundQpayBankCardBean.BoundQpayBankCardItem boundCardItem) {
                        if (view != null) {
                            if (boundCardItem.isSucceed()) {
                                view.onPresenterResult(17, -1, null);
                            } else {
                                //绑卡超限
                                if ("-1037".equals(boundCardItem.error_code)) {
                                    // Error code "-1037" is sent as result 0, with the server
                                    // message under RESULT_MSG. Any other failure is sent as 500
                                    // with no bundle.
                                    Bundle bundle = new Bundle();
                                    bundle.putString("RESULT_MSG", boundCardItem.getErrorInfo());
                                    view.onPresenterResult(17, 0, bundle);
                                } else  {
                                    view.onPresenterResult(17, 500, null);
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void  bindCard(Context context, ReqBindQpayBankCardBean requestBean) {
        api.bindBankCard(requestBean)
                .subscribe(new StreamObserver<ReqBoundQpayBankCardBean.BoundQpayBankCardItem>(this.getClassTag(), context,
                        DialogUtil.getProgressDialog(context, context.getString(R.string.process_binding))) {
                    @Override
                    public void onSuccess(ReqBoundQpayBankCardBean.BoundQpayBankCardItem boundCardItem) {
                        if (view == null) {
                            return;
                        }

                        // A failed bind sends result 500 with the message, and a title chosen by
                        // is4AuthLimitedByTimes for the request's auth mode.
                        if (!boundCardItem.isSucceed()) {
                            Bundle bundle = new Bundle();
                            bundle.putString("message", boundCardItem.getErrorInfo());
                            bundle.putString("title",
                                    boundCardItem.is4AuthLimitedByTimes(requestBean.getAuth_mode()) ? "" : "");
                            view.onPresenterResult(17, 500, bundle);
                            return;
                        }

                        // States "1" and "2" send 501 with the bind id and phone so that a code
                        // can be checked. State "3" sends -1. State "0", state "4" and any other
                        // value fall into the 500 branch.
                        switch (boundCardItem.getState()) {
                            case "0":
                            case "4":
                            default:
                                Bundle bundle = new Bundle();
                                bundle.putString("title", "");
                                bundle.putString("message", "");
                                view.onPresenterResult(17, 500, bundle);
                                break;

                            case "1": //待验证
                            case "2":  //待验证
                                //离开页面，弹出验证码校验对话框
                                Bundle args = new Bundle();
                                //传入验证码验证SN
                                args.putString("verifyId", boundCardItem.getBind_id());
                                //传入预留的手机号码
                                args.putString("phoneNum", requestBean.getPhone_no());
                                view.onPresenterResult(17, 501, args);
                                break;
                            case "3":  //绑卡成功
                                view.onPresenterResult(17, -1, null);
                                break;
                        }
                    }
                });
    }

    //查询银行卡信息
    @Override
    public void queryBankCardInfo(Context context, String bindCardId, String bankCardNum) {
        // Only the card number is sent. bindCardId is passed straight through to the view.
        api.fetchBankCardInfo(bankCardNum)
                .subscribe(new StreamObserver<ReqBankCardInfoBean.RespBankCardInfoBean>(this.getClassTag(),  context, DialogUtil.getProgressDialog(context, null)) {
                    @Override
                    public void onSuccess(ReqBankCardInfoBean.RespBankCardInfoBean ro) {
                        if (view == null) return;

                        // A response that did not succeed is still accepted when is4FBindCard is
                        // true, but the bank name, bank code and card type must all be non-empty.
                        if ((!ro.isSucceed() && !ro.is4FBindCard()) || TextUtils.isEmpty(ro.getCard_bank_name())
                                || TextUtils.isEmpty(ro.getCard_bank_code())
                                || TextUtils.isEmpty(ro.getCard_type())) {
                            view.showCustomToast(ro.getErrorInfo());
                            return;
                        }
                        view.onCardInfo(ro.is4FBindCard() ? "" : "", bindCardId, bankCardNum, ro.getCard_bank_name(), ro.getCard_bank_code(), ro.getCard_type());
                    }
                });
    }

    @Override
    public void modifyBankCard(Context context, String bankName, String bankCardNum, String bankCode) {
        api.editCardInfo(bankName, bankCardNum, bankCode)
                .subscribe(new StreamObserver<BaseBean>(this.getClassTag(), context, DialogUtil.getProgressDialog(context, "正在修改，请稍后...")) {
                    @Override
                    public void onSuccess(BaseBean rb) {
                        if (view != null) {
                            if (rb.isSucceed()) {
                                // Edits report under request code 18.
                                view.onPresenterResult(18, -1, null);
                            } else {
                                view.showCustomToast(rb.getErrorInfo());
                            }
                        }
                    }
                });
    }

    @Override
    public void resendBindVerifyCode(Context context, String bankName, String bankCardNum) {
        api.sendVerifyCode(bankName, bankCardNum)
                .subscribe(new StreamObserver<BaseBean>(this.getClassTag(), context, DialogUtil.getProgressDialog(context, "正在解绑，请稍后...")) {
                    @Override
                    public void onSuccess(BaseBean rb) {
                        if (view != null) {
                            if (rb.isSucceed()) {
                                view.onPresenterResult(19, -1, null);
                            } else  {
                                Bundle args = new Bundle();
                                // On failure this sends the error code itself, not the message,
                                // under RESULT_MSG with request code 19.
                                args.putString("RESULT_MSG", rb.getError_code());
                                view.onPresenterResult(19, 500, args);
                            }
                        }
                    }
                });
    }

    @Override
    public void unbindCardAndReload(Context context, String requestCode, String bankCardNum, String bankCode) {
        api.unbindCard(bankCardNum, bankCode)
                .subscribe(new StreamObserver<BaseBean>(this.getClassTag(), context, DialogUtil.getProgressDialog(context, "正在解绑，请稍后...")) {
                    @Override
                    public void onSuccess(BaseBean rb) {
                        if (view == null) {
                            return;
                        }
                        if (rb.isSucceed()) {
                            view.showCustomToast("");
                            // After a successful unbind the list is reloaded, which also refreshes
                            // the cache of bound cards in BaseApplication.
                            loadBoundCards(context);
                        } else {
                            view.showCustomToast(rb.getErrorInfo());
                        }
                    }
                });
    }

    @Override
    public void  releaseResources() {
        if (view != null) {
            view = null;
        }

        // Removes the subscriptions registered under this presenter's class name tag from
        // DisposableController.
        DisposableController.remove(this.getClass().getName());
    }
}
