/*
 * Runs one quick-pay card payment for a view. startPayment checks the amount, the chosen card, the
 * configured single-payment limit and a precheck, and fills the shared request bean;
 * checkT0Voucher may then pause on a dialog before createOrder. createOrder gets an order id and
 * either submits at once or first runs a repayment or member-pay call that submits on success.
 * submitPayment's response decides whether to hand off to a page, report the status, end, or start
 * a timer that calls pollOrderStatus until a final state. Fields written along this path (request,
 * bankCardItem, selectedCoupon, payOrderId, countDownTimer) link the steps, and most callbacks
 * stop early once releaseResources has nulled the view.
 */
package com.ixdevo.android.saobei.ui.proceeds.quickPay.contract;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.ixdevo.android.qpayappdo.NetWorkConst;
import com.ixdevo.android.qpayappdo.bean.BaseBean;
import com.ixdevo.android.qpayappdo.bean.GetOrderIdBean;
import com.ixdevo.android.qpayappdo.bean.PaySubType;
import com.ixdevo.android.qpayappdo.bean.QpayCouponBean;
import com.ixdevo.android.qpayappdo.bean.QpayRequestBean;
import com.ixdevo.android.qpayappdo.bean.ReqBoundQpayBankCardBean;
import com.ixdevo.android.qpayappdo.bean.RespQpayCouponBean;
import com.ixdevo.android.qpayappdo.bean.RespQpayOrderStatusBean;
import com.ixdevo.android.qpayappdo.bean.VipInfoBean;
import com.ixdevo.android.qpayappdo.bean.VipPayOperateBean;
import com.ixdevo.android.qpayappdo.http.CommonRespBean;
import com.ixdevo.android.qpayappdo.http.NetworkManager;
import com.ixdevo.android.qpayappdo.http.ServerHost;
import com.ixdevo.android.qpayappdo.http.rx.BaseObserver;
import com.ixdevo.android.qpayappdo.http.rx.DisposableController;
import com.ixdevo.android.qpayappdo.http.rx.StreamObserver;
import com.ixdevo.android.qpayappdo.http.serviceApi.WebServiceApi;
import com.ixdevo.android.qpayappdo.util.BankUtils;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseApplication;
import com.ixdevo.android.saobei.ui.proceeds.PaymentPrecheck;
import com.ixdevo.android.saobei.ui.proceeds.quickPay.CouponManager;
import com.ixdevo.android.saobei.ui.proceeds.swipingCardPay.presenter.PayRepositoryImpl;
import com.ixdevo.android.saobei.ui.proceeds.swipingCardPay.presenter.SwipeCardApi;
import com.ixdevo.android.saobei.util.ApkChannelConfig;
import com.ixdevo.android.saobei.util.DialogUtil;
import com.ixdevo.android.saobei.util.ListUtil;
import com.ixdevo.android.saobei.util.MyLog;
import com.ixdevo.android.saobei.util.StringUtil;
import com.ixdevo.android.saobei.util.commonUtil.CommonCountDownTimer;
import com.ixdevo.android.saobei.util.commonUtil.SharedPreferencesUtil;
import com.ixdevo.android.saobei.util.location.LocationUtil;
import com.ixdevo.android.saobei.util.t0Util.T0Mode;
import com.ixdevo.android.saobei.util.t0Util.T0Util;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Holds the state of one quick-pay screen. onCardBound must run before startPayment, and
 * submitPayment must set payOrderId before pollOrderStatus can query anything.
 */
public class QuickPayPresenter implements NetWorkConst, QpayPayContract.QpayPayPresenter {

    /**
     * Set in the constructor and nulled by releaseResources. Most response handlers return early
     * when it is null, but several chains dereference it when they subscribe.
     */
    private QpayPayContract.QpayPayView view;

    /**
     * Built once by initService from the constructor. Order, payment, verify-code, card-list and
     * coupon calls all go through it.
     */
    private QpayApi service;
    /**
     * Written only by onCardBound, and only while a view is attached. validateBankCard copies its
     * fields into request and stops the payment with a toast while it is null.
     */
    private ReqBoundQpayBankCardBean.BoundQpayBankCardItem bankCardItem;
    /**
     * One bean is reused for every attempt by this presenter. Fields set by an earlier attempt,
     * such as the order id or voucher ids, stay until a later step overwrites them.
     */
    private QpayRequestBean request;

    /**
     * The expanded list last built by refreshCoupons and passed through showCoupons. It is null
     * until the first successful load, and getCoupons returns it as is.
     */
    private ArrayList<QpayCouponBean> couponList;

    /**
     * Set by showCoupons when a default coupon exists, by selectCoupon, and by showCouponList.
     * showCouponList clears it on deselect. checkT0Voucher sends its orig id, and isVipUser
     * reports whether it is set.
     */
    private QpayCouponBean selectedCoupon; // 目标优惠卷

