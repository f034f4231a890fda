/*
 * Drives one card payment or revocation on a terminal card reader. It starts a read, has the
 * server authorize the swiped card, sends the view to PIN entry or signature, and then sends the
 * consume or revoke request. Card data arrives through PosHelper callbacks in startReading and is
 * kept in cardTrackData. After checkCardAuth approves the card, submitTrade chooses between a
 * direct payment, a VIP voucher notification and a repayment request, and all three reach
 * startPosPay. After the terminal answers, DEDUCT orders report their status and the IC second
 * authorization goes back to the reader. releaseResources clears the view and the disposables
 * stored under this class's simple name, which is why many asynchronous results test view for
 * null.
 */
package com.ixdevo.android.saobei.ui.proceeds.swipingCardPay.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.ixdevo.android.pos.PosHelper;
import com.ixdevo.android.pos.constant.AppPosTransType;
import com.ixdevo.android.pos.constant.ICFlag;
import com.ixdevo.android.pos.constant.PosStateCode;
import com.ixdevo.android.pos.device.CardTrackDataModel;
import com.ixdevo.android.pos.device.listener.DeviceEventListener;
import com.ixdevo.android.qpayappdo.bean.BaseBean;
import com.ixdevo.android.qpayappdo.bean.PosConsumeReqBean;
import com.ixdevo.android.qpayappdo.bean.PosTransRespBean;
import com.ixdevo.android.qpayappdo.bean.RespSwipeCardCheckBean;
import com.ixdevo.android.qpayappdo.bean.VipPayOperateBean;
import com.ixdevo.android.qpayappdo.codec.PayPackageEncode;
import com.ixdevo.android.qpayappdo.http.NetworkManager;
import com.ixdevo.android.qpayappdo.http.ServerHost;
import com.ixdevo.android.qpayappdo.http.rx.BaseObserver;
import com.ixdevo.android.qpayappdo.http.rx.DisposableController;
import com.ixdevo.android.qpayappdo.http.rx.StreamObserver;
import com.ixdevo.android.qpayappdo.http.serviceApi.LeposServiceApi;
import com.ixdevo.android.qpayappdo.http.serviceApi.WebServiceApi;
import com.ixdevo.android.qpayappdo.tcp.PosConsumeReqTask;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseApplication;
import com.ixdevo.android.saobei.base.GlobalDataHolder;
import com.ixdevo.android.saobei.ui.login.UserDataModel;
import com.ixdevo.android.saobei.ui.proceeds.swipingCardPay.PosTransRequestHelper;
import com.ixdevo.android.saobei.ui.proceeds.swipingCardPay.TransTypeInfo;
import com.ixdevo.android.saobei.util.DialogUtil;
import com.ixdevo.android.saobei.util.MyLog;
import com.ixdevo.android.saobei.util.commonUtil.SharedPreferencesUtil;
import com.ixdevo.android.saobei.util.location.LocationUtil;
import com.ixdevo.android.saobei.util.t0Util.T0Mode;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SwipeCardPayPresenter implements SwipingCardContract.Presenter {

    /**
     * Order being processed: its amount, order id, T0 mode and voucher_info are read here, and the
     * T1 fallback in handleT0Limit changes its T0 mode in place.
     */
    private PosConsumeReqBean request;
    /**
     * PIN handed in by setCardInfo; startPosPay copies it into the consume request only when it is
     * non-empty.
     */
    private String pin;
    /**
     * Card read result stored by onCardTrackData; handleT0Limit's fallback, startPosPay,
     * submit2ndAuth and revoke dereference it, so they need a completed read first.
     */
    private CardTrackDataModel cardTrackData;

    /**
     * Set by startBuyVip and sent by notifyVipPay; stays empty if startBuyVip was never called.
     */
    private String vipPayTicket = "";
    /**
     * Amount of a voucher entry with pay_type "1", filled as a side effect of parseVipVoucher and
     * returned by getVipDiscount.
     */
    private String vipPayAmount = "";

    /**
     * Set to null by releaseResources, so results that arrive later must test it before use.
     */
    private SwipingCardContract.View2 view;

    /**
     * Repository used for card authorization, consume, revoke and the voucher trade records
     * written by clearData.
     */
    private SwipeCardApi payService;

    /**
     * Selects the path: NORMAL and DEDUCT authorize and pay, REVOKE goes to signature and revoke,
     * and only DEDUCT reports through notifyDeductPay.
     */
    private TransTypeInfo transType;

    /**
     * request must be non-null because its amount is read here; a null view just skips showing the
     * amount.
     */
    public SwipeCardPayPresenter(SwipingCardContract.View2 view, TransTypeInfo transType,PosConsumeReqBean request) {
        this.view = view;
        this.transType = transType;
        this.request = request;
        this.payService = new PayRepositoryImpl();

        if (view != null) {
            this.view.showAmount(String.valueOf(request.getAmount()));
        }
    }

    /**
     * Sends the card's tracks and flags, with the order's amount and T0 mode, to the server for
     * authorization, together with the merchant id from shared preferences (empty if unset). The
     * encrypt type string must parse as an integer, or parseInt throws before any request goes
     * out. The subscription is bound to the page lifecycle.
     */
    private void checkCardAuth(Context context, CardTrackDataModel cardTrackData) {
        view.showStatus("正在鉴权，请稍后...");
                String merchantId = SharedPreferencesUtil.getString(BaseApplication.getInstance(), "merchantId", "");
        payService.submitSwipeCard(merchantId,
                request.getOrderID(),
                request.getAmount() + "",
                cardTrackData.getIcFlag().getIcFlag(),
                request.getT0(),
                cardTrackData.getPinPadID(),
                cardTrackData.getTrack2Data(),
                cardTrackData.getTrackRandom(),
                cardTrackData.getTrack3Data(),
                cardTrackData.getDeviceType(),
                Integer.parseInt(cardTrackData.getEncryptType()),
                String.valueOf(10033))
                .compose(view.getRxFragmentLife().bindToLifecycle())
                .subscribe(new BaseObserver(null, null) {
                    // Maps need_certification to the next step. "0" lets the card pay. "3" and "4"
                    // record voucher data and open the card result page with type 4 or 5. "5"
                    // shows an under-review retry, and any other code shows a generic network
                    // retry. A failed response shows the server's error_msg instead.
                    public void handleCheckResult(RespSwipeCardCheckBean bean) {

                        if(view == null) return;

                        if (bean.isSucceed()) {
                            switch (bean.getNeed_certification()) {
                                case "0": //允许刷卡
                                        // In T0 mode the response must also carry T0 info; without
                                        // it only a retry dialog appears and no PIN or signature
                                        // step follows.
                                        if(request.getT0() == T0Mode.T0.getKey()){
                                            RespSwipeCardCheckBean.SwipeCardT0Bean t0Data = bean.getT0_info();
                                            if(t0Data != null){
                                                // A refused T0 check shows a toast and goes to
                                                // handleT0Limit, which may offer continuing with
                                                // next-day settlement.
                                                if(t0Data.isT0Succeed()){
                                                    dispatchPinEntry(cardTrackData.isAppEncryptPin());
                                                }else{
                                                    view.showCustomToast("磁条卡鉴权失败");
                                                    handleT0Limit(context, t0Data);
                                                }
                                                // Stored whether or not the T0 check passed.
                                                SharedPreferencesUtil.putInt(context, "T0_MIN_AMT_LIMIT", t0Data.t0_min_amount_limit);
                                            }else{
                                                view.showRetryDialog("网络错误，请稍后再试");
                                            }
                                        }else{
                                            dispatchPinEntry(cardTrackData.isAppEncryptPin());
                                        }
                                    break;
                                case "3":
                                    clearData();
                                    view.openCardResultPage(4, bean.getCard_id());
                                    break;
                                case "4":
                                    clearData();
                                    view.openCardResultPage(5, bean.getCard_id());
                                    break;
                                case "5": //审核中
                                    view.showRetryDialog("该卡还在审核中，请稍后再试");
                                    break;
                                default:
                                    view.showRetryDialog("网络错误，请稍后再试");
                                    break;
                            }
                        } else {
                            view.showRetryDialog(bean.error_msg);
                        }
                    }


                    @Override
                    public void onHandleSubscribe(Disposable d) {
                        // Stored under the class's simple name so releaseResources can drop this
                        // request.
                        DisposableController.add(SwipeCardPayPresenter.class.getSimpleName(), d);
                    }

                    @Override
                    public void onHandleSuccess(Object bean) {
                        handleCheckResult((RespSwipeCardCheckBean) bean);
                    }

                    // Network errors offer a retry.
                    @Override
                    public void onHandleError(String errorCode, String errMsg) {
                        // Every transport or server error gets the same generic retry text; errMsg
                        // is not shown.
                        if(view == null) return;
                        view.showRetryDialog("网络错误，请稍后再试");
                    }
                });
    }

    /**
     * Runs after a refused T0 check. clearData first records voucher state for the order. Then at
     * most one dialog is shown, tried in order: the single-transaction limit, then the daily
     * limit, then a generic dialog offering to re-enter the amount or continue with next-day
     * settlement. A null t0Info skips all dialogs and resets the view.
     */
    private void handleT0Limit(final Context context, RespSwipeCardCheckBean.SwipeCardT0Bean t0Info) {
        clearData();
        if(t0Info == null){
            view.initData();
            return;
        }else if(showOnceLimitDialog(context, t0Info.once_amount_by_merchant_class)){
            return;
        }else if(showDayLimitDialog(context, t0Info.day_amount_by_merchant_class)){
            return;
        } else {
            DialogUtil.showTwoBtnMsgDialog(context, null,
                    TextUtils.isEmpty(t0Info.error_msg) ? "额度受限" : t0Info.error_msg
                    , "重新输入金额"
                    , "继续交易,次日到账"
                    , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            view.initData();
                        }
                    }
                    , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Switches the same request to T1 and goes on to PIN entry or
                            // signature. No new card read or authorization happens, and
                            // cardTrackData is reused as it is.
                            request.setT0(T0Mode.T1.getKey());
                            dispatchPinEntry(cardTrackData.isAppEncryptPin());
                        }
                    });
        }
    }

    /**
     * Callers pass cardTrackData.isAppEncryptPin(). When it is true the view runs initView;
     * otherwise the view opens the signature page with the amount and order id.
     */
    private void dispatchPinEntry(boolean isPinPad){
        if(isPinPad){
            view.initView();
        }else{
            view.openSignaturePage(String.valueOf(request.getAmount()), request.getOrderID());
        }
    }

    /**
     * Reports the host's answer back to the card reader for IC second authorization. On success it
     * sends response code "00" with the host's field 55 data; on failure it sends "03" with a
     * fixed value. Only when the reader reports a positive result is authData also uploaded to the
     * LEPOS host. Any exception thrown while sending is logged and swallowed, so the result
     * already shown to the user stands.
     */
    private void submit2ndAuth(final boolean success, final String authData) {
        try {
            PosHelper.sendRequest(cardTrackData.isNeed2ndAuth(),
                    request.getOrderID(),
                    success ? "00" : "03",
                    success ? authData : "910A00000000000000003033",
                    cardTrackData.getIcSerialNo(),
                    (result, resp) -> {
                        if (result) {
                            // The upload's answer is not acted on, since handleResult is empty.
                            NetworkManager.createService(LeposServiceApi.class, ServerHost.LEPOS_ROOT.getHost())
                                    .doLeposService(PayPackageEncode
                                            .getBuilder().buildUpLoad2ndAuth(request.getOrderID(),
                                                    request.getPinpadID(),
                                                    cardTrackData.getIcSerialNo(),
                                                    authData))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    // The reader answers after the result page replaced this one,
                                    // so the upload is not tied to the page.
                                    .subscribe(new StreamObserver<BaseBean>(null, null, null) {

                                        @Override
                                        public void onSuccess(BaseBean bean) {
                                            handleResult(bean);
                                        }

                                        public void handleResult(BaseBean bean) {
                                        }
                                    });
                        }
                    });
        } catch (Exception e) {
            MyLog.info(e);
        }
    }

    /**
     * Returns true only when it showed a dialog, which needs loaded merchant data, audit level "2"
     * or "3", and an amount above merchantLimit. The limit is printed after integer division by
     * 100, so 150050 appears as 1500, while the comparison uses the full 150050. Both levels reset
     * the view on cancel and call view.loadData on confirm; only the wording differs.
     */
    private boolean showOnceLimitDialog(final Context context, int merchantLimit){
        if(GlobalDataHolder.getInstance().getMerchantData() != null) {
            String message = "";
            String cancelString = "";
            String confirmString = "";

            // Left unassigned here: every branch that reaches the dialog assigns both, and every
            // other branch returns, which satisfies Java's definite assignment.
            DialogInterface.OnClickListener cancelListener;
            DialogInterface.OnClickListener confirmListener;

            switch (GlobalDataHolder.getInstance().getMerchantData().getAudit_pass_level()) {
                case "2":
                    if(request.getAmount() > merchantLimit){
                        message = String.format("立即到账单笔可刷%s元，建议分次操作；成为认证用户，获得更高额度", merchantLimit / 100);
                        cancelString = "重新输入金额";
                        confirmString = "获取额度";
                        confirmListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                view.loadData();
                            }
                        };
                        cancelListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                view.initData();
                            }
                        };
                    }else{
                        return false;
                    }
                    break;
                case "3":
                    if(request.getAmount() > merchantLimit){
                        message = String.format("立即到账单笔可刷%s元，建议分次操作；绑定我的支付卡可获得更高额度", merchantLimit / 100);
                        cancelString = "重新输入金额";
                        confirmString = "绑定我的支付卡";
                        confirmListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                view.loadData();
                            }
                        };
                        cancelListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                view.initData();
                            }
                        };
                    }else{
                        return false;
                    }
                    break;
                default:
                    return false;
            }
            DialogUtil.showTwoBtnMsgDialog(context, null, message
                    , cancelString, confirmString, cancelListener, confirmListener);

            return true;
        }

        return false;
    }

    /**
     * Same gating and buttons as showOnceLimitDialog, but merchantLimit is the daily amount from
     * the T0 info and the message does not print it. With amount 30000, a limit of 20000 and level
     * "2", the dialog appears and true is returned. At level "1", false is returned and
     * handleT0Limit falls through to its generic dialog.
     */
    private boolean showDayLimitDialog(final Context context, int merchantLimit){
        if(GlobalDataHolder.getInstance().getMerchantData() != null) {
            String message = "";
            String cancelString = "";
            String confirmString = "";

            DialogInterface.OnClickListener cancelListener;
            DialogInterface.OnClickListener confirmListener;

            switch (GlobalDataHolder.getInstance().getMerchantData().getAudit_pass_level()) {
                case "2":
                    if(request.getAmount() > merchantLimit) {
                        message = "今天的立即到账剩余额度不足，建议使用次日到账；成为认证用户，获得更高额度";
                        cancelString = "重新输入金额";
                        confirmString = "获取额度";
                        confirmListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                view.loadData();
                            }
                        };
                        cancelListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                view.initData();
                            }
                        };
                    }else{
                        return false;
                    }
                    break;
                case "3":
                    if(request.getAmount() > merchantLimit){
                        message = "今天的立即到账剩余额度不足，建议使用次日到账；绑定我的支付卡可获得更高额度";
                        cancelString = "重新输入金额";
                        confirmString = "绑定我的支付卡";
                        confirmListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                view.loadData();
                            }
                        };
                        cancelListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                view.initData();
                            }
                        };
                    }else{
                        return false;
                    }
                    break;
                default:
                    return false;
            }
            DialogUtil.showTwoBtnMsgDialog(context, null, message
                    , cancelString, confirmString, cancelListener, confirmListener);

            return true;
        }

        return false;
    }

    /**
     * Returns true when voucher_info is a JSON array whose last element has pay_type "1", and then
     * stores that element's amount in vipPayAmount. Earlier elements are deserialized but
     * overwritten, so only the last one counts. Empty voucher_info or an empty array gives false,
     * and a non-array value makes getAsJsonArray throw. Example:
     * [{"pay_type":"0"},{"pay_type":"1","amount":"500"}] returns true and sets vipPayAmount to
     * "500".
     */
    private boolean parseVipVoucher() {
        boolean result = false;
        if(TextUtils.isEmpty(request.getVoucher_info())) return result;
                JsonArray vipPayOperation = new JsonParser().parse(request.getVoucher_info()).getAsJsonArray();
        Gson gson = new Gson();
        VipPayOperateBean payOperationBean = null;
        for (JsonElement item : vipPayOperation) {
            payOperationBean = gson.fromJson(item, VipPayOperateBean.class);
        }
        if (payOperationBean != null) {
            if (payOperationBean.getPay_type().equals("1")) {
                vipPayAmount = payOperationBean.getAmount();
            }
            result = payOperationBean.getPay_type().equals("1");
        }

        return result;
    }

    /**
     * Asks the web host to start a repayment for this order and merchant with the fixed type "1".
     * Only a successful answer continues to startPosPay; a failed answer or an error shows a toast
     * and no payment is sent.
     */
    private void requestRepayment() {
        NetworkManager.createService(WebServiceApi.class, ServerHost.WEB_HOST.getHost())
                .initiateRepayment(request.getOrderID(),
                        SharedPreferencesUtil.getString(BaseApplication.getInstance(), "merchantId"),
                        "1")
                .compose(view.getRxFragmentLife().bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(null, null) {
                    public void handleResult(BaseBean bean) {
                        if(view == null) return;
                        if (bean.isSucceed()) {
                            startPosPay();
                        } else {
                            view.showCustomToast(bean.getErrorInfo());
                        }
                    }

                    @Override
                    public void onHandleSubscribe(Disposable d) {

                    }

                    @Override
                    public void onHandleSuccess(Object bean) {
                        handleResult((BaseBean) bean);
                    }

                    @Override
                    public void onHandleError(String errorCode, String errMsg) {
                        if(view == null) return;
                        view.showCustomToast(errMsg);
                    }
                });
    }

    /**
     * Tells the web host about the VIP purchase, sending the machine id, the order id and the
     * ticket from startBuyVip. Success continues to startPosPay and a failed response shows a
     * toast. Transport errors are dropped, leaving the view in its current state.
     */
    private void notifyVipPay() {
        NetworkManager.createService(WebServiceApi.class, ServerHost.WEB_HOST.getHost())
            .notifyVipPayDo(BaseApplication.getInstance().getMachInfo().getMachId(), request.getOrderID(), vipPayTicket)
            .compose(view.getRxFragmentLife().bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BaseObserver(null, null) {
                public void handleResult(BaseBean bean) {
                    if(view == null) return;
                    if (bean.isSucceed()) {
                        startPosPay();
                    } else {
                        view.showCustomToast(bean.getErrorInfo());
                    }
                }

                @Override
                public void onHandleSubscribe(Disposable d) {

                }

                @Override
                public void onHandleSuccess(Object bean) {
                    handleResult((BaseBean) bean);
                }

                @Override
                public void onHandleError(String errorCode, String errMsg) {

                }
            });
    }

    /**
     * Builds the consume request from the order and the stored card data, adds the PIN if one was
     * entered, and hands it to the repository. Both outcomes end in submit2ndAuth, so the reader
     * always receives the host's answer. DEDUCT orders are also reported with status "5" on
     * approval or "1" otherwise.
     */
    private void startPosPay() {
        view.showStatus("正在支付，请稍后...");
        PosConsumeReqBean consumeReq = PosTransRequestHelper.fillCardInfo(request, cardTrackData);
        if(!TextUtils.isEmpty(pin)){
            consumeReq.setPin(pin);
        }
        
        payService.sendConsumeRequest(null, consumeReq, new PosConsumeReqTask.RequestListener() {
            @Override
            public void onPreRequest() {

            }

            @Override
            public void onPaySuccess(PosTransRespBean posTransRespBean) {
                // The terminal answered, but the host may still decline; isSucceed separates
                // approval from decline.
                if (posTransRespBean.isSucceed()) {
                    notifyDeductPay("5");
                    if(view!=null) {
                        // The flag is read from the request now, so an order switched to T1 in
                        // handleT0Limit shows as T1.
                        posTransRespBean.setT0_flag(String.valueOf(request.getT0()));
                        view.showTradeSuccess(posTransRespBean, transType.getTransType());
                    }
                } else {
                    notifyDeductPay("1");
                    if(view!=null) {
                        view.showRetryDialog(posTransRespBean.getError_msg());
                    }
                }
                // Runs for both approved and declined responses that arrive here, passing the
                // response's field 55 data.
                submit2ndAuth(true, posTransRespBean.getIc_field_55());
            }

            @Override
            public void onPayFailure(PosTransRespBean posTransRespBean) {
                notifyDeductPay("1");
                if(view!=null) {
                    view.showRetryDialog(posTransRespBean.getError_msg());
                }
                // No host data exists on this path, so submit2ndAuth sends the failure code with
                // its fixed value.
                submit2ndAuth(false, null);
            }
        });
    }

    @Override
    public void initView() {

    }

    @Override
    public void startReading(final Context context) {
        PosHelper.doTransaction(transType.getTransType(), request.getAmount() + "", request.getOrderID(), new DeviceEventListener() {
            @Override
            public void onCardTrackData(final CardTrackDataModel data) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if(view==null) return;
                        // Stored before dispatch because handleT0Limit's fallback, startPosPay,
                        // submit2ndAuth and revoke read the field, not the callback argument.
                        cardTrackData = data;
                        switch (transType.getTransType()) {
                            case NORMAL:
                            case DEDUCT:
                                checkCardAuth(context , data);
                                break;

                            // Revocation skips authorization and goes straight to signature;
                            // submitTrade later calls revoke.
                            case REVOKE:
                                view.openSignaturePage(String.valueOf(request.getAmount()), request.getOrderID());
                                break;
                        }
                    }
                });

            }

            @Override
            public void onICFlag(ICFlag icFlag) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if(view!=null) {
                            view.showStatus("正在读卡中，请勿拔卡...");
                        }
                    }
                });
            }

            @Override
            public void onPosState(final PosStateCode state) {
                // Checked before posting and again inside the runnable, since releaseResources may
                // clear view in between.
                if(view!=null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if(view==null) return;
                            view.showStatus(state.getMsg());
                            // Timeouts and cancellations of the card read or PIN entry abandon the
                            // attempt: clearData records voucher data and the view starts over. A
                            // read error offers a retry instead, and every other state only
                            // updates the status text.
                            if (state == PosStateCode.READ_CARD_TIMEOUT
                                    || state == PosStateCode.READ_CARD_CANCEL
                                    || state == PosStateCode.PIN_INPUT_TIMEOUT
                                    || state == PosStateCode.PIN_INPUT_CANCEL) {
                                clearData();
                                view.initData();
                            } else if (state == PosStateCode.READ_CARD_ERROR) {
                                view.showRetryDialog(PosStateCode.READ_CARD_ERROR.getMsg());
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void setCardInfo(String pin) {
        this.pin = pin;
    }

    @Override
    public void initData() {

    }

    @Override
    public void submitTrade(Context context) {
        switch (transType.getTransType()) {
            case NORMAL:
            case DEDUCT:
                if (!parseVipVoucher()) {
                    if (!isVipBuy()) {
                        startPosPay();
                    } else {
                        notifyVipPay();
                    }
                } else {
                    requestRepayment();
                }
                break;

            case REVOKE:
                revoke(context);
                break;
        }
    }

    @Override
    public void startBuyVip(String vipPayTicket) {
        this.vipPayTicket = vipPayTicket;
    }

    @Override
    public void loadData() {

    }

    /**
     * Sends the revocation with the stored card data, the transaction label and the current
     * location. The device type string must parse as an integer. Success and failure both show a
     * toast and ask the view to refresh.
     */
    public void revoke(Context context) {
        view.showStatus(context.getString(R.string.process_requesting));

        payService.submitCardPayment(
                cardTrackData.getPosDevType().isPinPadPos(),
                cardTrackData.getIcFlag().isIcOrRf(),
                request.getOrderID(),
                cardTrackData.getPinPadID(),

                cardTrackData.getTrack2Data(),
                cardTrackData.getTrack3Data(),
                transType.getLabel(),
                LocationUtil.getInstance().getLongitude(),
                LocationUtil.getInstance().getLatitude(),
                cardTrackData.getTrackRandom(),
                Integer.parseInt(cardTrackData.getDeviceType()))
                .compose(view.getRxFragmentLife().bindToLifecycle())
                .subscribe(new StreamObserver<PosTransRespBean>(SwipeCardPayPresenter.class.getSimpleName(), null, null) {
                    @Override
                    public void onSuccess(PosTransRespBean bean) {
                        handleRevokeResult(bean);
                    }

                    public void handleRevokeResult(PosTransRespBean bean) {
                        if(view!=null) {
                            if (bean.isSucceed()) {
                                view.showCustomToast(context.getString(R.string.suc_msg_revoke_suc));
                            } else {
                                view.showCustomToast(bean.getError_msg());
                            }
                            view.refreshData();
                        }
                    }

                    @Override
                    public void onHandleError(String errorCode, String errMsg) {
                        super.onHandleError(errorCode, errMsg);
                        view.showCustomToast(errMsg);
                        view.refreshData();
                    }
                });

    }


    /**
     * Acts only for DEDUCT transactions. It sends the status to the web host without acting on the
     * answer or on errors. It then starts a merchant data reload, passing null as the listener.
     */
    public void notifyDeductPay(String status){
        if (transType.getTransType() == AppPosTransType.DEDUCT) {
            NetworkManager.createService(WebServiceApi.class, ServerHost.WEB_HOST.getHost())
                    .deductPayNotify(transType.getCode(), request.getOrderID(), status)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver(null, null) {
                        public void handleResult(BaseBean bean) {

                        }

                        @Override
                        public void onHandleSubscribe(Disposable d) {

                        }

                        @Override
                        public void onHandleSuccess(Object bean) {
                            handleResult((BaseBean) bean);
                        }

                        @Override
                        public void onHandleError(String errorCode, String errMsg) {

                        }
                    });
            UserDataModel userDataModel = new UserDataModel();
            userDataModel.loadMerchantData(SharedPreferencesUtil.getString(BaseApplication.getInstance(), "merchantId"), null);
        }
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void releaseResources() {
        if(view!=null){
            view = null;
        }

        DisposableController.remove(SwipeCardPayPresenter.class.getSimpleName());
    }

    @Override
    public String getAmount() {
        return String.valueOf(request.getAmount());
    }

    @Override
    public String getOrderId() {
        return request.getOrderID();
    }

    @Override
    public boolean isVipBuy() {
        return !TextUtils.isEmpty(request.getVoucher_info());
    }

    @Override
    public void clearData(){
        if(isVipBuy()){
            payService.saveTradeRecord(SharedPreferencesUtil.getString(BaseApplication.getInstance(), "merchantId")
                    ,request.getOrderID()
                    ,"3");
        }

        if(parseVipVoucher()){
            payService.uploadTradeData(SharedPreferencesUtil.getString(BaseApplication.getInstance(), "merchantId")
                    ,request.getOrderID()
                    ,"2");
        }
    }

    @Override
    public String getVipDiscount() {
        return vipPayAmount;
    }
}
