/*
 * Submits card-authentication data and routes the server's answers back to its view. Each of the
 * three submit methods sends a request through PayRepositoryImpl, binds it to the view's lifecycle
 * and shows a progress dialog via BaseObserver. Successful replies are funnelled into a local
 * handleAuthResult. releaseResources nulls the view field, so the handlers that touch the view
 * return early once the page has released the presenter.
 */
package com.ixdevo.android.saobei.ui.proceeds.swipingCardPay.presenter;

import android.content.Context;
import android.graphics.Bitmap;

import com.ixdevo.android.qpayappdo.bean.MgcCardAuthBean;
import com.ixdevo.android.qpayappdo.bean.RespDoCardAuthBean;
import com.ixdevo.android.qpayappdo.http.rx.BaseObserver;
import com.ixdevo.android.qpayappdo.util.Base64;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.ui.merchantLevelUp.AuthPicKeyValue;
import com.ixdevo.android.saobei.util.DialogUtil;
import com.ixdevo.android.saobei.util.Util;
import com.ixdevo.android.saobei.util.commonUtil.SharedPreferencesUtil;

import io.reactivex.disposables.Disposable;

public class CardAuthPresenterImpl implements CardAuthContract.Presenter {


    private CardAuthContract.View2 view;
    /**
     * Created once in the constructor and shared by every submit method.
     */
    private PayRepositoryImpl model;


    public CardAuthPresenterImpl(CardAuthContract.View2 view) {
        this.view = view;
        model = new PayRepositoryImpl();
    }

    @Override
    public void initView() {

    }

    @Override
    public void uploadPhoto(Context context, Bitmap bitmap, String picId) {
        // The bitmap is compressed with a limit of 500 and Base64 encoded. The merchant id falls
        // back to an empty string when none is stored, and the extension is always sent as jpg.
        byte[] imgBytes = Util.compressImageToLimitBytes(bitmap, 500);
        String strDataBASE64 = Base64.encode(imgBytes, 0, imgBytes.length);
        MgcCardAuthBean mgcCardAuthBean = new MgcCardAuthBean();
        mgcCardAuthBean.setMerchant_id(SharedPreferencesUtil.getString(context, "merchantId", ""));
        mgcCardAuthBean.setPhoto_name(picId);
        mgcCardAuthBean.setExt("jpg");
        mgcCardAuthBean.setData(strDataBASE64);

        model.submitMagneticCardAuth(mgcCardAuthBean).compose(view.getRxFragmentLife().bindToLifecycle()).subscribe(new BaseObserver<RespDoCardAuthBean>(context,
                DialogUtil.getProgressDialog(context, context.getString(R.string.process_submitting))) {

            // Declared only inside this anonymous observer and called from onHandleSuccess; it
            // returns early when the presenter has been released.
            public void handleAuthResult(RespDoCardAuthBean bean) {
                if (view == null) {
                    return;
                }
                // A successful reply is routed by picId: only IDCARD_HAND and BANK_CARD_FRONT
                // reach the view, and any other photo name gets no callback. A failed reply shows
                // its error info.
                if (bean.isSucceed()) {
                    if (picId.equals(AuthPicKeyValue.IDCARD_HAND.name)) {
                        view.showIdCardResult(bean.error_url);
                    }else if (picId.equals(AuthPicKeyValue.BANK_CARD_FRONT.name)){
                        view.showBankCardResult(bean.error_url);
                    }
                } else {
                    view.showCustomToast(bean.getErrorInfo());
                }
            }

            @Override
            public void onHandleSubscribe(Disposable d) {
            }

            @Override
            public void onHandleSuccess(RespDoCardAuthBean respDoCardAuthBean) {
                handleAuthResult(respDoCardAuthBean);
            }

            @Override
            public void onHandleError(String code, String msg) {
                if (view == null) {
                    return;
                }
                // Request errors only show the message to the user.
                view.showCustomToast(msg);
            }
        });
    }

    @Override
    public void submitBankCard(Context context, String bankCardNo, String realName, String idCard, String mobile, String merchantId, String loginName) {
        // Sends the four-factor check; the reply decides between finishing, retrying and manual
        // review.
        model.submitCardAuth4Factor(bankCardNo, realName, idCard, mobile, merchantId, loginName).compose(view.getRxFragmentLife().bindToLifecycle()).subscribe(new BaseObserver<RespDoCardAuthBean>(context,
                DialogUtil.getProgressDialog(context, context.getString(R.string.process_requesting))) {

            public void handleAuthResult(RespDoCardAuthBean bean) {
                if (view == null) {
                    return;
                }
                if (bean.isSucceed()) {
                     view.initView();
                    return;
                }

                // From the second failure on (error_count 2 or more), only the manual-review
                // button is offered, which calls view.initData. Below that, for example at
                // error_count 1, the user may also retry, which calls view.loadData.
                if (bean.error_count >= 2) {
                    DialogUtil.showOneBtnMsgDialog(context,
                            "认证失败",
                            "对不起，您的银行卡信息没有认证通过，您还可以",
                            "人工认证",
                            (dialog, which) ->{
                                view.initData();
                            });
                }else {
                    DialogUtil.showTwoBtnMsgDialog(context, "认证失败",
                            "对不起，您的银行卡信息没有认证通过，您还可以",
                            "重新认证",
                            "人工认证", (dialog, which) -> view.loadData()
                            , (dialog, which) -> {
                                view.initData();
                            });
                }
            }

            @Override
            public void onHandleSubscribe(Disposable d) {
            }

            @Override
            public void onHandleSuccess(RespDoCardAuthBean respDoCardAuthBean) {
                handleAuthResult(respDoCardAuthBean);
            }

            @Override
            public void onHandleError(String code, String msg) {
                if (view == null) {
                    return;
                }
                view.showCustomToast(msg);
            }
        });
    }

    @Override
    public void submitBankCardDetail(Context context, String bankCardNo, String realName, String idCard, String mobile, String bankName, String unionBank, String merchantId, String loginName) {
        model.submitManualAuditCardAuth(bankCardNo, realName, idCard, mobile, bankName, unionBank,merchantId,loginName).compose(view.getRxFragmentLife().bindToLifecycle()).subscribe(new BaseObserver<RespDoCardAuthBean>(context,
                DialogUtil.getProgressDialog(context, context.getString(R.string.process_submitting))) {

            public void handleAuthResult(RespDoCardAuthBean bean) {
                if (view == null) {
                    return;
                }
                // Success calls initView, as submitBankCard does; failure shows the error info.
                if (bean.isSucceed()) {
                    view.initView();
                } else {
                    view.showCustomToast(bean.getErrorInfo());
                }
            }

            @Override
            public void onHandleSubscribe(Disposable d) {
            }

            @Override
            public void onHandleSuccess(RespDoCardAuthBean respDoCardAuthBean) {
                handleAuthResult(respDoCardAuthBean);
            }

            @Override
            public void onHandleError(String code, String msg) {

            }
        });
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
        // Only drops the view; handlers that run afterwards find it null and skip their view
        // updates.
        if (view != null) {
            view = null;
        }
    }
}