    /**
     * Empty until setOrderId stores a value. notifyVipPay sends it as the third argument of
     * notifyVipPayDo, and getSettlementAccount returns it.
     */
    private String vipPayType = "";
    /**
     * Overwritten by every submitPayment response that reaches its handler. pollOrderStatus
     * queries this id.
     */
    private String payOrderId;

    /**
     * Filled by showLoading when the member info call succeeds; getVipInfo returns it and it stays
     * null before that.
     */
    private VipInfoBean vipInfo;
    /**
     * Created on the first startOrderPolling call and reused after that; stopTimer cancels it.
     */
    private CommonCountDownTimer countDownTimer;

    /**
     * Starts each presenter with a fresh request whose amount field holds the payType argument.
     * startPayment sets the amount again from its own argument before any checks.
     */
    public QuickPayPresenter(QpayPayContract.QpayPayView view, String payType) {
        this.view = view;
        this.request = new QpayRequestBean();
        request.setModel("800");
        request.setAmount(payType);
        initService();
    }

    /**
     * 处理交易结果
     */
    private void handleOrderStatus(RespQpayOrderStatusBean result) {

        // The horizontal progress bar is closed before the view check, so a bar left by polling is
        // closed even after the view is released.
        DialogUtil.closeHorizontalProgressBar();
        if (this.view == null) {
            return;
        }

        // The checks run in a fixed priority. A needed upgrade wins and sends code 2 to
        // onPayResult. Then a channel-switch failure only shows a toast, a 6-to-4 failure sends
        // code 1, and only then does plain success go to onOrderPaid or failure show the error
        // info.
        if (result.isNeedUpgrade4to6()) {
            view.onPayResult(2, request);
        } else {
            if (result.quickPayFailForChannelSwith()) {
                view.showCustomToast("银行未响应您的支付请求，请再试一次");
            } else if (result.quickPayFailFor6To4()) {
                view.onPayResult(1, request);
            } else {

                if (result.isSucceed()) {
                    view.onOrderPaid(result);
                } else {
                    view.showCustomToast(result.getErrorInfo());
                }
            }
        }
    }

    /**
     * 显示可用优惠卷
     *
     * @param list // 优惠卷列表
     */
    private void showCoupons(ArrayList<QpayCouponBean> list) {
        if (this.view == null) {
            return;
        }

        // The list is handed to the CouponManager singleton. A default coupon from the manager
        // becomes selectedCoupon right away. Without one, selectBestCoupon picks for the current
        // request amount, and its callbacks only inform the view, leaving selectedCoupon as it
        // was.
        this.couponList = list;

        CouponManager.getInstance().setCoupons(couponList);
        QpayCouponBean coupon = CouponManager.getInstance().getDefaultCoupon();

        if (coupon != null) {
            this.selectedCoupon = coupon;
            this.view.onCouponSelected(true, selectedCoupon);

        } else {
            CouponManager.getInstance().selectBestCoupon(request.getAmount(), new CouponManager.CouponSelectCallback() {
                @Override
                public void onCouponChosen(QpayCouponBean coupon) {
                    QuickPayPresenter.this.view.onCouponSelected(true, coupon);
                }

                @Override
                public void onCouponSkipped(boolean succeed) {
                    QuickPayPresenter.this.view.onCouponSelected(succeed, null);
                }
            });
        }
    }

    /**
     * 创建订单
     */
    private void createOrder(Context ctx) {
        // The call is bound to the view's fragment lifecycle and shows a paying progress dialog. A
        // successful response leads either straight to submitPayment or to the voucher branch.
        service.createOrder(request)
                .compose(this.view.getRxFragmentLife().bindToLifecycle())
                .subscribe(new StreamObserver<GetOrderIdBean>(this.getClass().getName(), ctx, DialogUtil.getProgressDialog(ctx, ctx.getString(R.string.process_paying))) {
                    @Override
                    public void onSuccess(GetOrderIdBean o) {
                        handleGetOrderId(o);
                    }

                    public void handleGetOrderId(GetOrderIdBean result) {
                        if (result.isSucceed()) {
                            // The server's order id goes into the request, so submitPayment sends
                            // it and hideLoading can later record it.
                            request.setOrder_id(result.getPay_order_id());
                            // 判断是否是会员/t1交易
                            if (TextUtils.isEmpty(request.getVoucher_info()) || request.getT0_flag().equals(String.valueOf(T0Mode.T1.getKey()))) {
                                submitPayment(ctx);
                            } else {
                                // voucher_info is parsed as a JSON array and only its last element
                                // is kept. An empty array leaves bean null, and the flow stops
                                // without submitting. Pay_type "1" goes through initiateRepayment
                                // and any other value through notifyVipPay; both submit only when
                                // their own call succeeds.
                                JsonParser parser = new JsonParser();
                                JsonArray array = parser.parse(request.getVoucher_info()).getAsJsonArray();
                                Gson gson = new Gson();
                                VipPayOperateBean bean = null;
                                for (JsonElement element : array) {
                                    bean = gson.fromJson(element, VipPayOperateBean.class);
                                }
                                if (bean != null) {
                                    if (bean.getPay_type().equals("1")) {
                                        initiateRepayment(ctx, result.getPay_order_id());
                                    } else {
                                        notifyVipPay(ctx, result.getPay_order_id());
                                    }
                                }
                            }
                        } else {
                            // A failed order shows its error info and ends the flow, and no
                            // payment is submitted.
                            if (view != null) {
                                view.showCustomToast(result.getErrorInfo());
                            }
                        }
                    }
                });
    }

    /**
     * Calls the web host with the order id, the stored merchantId and a fixed "1". Only a
     * successful BaseBean result continues to submitPayment. Both error and subscribe handlers are
     * empty, so a failed call ends the chain here.
     */
    private void initiateRepayment(Context ctx, String order_id) {
        NetworkManager.createService(WebServiceApi.class, ServerHost.WEB_HOST.getHost())
                .initiateRepayment(order_id, SharedPreferencesUtil.getString(ctx, "merchantId"),"1")
                .compose(view.getRxFragmentLife().bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(ctx, DialogUtil.getProgressDialog(ctx, ctx.getString(R.string.process_paying))) {
                    @Override
                    public void onHandleSuccess(Object o) {
                        // The BaseObserver hands back a plain Object, which is cast to the
                        // BaseBean this call returns.
                        BaseBean result = (BaseBean) o;
                        handleRepaymentResult(result);
                    }

                    public void handleRepaymentResult(BaseBean result) {

                        if (view == null) {
                            return;
                        }

                        if (result.isSucceed()) {
                            submitPayment(ctx);
                        } else {
                            view.showCustomToast(result.getErrorInfo());
                        }
                    }

                    @Override
                    public void onHandleSubscribe(Disposable d) {

                    }

                    @Override
                    public void onHandleError(String errorCode, String errorMsg) {

                    }
                });
    }

    /**提交支付*/
    private void submitPayment(Context ctx) {
        // Sends the filled request with a paying progress dialog, bound to the fragment lifecycle.
        // Everything after the subscribe call runs at once, not after the response arrives.
        service.submitPayment(request).compose(view.getRxFragmentLife().bindToLifecycle()).subscribe(new StreamObserver<RespQpayOrderStatusBean>(this.getClass().getName(), ctx, DialogUtil.getProgressDialog(ctx, ctx.getString(R.string.process_paying))) {
            @Override
            public void onSuccess(RespQpayOrderStatusBean o) {
                handleOrderStatusResult(o);
            }

            public void handleOrderStatusResult(RespQpayOrderStatusBean result) {

                if (view == null) {
                    return;
                }
                // The coupon refresh runs for every handled response, successful or not, before
                // the result is examined.
                refreshCoupons(); // 重新刷新优惠卷数据
                // The id is stored before the success check, so a later pollOrderStatus queries
                // this order.
                payOrderId = result.getPay_order_id();
                if (result.isSucceed()) {

                    // For union quick pay, the page jump type decides the next step. "Html" passes
                    // the jump data to the view under request code 18. "QCupSdk" passes it under
                    // code 16. "Url" and any other value do nothing further.
                    if (result.isUnionQuickPay()) { // 银联快捷
                        Bundle bundle = new Bundle();
                        switch (result.getPage_jump_type()) {
                            case "Html":
                                bundle.putString("sandonggaosuURL", result.getPage_jump_data());
                                view.onPresenterResult(18, Activity.RESULT_OK, bundle);
                                break;
                            case "Url":
                                break;
                            case "QCupSdk": // 银联sdk唤起Cup支付
                                bundle.putString("uppayS3", result.getPage_jump_data()); // 银联快捷, 跳转到cup
                                view.onPresenterResult(16, Activity.RESULT_OK, bundle);
                                break;
                        }
                    } else {
                        // For other channels the state decides. "2" hands the transaction id and
                        // the card phone number to the view, "3" reports the status, "4" ends
                        // through handleOrderStatus, and "0", "1" or anything else starts polling
                        // through startOrderPolling.
                        switch (result.getState()) {
                            case "2":
                                view.onOrderCreated(result.getTransaction_id(), request.getBankCardPhoneNo(), request);
                                break;
                            case "3":
                                view.onOrderStatus(result);
                                break;
                            case "4":
                                handleOrderStatus(result);
                                break;
                            case "0":
                            case "1":
                            default:
                                startOrderPolling(PaySubType.QUICK_PAYMENT.getValue());
                        }
                    }
                } else {
                    // A failed submission goes through the same upgrade, fallback and error
                    // handling as a final state.
                    handleOrderStatus(result);
                }
            }

            @Override
            public void onHandleError(String errorCode, String errorMsg) {
                // Only error code "402" is handled here: it asks the view to reload its data.
                // Other errors get no extra handling in this method.
                boolean flag = errorCode.equals(String.valueOf(402));
                if (flag) {
                    if (view == null) {
                        return;
                    }
                    view.initData();
                }
            }
        });

        // This check guards only the channel upload below; the view was already dereferenced when
        // the request was subscribed.
        if (view == null) {
            return;
        }

        // Uploads a trade event with the merchant id and amount as soon as the payment request is
        // sent, regardless of its outcome.
        ApkChannelConfig.uploadChannel(view.getRxFragmentLife(), ApkChannelConfig.ACTION.TRADE, SharedPreferencesUtil.getString(ctx, "merchantId", ""), request.getAmount());
    }

    /**
     * 通知会员支付
     */
    private void notifyVipPay(Context ctx, String order_id) {
        // Sends the device id from the application, the new order id and vipPayType to the web
        // host. As in initiateRepayment, only success continues to submitPayment, and the empty
        // error handler ends the chain on failure.
        NetworkManager.createService(WebServiceApi.class, ServerHost.WEB_HOST.getHost())
                .notifyVipPayDo(BaseApplication.getInstance().getMachInfo().getMachId(), order_id, this.vipPayType)
                .compose(view.getRxFragmentLife().bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(ctx, DialogUtil.getProgressDialog(ctx, ctx.getString(R.string.process_paying))) {
                    @Override
                    public void onHandleSuccess(Object o) {
                        BaseBean result = (BaseBean) o;
                        handleVipPayResult(result);
                    }

                    public void handleVipPayResult(BaseBean result) {

                        if (view == null) {
                            return;
                        }

                        if (result.isSucceed()) {
                            submitPayment(ctx);
                        } else {
                            view.showCustomToast(result.getErrorInfo());
                        }
                    }

                    @Override
                    public void onHandleSubscribe(Disposable d) {

                    }

                    @Override
                    public void onHandleError(String errorCode, String errorMsg) {

                    }
                });
    }

    /**
     * 验卷
     */
    private boolean checkT0Voucher(Context ctx) {

        // A true return lets startPayment go on to createOrder. False means either there is no
        // view, or a dialog now owns the next step.
        if (view == null) {
            return false;
        }

        // Only T0 trades are checked. Any other flag returns true without touching the voucher
        // fields.
        if (this.request.getT0_flag().equals(String.valueOf(T0Mode.T0.getKey()))) {
            // validate coupon
            QpayCouponBean coupon = CouponManager.getInstance().getDefaultCoupon();

            // Both voucher fields are written on every T0 attempt, falling back to "" when no
            // coupon exists, so values from an earlier attempt are replaced.
            this.request.setVoucher_id(selectedCoupon == null ? "" : selectedCoupon.getOrigId());
            this.request.setFirst_bind_voucher_id(coupon == null ? "" : coupon.getOrigId());

            if (coupon != null) {
                // Both amounts are parsed as doubles. The request amount was already checked as
                // non-empty by validateBankCard.
                double amount = Double.parseDouble(this.request.getAmount());
                double couponAmount = Double.parseDouble(coupon.getAmount());

                // The dialog appears when no coupon is selected, the selected id differs from the
                // default coupon's id (case ignored), or the amount exceeds the coupon amount.
                // Example: amount "150" against a coupon amount "100" with that coupon selected
                // gives 150 <= 100 false, so the dialog shows. Amount "80" passes and the method
                // returns true.
                if (selectedCoupon == null || !selectedCoupon.getId().equalsIgnoreCase(coupon.getId()) || !(amount <= couponAmount)) {

                    DialogUtil.showTwoBtnMsgDialog(ctx, "温馨提示", "支付金额超过首绑体验券额度，交易完成您的首绑体验券将不能再次使用", "修改金额", "继续交易", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The first button returns control to the view through onError
                                    // with an empty message, and no order is created.
                                    view.onError("");
                                    dialog.dismiss();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Continuing creates the order, which then leads on to
                                    // submitPayment.
                                    createOrder(ctx);
                                    dialog.dismiss();
                                }
                            }
                    );
                    // Returning false stops startPayment from creating an order itself; only the
                    // dialog's continue button does that.
                    return false;

                }
            }
        }
        return true;
    }

    //===============================================================

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void refreshData() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void releaseResources() {

        // Clearing the view makes later response handlers return early instead of updating a
        // released screen.
        if (this.view != null) {
            this.view = null;
        }

        stopTimer();
        // Removes the disposables stored under this class name, which include the coupon
        // subscription that refreshCoupons registers.
        DisposableController.remove(this.getClass().getName());
    }

    private void initService() {
        service = new QuickPayServiceImpl();
    }

    @Override
    public void startQuickPay(Context ctx) {
        if (view == null) {
            return;
        }
        boolean t0QPayFlag = T0Util.isT0Enable("t0_quickpay");
        view.onCouponToggle(t0QPayFlag);
    }

    /**验证卡 */
    private boolean validateBankCard() {

        if (view == null) {
            return false;
        }

        // The amount is compared as a string here, so only an empty value or exactly "0" is
        // rejected at this step.
        if (TextUtils.isEmpty(request.getAmount()) || request.getAmount().equals("0")) {
            view.showCustomToast(BaseApplication.getInstance().getString(R.string.err_msg_input_amount));
            return false;
        }

        // The chosen card's bind id, masked card id, type, auth mode, trade mode and phone number
        // are copied into the request; the phone number is later handed to the view when the state
        // is "2".
        if (bankCardItem != null) {
            request.setBind_id(bankCardItem.getBind_id());
            request.setCard_id(bankCardItem.getCard_mask_id());
            request.setCard_type(bankCardItem.getCard_type());
            request.setAuth_mode(bankCardItem.getAuth_mode());
            request.setSupport_trade_mode(bankCardItem.getSupport_trade_mode());
            request.setBankCardPhoneNo(bankCardItem.getPhone_no());

            return true;
        } else {
            view.showCustomToast("请选择支付卡");
            return false;
        }
    }

    /**
     * 查询订单
     */
    @Override
    public void startPayment(Context ctx, String payType) {

        // The payType argument is stored as the request amount before every check below reads it.
        this.request.setAmount(payType);

        if (!validateBankCard()) {
            return;
        }

        // A card that can be upgraded stops the payment. The first dialog button sends code 2 to
        // onPayResult; the second has no listener.
        if (bankCardItem.isCanUpgrade6()) {
            DialogUtil.showTwoBtnMsgDialog(ctx, "温馨提示", "如需继续交易请先完善安全码和有效期", "去完善", "取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (view == null) {
                                return;
                            }

                            view.onPayResult(2, request);
                        }
                    }, null);
            return;
        }

        // 检查是否超过最高额度
        if (BaseApplication.getInstance().getQpayConfig() == null) {
            DialogUtil.showOneBtnMsgDialog(ctx, "配置丢失", "无法获取配置文件，请重试", "知道了", null);
            return;
        }

        // An empty amount counts as "0", and an empty single-payment limit falls back to 3000000.
        // Example: amount "500" with an empty limit gives 500 > 3000000 false, so checking
        // continues. A larger amount shows the single and daily limits in yuan and stops.
        if (Double.parseDouble(StringUtil.checkEmpty(request.getAmount(), "0")) > Double.parseDouble(StringUtil.checkEmpty(BaseApplication.getInstance().getQpayConfig().getOnceAmount(), String.valueOf(3000000)))) {
            DialogUtil.showOneBtnMsgDialog(ctx, "额度超限", String.format("单笔限额：%s元\n单卡日限额：%s元", StringUtil.checkEmpty(BaseApplication.getInstance().getQpayConfig().getOnceAmountByYuan(), String.valueOf(300_000_0)),
                    StringUtil.checkEmpty(BaseApplication.getInstance().getQpayConfig().getDayAmountByYuan(), String.valueOf(300_000_0))), "知道了", null);
            return;
        }

        // 检查是否允许支付
        if (!PaymentPrecheck.getInstance().checkCanPay(ctx, request.getAmount())) {
            return;
        }

        // 填写交易参数
        this.request.setClient_type("1");
        this.request.setJump_flag("2");
        this.request.setBonus_points_flag("0");
        this.request.setQpay_cmd("6");
        this.request.setLatitude(LocationUtil.getInstance().getLatitude());
        this.request.setLongitude(LocationUtil.getInstance().getLongitude());

        if (!checkT0Voucher(ctx)) {
            return;
        }

        // Reached only when checkT0Voucher returned true; otherwise the dialog's continue button
        // calls createOrder later.
        createOrder(ctx);
    }

    @Override
    public void setPhoneNo(String machNo) {
        // Sends the machNo argument and stored merchantId to the renewal endpoint. This call is
        // not bound to the view lifecycle and shows no dialog. On success it calls showLoading to
        // fetch member info again.
        NetworkManager.createService(WebServiceApi.class, ServerHost.WEB_HOST.getHost())
                .notifyRenewal(machNo, SharedPreferencesUtil.getString(BaseApplication.getInstance(), "merchantId"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(null, null) {
                    @Override
                    public void onHandleSuccess(Object o) {
                        BaseBean result = (BaseBean) o;
                        handleRenewalResult(result);
                    }

                    public void handleRenewalResult(BaseBean result) {

                        if (view == null) {
                            return;
                        }

                        if (result.isSucceed()) {
                            showLoading();
                        }
                    }

                    @Override
                    public void onHandleSubscribe(Disposable d) {

                    }

                    @Override
                    public void onHandleError(String errorCode, String errorMsg) {

                    }
                });
    }

    /**查询支付的结果*/
    public void pollOrderStatus(String sn) {
        // The sn argument is not used in the query; the order id stored by submitPayment is. The
        // observer gets no context or dialog, so each poll runs without a progress dialog.
        service.queryOrderState(payOrderId)
                .compose(view.getRxFragmentLife().bindToLifecycle())
                .subscribe(new StreamObserver<RespQpayOrderStatusBean>(QuickPayPresenter.this.getClass().getName(), null, null) {
                    @Override
                    public void onSuccess(RespQpayOrderStatusBean o) {
                        handlePollResult(o);
                    }

                    public void handlePollResult(RespQpayOrderStatusBean result) {

                        if (view == null) {
                            return;
                        }

                        if (result.isSucceed()) {
                            switch (result.getState()) {
                                case "3":
                                    // The request's T0 flag is copied onto the result before the
                                    // view sees the status.
                                    result.setT0_flag(request.getT0_flag());
                                    view.onOrderStatus(result);
                                    break;
                                case "4":
                                    handleOrderStatus(result);
                                    break;
                                default:
                                    // Any other state returns before stopTimer, so the timer keeps
                                    // running and the next tick polls again. An unsuccessful
                                    // response also leaves the timer running.
                                    return;
                            }
                            stopTimer();
                        }
                    }
                });
    }

    private void stopTimer() {
        // The timer exists only after startOrderPolling has run. The progress bar is closed either
        // way.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        DialogUtil.closeHorizontalProgressBar();
    }

    //===========================================================================================


    @Override
    public void resendPayCode(Context ctx, String validCode, String machNo) {
        // Sends the code and machNo through the service with a progress dialog. The result goes to
        // the view under request code 17 with RESULT_OK on success, otherwise 500, and no data.
        service.sendVerifyCode(validCode, machNo)
                .compose(view.getRxFragmentLife().bindToLifecycle())
                .subscribe(new StreamObserver<BaseBean>(QuickPayPresenter.this.getClass().getName(), ctx, DialogUtil.getProgressDialog(ctx, "正在请求，请稍后...")) {
                    @Override
                    public void onSuccess(BaseBean o) {
                        handleVerifyResult(o);
                    }

                    public void handleVerifyResult(BaseBean resp) {

                        if (view == null) {
                            return;
                        }
                        int errorCode = 500;
                        if (resp.isSucceed()) {
                            errorCode = Activity.RESULT_OK;
                        }
                        view.onPresenterResult(17, errorCode, null);
                    }
                });
    }

    @Override
    public void confirmPayCode(Context context, String bindId, String payCode) {
        // Confirms the pay code for the bind id with a fixed "1". On success the view is reset
        // with initView, then the state decides: "3" reports the status, "4" falls through to
        // handleOrderStatus, and "0", "1" or any other value starts polling.
        service.checkVerifyCode(bindId, payCode, "1")
                .compose(view.getRxFragmentLife().bindToLifecycle())
                .subscribe(new StreamObserver<RespQpayOrderStatusBean>(QuickPayPresenter.this.getClass().getName(), context, DialogUtil.getProgressDialog(context, context.getString(R.string.process_paying))) {
                    @Override
                    public void onSuccess(RespQpayOrderStatusBean o) {
                        handlePayResult(o);
                    }

                    public void handlePayResult(RespQpayOrderStatusBean data) {

                        if (view == null) {
                            return;
                        }

                        if (data.isSucceed()) {
                            view.initView();

                            switch (data.getState()) {
                                case "3":
                                    view.onOrderStatus(data);
                                    return;
                                case "4":
                                    break;
                                case "1":
                                case "0":
                                default:
                                    startOrderPolling(PaySubType.QUICK_PAYMENT.getValue());
                                    return;
                            }
                        } else {
                            // Error code "-1073" shows only its error info. Any other failure
                            // falls through to handleOrderStatus for upgrade, fallback or toast
                            // handling.
                            if (data.getError_code().equals("-1073")) {
                                view.showCustomToast(data.getErrorInfo());
                                return;
                            }
                        }
                        handleOrderStatus(data);
                    }

                    @Override
                    public void onHandleError(String errorCode, String errorMsg) {
                        // Error code "402" resets and reloads the view; other errors get no
                        // handling here.
                        if (errorCode.equals(String.valueOf(402))) {
                            if (view == null) {
                                return;
                            }

                            view.initView();
                            view.initData();
                        }
                    }
                });
    }

    @Override
    public void selectCoupon(QpayCouponBean coupon) {
        // Replaces the selection without validation; a null argument clears it, and isVipUser then
        // reports false.
        this.selectedCoupon = coupon;
    }

    @Override
    public void loadPayCards(Context ctx, String deviceNum, String bindId, String deviceType, String payAmount) {
        // Loads the cards for the device, bind id, device type and amount with a progress dialog,
        // without lifecycle binding. On success the card list is filtered by BankUtils before
        // reaching the view.
        service.queryPayCardList(deviceNum, bindId, deviceType, payAmount)
                .subscribe(new StreamObserver<ReqBoundQpayBankCardBean.RespBoundQpayBankCardBean>(null, ctx, DialogUtil.getProgressDialog(ctx, ctx.getString(R.string.process_load_pay_card_list))) {
                    @Override
                    public void onSuccess(ReqBoundQpayBankCardBean.RespBoundQpayBankCardBean o) {
                        handleCardListResult(o);
                    }

                    public void handleCardListResult(ReqBoundQpayBankCardBean.RespBoundQpayBankCardBean resp) {
                        if (view == null) {
                            return;
                        }

                        // A null response is ignored, a successful one with no query result gives
                        // the view null, and a failure shows the error info.
                        if (resp != null) {
                            if (resp.isSucceed()) {
                                if (resp.getQuery_result() != null) {
                                    view.onCardsLoaded(BankUtils.getBoundSucceedBankListForQpay(resp.getQuery_result().getCard_list()));
                                } else {
                                    view.onCardsLoaded(null);
                                }
                            } else {
                                view.showCustomToast(resp.getErrorInfo());
                            }
                        }
                    }
                });
    }

    @Override
    public void onCardBound(ReqBoundQpayBankCardBean.BoundQpayBankCardItem itemData) {
        if (this.view == null) {
            return;
        }

        // The card is kept only while a view is attached; startPayment reads it through
        // validateBankCard.
        this.bankCardItem = itemData;
    }

    @Override
    public void showCouponList(int position, ArrayList<QpayCouponBean> coupons, AppCompatDialog dialog) {

        if (view == null) {
            return;
        }

        // Tapping a locked coupon asks the view to load data and selects nothing.
        if (coupons.get(position).isLock()) {
            view.loadData();
            return;
        }

        // Tapping the selected coupon clears its flag and selectedCoupon and closes the dialog.
        // Any other coupon is first checked by CouponManager against the request amount; only a
        // passed check selects it and closes the dialog, and a failed one shows the error while
        // the dialog stays open.
        if (coupons.get(position).isSelected()) {
            coupons.get(position).setSelected(false);
            view.onCouponSelected(true, null);
            selectedCoupon = null;
            dialog.dismiss();
        } else {
            CouponManager.getInstance().checkCoupon(this.request.getAmount(), coupons.get(position), new CouponManager.CouponCheckCallback() {
                @Override
                public void onResult(boolean succeed, String errInfo) {
                    if (succeed) {
                        selectedCoupon = coupons.get(position);
                        view.onCouponSelected(true, selectedCoupon);
                        dialog.dismiss();
                    } else {
                        view.showCustomToast(errInfo);
                    }
                }
            });
        }
    }

    @Override
    public void startOrderPolling(String payType) {
        // The timer and its callback are built once, so the payType captured on the first call is
        // the one every later poll receives. It runs for 30000 ms with a 3000 ms step: i == 1
        // ticks poll the order.
        if (countDownTimer == null) {
            countDownTimer = new CommonCountDownTimer(30000, 3000, new CommonCountDownTimer.OnTimeRunCallBack() {
                @Override
                public void onTimeRun(int i, long l) {

                    if (i == 1) {
                        pollOrderStatus(payType);
                    } else if (i == 0) { //大于30秒
                        if (view != null) {
                            view.onPresenterResult(16, 500, null);
                        }
                    }
                }
            });
        }
        if (view != null) {
            // Before each start, the view receives request code 16 with result 501. The finish
            // tick later sends code 16 with 500 unless a final state stopped the timer first.
            view.onPresenterResult(16, 501, null);
        }
        countDownTimer.start();
    }

    @Override
    public void refreshCoupons() {
        // Queries the merchant's coupons with a fixed "3". The subscription is registered under
        // this class name, so releaseResources removes it.
        service.queryCoupons(SharedPreferencesUtil.getString(BaseApplication.getInstance(), "merchantId"), "3")
                .subscribe(new BaseObserver(null, null) {
                    @Override
                    public void onHandleError(String errorCode, String errorMsg) {

                    }

                    @Override
                    public void onHandleSubscribe(Disposable d) {
                        DisposableController.add(QuickPayPresenter.this.getClass().getName(), d);
                    }

                    @Override
                    public void onHandleSuccess(Object o) {
                        RespQpayCouponBean resp = (RespQpayCouponBean) o;
                        handleCouponsResult(resp);
                    }

                    public void handleCouponsResult(RespQpayCouponBean resp) {

                        if (view == null) {
                            return;
                        }

                        try {
                            if (resp.isSucceed()) {
                                ArrayList<QpayCouponBean> list = resp.getData(); // 优惠卷列表
                                // This local list is separate from the field of the same name;
                                // showCoupons stores it.
                                ArrayList<QpayCouponBean> couponList = new ArrayList<>();
                                if (!ListUtil.isListNull(list)) {
                                    for (QpayCouponBean couponItem : list) {

                                        // Each server item expands into count plus lock_count
                                        // copies, and the first lock_count copies are locked.
                                        // Example: count "2" and lock_count "1" give three coupons
                                        // with index 0 locked. A non-numeric count throws, the
                                        // catch logs it, and showCoupons is skipped.
                                        int count = Integer.parseInt(couponItem.getCount()), lockCount = Integer.parseInt(couponItem.getLock_count());

                                        for (int i = 0; i < count + (lockCount); i++) {
                                            QpayCouponBean coupon = new QpayCouponBean(couponItem, i);
                                            if (lockCount > 0) {
                                                coupon.setLock(true);
                                                lockCount--;
                                            }
                                            couponList.add(coupon);
                                        }
                                    }
                                }
                                // A null or empty server list still reaches showCoupons as an
                                // empty list.
                                showCoupons(couponList);
                            } else {
                                view.showCustomToast(resp.getMsg());
                            }
                        } catch (Exception e) {
                            MyLog.info(e);
                        }
                    }
                });
    }

    @Override
    public ArrayList<QpayCouponBean> getCoupons() {
        // Null until refreshCoupons has succeeded once.
        return this.couponList;
    }

    @Override
    public void showLoading() {
        // 获取会员显示信息
        NetworkManager.createService(WebServiceApi.class, ServerHost.WEB_HOST.getHost())
                .getMerchantVipInfo(SharedPreferencesUtil.getString(BaseApplication.getInstance(), "merchantId"))
                .compose(view.getRxFragmentLife().bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver(null, null) {
                    @Override
                    public void onHandleSuccess(Object o) {
                        // The Object from BaseObserver is cast to the generic response type,
                        // unchecked.
                        CommonRespBean<VipInfoBean> rescponse = (CommonRespBean<VipInfoBean>) o;
                        handleVipInfoResult(rescponse);
                    }

                    public void handleVipInfoResult(CommonRespBean<VipInfoBean> response) {
                        if (view == null) {
                            return;
                        }

                        if (response.isSucceed()) {
                            vipInfo = response.getData();
                            view.onVipInfo(response.getData(), request.getAmount());
                        }
                    }

                    @Override
                    public void onHandleSubscribe(Disposable d) {

                    }

                    @Override
                    public void onHandleError(String errorCode, String errorMsg) {

                    }
                });
    }

    @Override
    public VipInfoBean getVipInfo() {
        // Null until showLoading succeeds.
        return vipInfo;
    }

    @Override
    public QpayRequestBean getRequestBean() {
        return request;
    }

    @Override
    public void setOrderId(String sn) {
        // The value goes into vipPayType, which notifyVipPay sends and getSettlementAccount
        // returns.
        this.vipPayType = sn;
    }

    @Override
    public String getSettlementAccount() {
        return this.vipPayType;
    }

    @Override
    public void hideLoading() {
        // 记录会员交易
        if (!TextUtils.isEmpty(request.getVoucher_info())) {
            SwipeCardApi stubRepository = new PayRepositoryImpl();
            stubRepository.saveTradeRecord(SharedPreferencesUtil.getString(BaseApplication.getInstance(), "merchantId"), request.getOrder_id(), "3");
            stubRepository.uploadTradeData(SharedPreferencesUtil.getString(BaseApplication.getInstance(), "merchantId"), request.getOrder_id(), "2");
        }
    }

    @Override
    public boolean isVipUser() {
        // True whenever any coupon is selected, whatever way it was chosen.
        return this.selectedCoupon != null;
    }
}
