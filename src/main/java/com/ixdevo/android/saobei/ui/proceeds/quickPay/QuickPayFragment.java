/*
 * Runs a quick-pay collection screen. The user enters an amount, the screen picks a coupon and may
 * offer a VIP purchase, then it loads bound cards, starts the payment and routes to a result page.
 * The presenter created in onCreateView owns the request bean (amount in fen, T0 flag, voucher
 * fields); the text watcher and the coupon and VIP handlers fill it in, and doPay reads it.
 * Control runs from the Next button through releaseResources, onCardsLoaded and doPay, then
 * through the verification-code dialog and the order-status callbacks of the contract. UnionPay
 * results come in through onPresenterResult and through an EventBus event that starts order
 * polling.
 */
package com.ixdevo.android.saobei.ui.proceeds.quickPay;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.unionpay.UPPayAssistEx;
import com.ixdevo.android.pos.constant.AppPosTransType;
import com.ixdevo.android.qpayappdo.bean.MerchantDataBean;
import com.ixdevo.android.qpayappdo.bean.MyVipCommissionBean;
import com.ixdevo.android.qpayappdo.bean.PayConst;
import com.ixdevo.android.qpayappdo.bean.QpayCouponBean;
import com.ixdevo.android.qpayappdo.bean.QpayRequestBean;
import com.ixdevo.android.qpayappdo.bean.ReqBoundQpayBankCardBean;
import com.ixdevo.android.qpayappdo.bean.RespQpayOrderStatusBean;
import com.ixdevo.android.qpayappdo.bean.VipInfoBean;
import com.ixdevo.android.qpayappdo.codec.H5HostEncode;
import com.ixdevo.android.qpayappdo.http.ServerHost;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseApplication;
import com.ixdevo.android.saobei.base.BaseFragment;
import com.ixdevo.android.saobei.base.GlobalDataHolder;
import com.ixdevo.android.saobei.ui.merchantLevelUp.MerchantLevelUpCenterFragment;
import com.ixdevo.android.saobei.ui.proceeds.AmountInputFilter;
import com.ixdevo.android.saobei.ui.proceeds.ProceedsResultFragment;
import com.ixdevo.android.saobei.ui.proceeds.quickPay.contract.QpayPayContract;
import com.ixdevo.android.saobei.ui.proceeds.quickPay.contract.QuickPayPresenter;
import com.ixdevo.android.saobei.ui.proceeds.swipingCardPay.PosTransRequestHelper;
import com.ixdevo.android.saobei.ui.pager.holder.BaseRecyclerAdapter;
import com.ixdevo.android.saobei.ui.pager.holder.EmptyViewHolder;
import com.ixdevo.android.saobei.ui.pager.holder.FooterViewHolder;
import com.ixdevo.android.saobei.ui.pager.holder.HeaderViewHolder;
import com.ixdevo.android.saobei.ui.pager.holder.TextViewHolder;
import com.ixdevo.android.saobei.ui.settings.BankAccountFragment;
import com.ixdevo.android.saobei.ui.settings.TradeRecordContainerFragment;
import com.ixdevo.android.saobei.ui.login.UserDataModel;
import com.ixdevo.android.saobei.ui.webView.EWebViewBackTarget;
import com.ixdevo.android.saobei.util.BankUtils;
import com.ixdevo.android.saobei.util.DialogUtil;
import com.ixdevo.android.saobei.util.ListUtil;
import com.ixdevo.android.saobei.util.MyLog;
import com.ixdevo.android.saobei.util.SpannableUtil;
import com.ixdevo.android.saobei.util.StringUtil;
import com.ixdevo.android.saobei.util.Util;
import com.ixdevo.android.saobei.util.commonUtil.SharedPreferencesUtil;
import com.ixdevo.android.saobei.util.eventBus.EventBusUtil;
import com.ixdevo.android.saobei.util.eventBus.StartBroEvent;
import com.ixdevo.android.saobei.util.eventBus.UPPayResultEvent;
import com.ixdevo.android.saobei.util.t0Util.T0Mode;
import com.ixdevo.android.saobei.util.t0Util.T0Util;
import com.ixdevo.android.saobei.widget.customView.CommonDelEditText;
import com.ixdevo.android.saobei.widget.customView.CommonInputView;
import com.ixdevo.android.saobei.widget.customView.TopBar;
import com.ixdevo.android.saobei.widget.editText.CustomEditText;
import com.ixdevo.android.saobei.widget.textView.CustomTextView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the view side of the quick-pay contract; the presenter it creates holds the request bean
 * that nearly every handler here reads or updates.
 */
public class QuickPayFragment extends BaseFragment implements PayConst, QpayPayContract.QpayPayView {

    /**
     * Amount argument read in onCreate, passed to the presenter and used by onError to prefill the
     * amount field; newInstance stores "0" in place of an empty value.
     */
    private String amount;
    /**
     * VIP price in fen used for the buy-VIP deduction in doPay; empty until onVipInfo first copies
     * the plan price, after which calcLimitAmount replaces it for each qualifying amount.
     */
    private String vipPrice = "";
    /**
     * Credit-payment arrears in fen, as a string. When above zero, releaseResources demands an
     * amount that covers them, doPay attaches them as voucher info and onOrderStatus passes them
     * to the result page.
     */
    private String arrearsAmount = "0";

    TopBar topBar;

    CommonInputView settlementCardView;
    CommonInputView accountTypeView;
    CommonInputView couponView;
    CustomTextView doneButton;
    CustomEditText amountEdit;
    /**
     * Inflated once in onViewCreated; after that its setVisibility calls show or hide the inflated
     * buy-VIP layout rather than the stub itself.
     */
    ViewStub buyVipStub;
    TextView buyVipTipsView;
    TextView vipAmountView;
    Switch buyVipSwitch;
    private QpayPayContract.QpayPayPresenter presenter;

    /**
     * Verification dialog from the latest onOrderCreated call; initView dismisses it when it
     * exists.
     */
    private VerifyCodeDialog payDialog;

    /**
     * Stores the prefilled amount under "AMOUNT", with "0" as the fallback for an empty value, so
     * that onError later shows an empty field instead of a zero.
     */
    public static QuickPayFragment newInstance(String amount) {
        Bundle bundle = new Bundle();
        bundle.putString("AMOUNT", StringUtil.checkEmpty(amount, "0"));

        QuickPayFragment fragment = new QuickPayFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Uses "--" when there is no tip text; the amount is shown through the fen-to-yuan formatter.
     */
    private void showVipTips(String tips, String amount) {
        buyVipTipsView.setText(StringUtil.checkEmpty(tips, "--"));
        vipAmountView.setText(StringUtil.formatAmountFen2Yuan(amount));
    }

    /**
     * Attaches every click, text and switch listener; it runs from onLazyInitView and depends on
     * the views bound in onViewCreated already existing.
     */
    private void refreshData() {

        topBar.setOnTopClickListener(new TopBar.OnTopClickListener() {
            @Override
            public void onLeftClick(View v) {
                pop();
            }

            @Override
            public void onRightClick(View v) {
                openWebView(ServerHost.H5_QUICK_PAY_HELP.getHost(), getString(R.string.help));
            }
        });

        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The field holds yuan. Each change is converted to fen, capped and stored on the
                // request bean, and then a coupon is reselected and the buy-VIP row is shown or
                // hidden. Any exception is only logged, so a bad parse leaves the bean unchanged.
                try {
                    // Empty text is skipped entirely, so clearing the field leaves the last amount
                    // on the request bean.
                    if (!TextUtils.isEmpty(charSequence)) {
                        double amountYuan = Double.parseDouble(charSequence.toString());
                        String input = String.valueOf(Util.doubleMultiply(amountYuan, 100.0));
                        // The cap is 3000000 fen (30000 yuan). Typing 40000 gives 4000000, so the
                        // bean gets the cap and the field is rewritten to 30000; that setText
                        // fires this watcher again with an in-range value, which then runs the
                        // coupon and VIP steps skipped by the return.
                        if (Integer.parseInt(input) > 3000000) {
                            showCustomToast(getString(R.string.tips_beyond_max_input_amount, String.valueOf(30000)));
                            input = String.valueOf(3000000);
                            presenter.getRequestBean().setAmount(input);
                            amountEdit.setText(String.valueOf(30000));
                            return;
                        }
                        presenter.getRequestBean().setAmount(input);
                        // For each accepted amount, CouponManager picks a coupon; either outcome
                        // goes to onCouponSelected, which also refreshes the T0 commission label.
                        CouponManager.getInstance().selectBestCoupon(input, new CouponManager.CouponSelectCallback() {
                            @Override
                            public void onCouponChosen(QpayCouponBean qpayCouponBean) {
                                onCouponSelected(true, qpayCouponBean);
                            }

                            @Override
                            public void onCouponSkipped(boolean select) {
                                onCouponSelected(select, null);
                            }
                        });

                        // The buy-VIP row needs loaded VIP info, at least 10000 fen (100 yuan) and
                        // the T0 flag on the bean; VIP info whose processing is "1" hides the row.
                        if (presenter.getVipInfo() != null && Integer.parseInt(input) >= 10000 && presenter.getRequestBean().getT0_flag().equals(Integer.toString(T0Mode.T0.getKey()))) {
                            if (!presenter.getVipInfo().getProcessing().equals("1")) {
                                onVipInfo(presenter.getVipInfo(), input);
                            } else {
                                buyVipStub.setVisibility(View.GONE);
                            }
                        } else {
                            buyVipStub.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    MyLog.info(e);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // The settlement field is made unfocusable in onViewCreated, so a tap here opens the bank
        // account page instead of editing text.
        settlementCardView.getEditTextContent().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                openSettingsPage();
            }
        });

        // The title carries the help icon set in onViewCreated; tapping it explains what the
        // settlement card is.
        settlementCardView.getTextViewTitle().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showOneBtnMsgDialog(_mActivity, getString(R.string.title_what_is_settlement_card),
                        getString(R.string.tips_what_is_settlement_card),
                        getString(R.string.bt_ok), null);
            }
        });

        couponView.getEditTextContent().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                showCouponDialog(presenter.getCoupons());
            }
        });

        // The Next button runs releaseResources, which validates the input and then starts loading
        // cards.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                releaseResources();
            }
        });

        // Copies the checked state onto the selected state of the switch and both labels for
        // styling only; doPay reads isChecked to decide whether VIP is bought.
        buyVipSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                buyVipSwitch.setSelected(isChecked);
                vipAmountView.setSelected(isChecked);
                buyVipTipsView.setSelected(isChecked);
            }
        });
    }

    /**
     * Validates the bean amount, then the merchant level, then asks the presenter for bound cards
     * under T0 settlement; the result arrives in onCardsLoaded. A null errorMsg means every check
     * passed.
     */
    private void releaseResources() {

        String errorMsg = "";
        // A missing amount, or one that formats to "0.00" such as a stored "0", is rejected.
        if (TextUtils.isEmpty(presenter.getRequestBean().getAmount()) || StringUtil.formatAmountFen2Yuan(presenter.getRequestBean().getAmount()).equals("0.00"))
            errorMsg = getString(R.string.err_msg_input_amount);
        else if (Integer.parseInt(StringUtil.checkEmpty(arrearsAmount, "0")) > 0 && !PosTransRequestHelper.isCommissionProfitable(
                presenter.getRequestBean().getAmount(), arrearsAmount, false)) {
            errorMsg = "请输入大于信用支付扣款的金额";
        } else {
            errorMsg = null;
        }

        if (errorMsg != null) {
            showCustomToast(errorMsg);
        } else {
            if (!checkMerchantLevel()) {
                return;
            }
            presenter.loadPayCards(_mActivity, presenter.getRequestBean().getQuick_pay_type(), presenter.getRequestBean().getAmount(), "2", String.valueOf(T0Mode.T0.getKey()));
        }
    }

    private void openSettingsPage() {
        start(BankAccountFragment.newInstance());
    }

    /**
     * 检查等级
     */
    private boolean checkMerchantLevel() {
        // Returns true only when merchant data exists, has an audit level, and that level is above
        // 1. At level 1 or below it shows a toast and opens the level-up center; missing data or
        // an empty level returns false with no message. Both releaseResources and doPay call it.
        if (BaseApplication.getInstance().getMerchantData() != null) {
            MerchantDataBean merchantData = BaseApplication.getInstance().getMerchantData();
            if (!TextUtils.isEmpty(merchantData.getAudit_pass_level())) {
                String creditPassLevel = "1";
                if (Integer.parseInt(merchantData.getAudit_pass_level()) <= Integer.parseInt(creditPassLevel)) {
                    showCustomToast(getString(R.string.hin_current_limit_is_zero));
                    //界面跳转，到达升级页面
                    start(new StartBroEvent(MerchantLevelUpCenterFragment.newInstance(MerchantLevelUpCenterFragment.BACK_TRACK.NORMAL)));
                    return false;
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void initView() {
        // Only dismisses the verification dialog when one has been created; onOrderStatus calls
        // this before leaving the screen.
        if (null != payDialog) {
            payDialog.dismissDialog();
        }
    }

    @Override
    public void onPayResult(int errorCode, QpayRequestBean requestBean) {

        // Sends the error code and the request to EditBankCardInfoFragment so the card details can
        // be corrected.
        start(EditBankCardInfoFragment.newInstance(errorCode, requestBean));
    }

    @Override
    public void onOrderStatus(RespQpayOrderStatusBean orderStatusBean) {
        initView();
        DialogUtil.closeHorizontalProgressBar();
        // The voucher flag is true when doPay attached VIP or arrears voucher info; the arrears
        // flag compares arrearsAmount with zero the same way releaseResources does.
        boolean hasVouvher = !TextUtils.isEmpty(presenter.getRequestBean().getVoucher_info());

        start(ProceedsResultFragment.newInstance(orderStatusBean.getAmount(), Integer.parseInt(orderStatusBean.getT0_flag()), orderStatusBean.getPay_order_id(), "5", AppPosTransType.NORMAL, hasVouvher, Integer.parseInt(StringUtil.checkEmpty(arrearsAmount, "0")) > 0, StringUtil.checkEmpty(arrearsAmount, "0")));
    }

    @Override
    public void onVipInfo(VipInfoBean vipInfoBean, String input) {
        // Called from the text watcher with the new amount in fen.
        if (vipInfoBean == null) return;
        // Arrears take priority. When they are above zero they are only stored, and the buy-VIP
        // row is left in its current state.
        int arrears = Integer.parseInt(StringUtil.checkEmpty(vipInfoBean.getCredit_payment_arrears(), "0"));
        if (arrears > 0) {
            arrearsAmount = vipInfoBean.getCredit_payment_arrears();
        } else {
            // Without arrears, the bean amount must be present and at least 10000 fen before any
            // VIP offer is built.
            if (TextUtils.isEmpty(presenter.getRequestBean().getAmount()))
                return;
            if (Integer.parseInt(presenter.getRequestBean().getAmount()) < 10000)
                return;
            if (TextUtils.isEmpty(vipPrice)) vipPrice = vipInfoBean.getPrice();
            if (!vipInfoBean.getProcessing().equals("1") && presenter.getRequestBean().getT0_flag().equals(String.valueOf(T0Mode.T0.getKey()))) {
                // vipPrice is recomputed from the presenter's VIP price, the input amount and the
                // renew state, and it drives the tip numbers below.
                vipPrice = PosTransRequestHelper.calcLimitAmount(presenter.getVipInfo().getPrice(), input, false, presenter.getVipInfo().isRenew());

                String rate = null;
                // renew_fee_flag "0" is a first purchase and "1" or "2" is a renewal with
                // different tip text; any other value hides the row. setOrderId receives "1", "2"
                // or "3" accordingly.
                switch (vipInfoBean.getRenew_fee_flag()) {
                    case "0": //首次申请
                        presenter.setOrderId("1");
                        buyVipStub.setVisibility(View.VISIBLE);
                        if (GlobalDataHolder.getInstance().getVipCommission() != null) {
                            rate = GlobalDataHolder.getInstance().getVipCommission().getQuiRate().getFT0CreditCardCommission();
                        }
                        // Example: a plan price of 3000 and a vipPrice of 7000 give limit
                        // 7000/3000+1 = 3 and price 9000, shown through the yuan formatter in the
                        // tip. The rate stays null when no VIP commission is cached.
                        int limit = Integer.parseInt(vipPrice) / Integer.parseInt(vipInfoBean.getPrice()) + 1;
                        int price = Integer.parseInt(vipInfoBean.getPrice()) * limit;
                        showVipTips(getString(R.string.tips_trade_buy_vip_first, rate, String.valueOf(limit), StringUtil.formatAmountFen2Yuan(String.valueOf(price))), vipPrice);
                        // The switch is preset only when switch_first_buy is "1"; otherwise it
                        // keeps its earlier state.
                        if (vipInfoBean.getSwitch_first_buy().equals("1")) buyVipSwitch.setChecked(true);
                        break;
                    case "1": //续费
                        // Case "1" has no break and falls through into case "2", so both renewals
                        // share the order id, visibility and tip code.
                        if (vipInfoBean.getSwitch_again_buy().equals("1") && vipInfoBean.getRenew_fee_flag().equals("1"))
                            buyVipSwitch.setChecked(true);
                    case "2": //续费
                        presenter.setOrderId(vipInfoBean.getRenew_fee_flag().equals("1") ? "2" : "3");
                        buyVipStub.setVisibility(View.VISIBLE);
                        int tips = !vipInfoBean.getRenew_fee_flag().equals("2") ? R.string.tips_trade_buy_vip_renew : R.string.tips_trade_buy_vip_renew_2;
                        // The period count in the tip is integer division; for example, 7000/3000
                        // gives 2.
                        showVipTips(getString(tips, vipInfoBean.getEnd_time(), String.valueOf(Integer.parseInt(vipPrice) / Integer.parseInt(vipInfoBean.getPrice()))), vipPrice);
                        break;

                    default:
                        buyVipStub.setVisibility(View.GONE);
                        break;
                }
                // After the switch, flag "2" forces the switch on whatever its earlier state.
                if (vipInfoBean.getRenew_fee_flag().equals("2")) {
                    buyVipSwitch.setChecked(true);
                }
            } else {
                buyVipStub.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onOrderCreated(String orderId, String merchantName, QpayRequestBean requestBean) {
        // Shows the verification dialog with the order id, merchant name, request and settlement
        // card text. Its callbacks forward cancel, resend and confirm to the presenter only while
        // one exists.
        payDialog = VerifyCodeDialog.newInstance(orderId, merchantName,
                requestBean, settlementCardView.getEditTextContent().getText().toString().trim());
        payDialog.showDialog(getFragmentManager(), VerifyCodeDialog.class.getSimpleName());

        payDialog.setCallback(new VerifyCodeDialog.VerifyCodeCallback() {

            @Override
            public void onCancel() {
                if (presenter != null) {
                    presenter.hideLoading();
                }
            }


            @Override
            public void onResend(String requestId, String phoneNum) {
                if (presenter != null) {
                    presenter.resendPayCode(_mActivity, requestId, phoneNum);
                }
            }

            @Override
            public void onConfirm(String requestId, String verifyCode) {
                if (presenter != null) {
                    presenter.confirmPayCode(_mActivity, requestId, verifyCode);
                }
            }
        });
    }

    @Override
    public void onCardsLoaded(final ArrayList<ReqBoundQpayBankCardBean.BoundQpayBankCardItem> cardList) {
        // An empty card list opens the add-card page with the QPAY target; otherwise the user
        // picks from a dialog that also shows the amount.
        if (ListUtil.isListNull(cardList)) {
            start(AddBankCardFragment.newInstance(BindingCardResult.BLACK_TARGET.QPAY));
        } else {
            final PayCardSelectDialog dialog = PayCardSelectDialog.newInstance(cardList, presenter.getRequestBean().getAmount());
            dialog.showDialog(getFragmentManager(), PayCardSelectDialog.class.getSimpleName());
            dialog.setCardSelectListener(new PayCardSelectDialog.OnPayCardSelectListener() {
                @Override
                public void onAddCardClicked() {
                    start(AddBankCardFragment.newInstance(BindingCardResult.BLACK_TARGET.QPAY));
                    dialog.dismissDialog();
                }

                @Override
                public void onCardSelected(ReqBoundQpayBankCardBean.BoundQpayBankCardItem item) {
                    // The chosen card is bound to the presenter before doPay so that startPayment
                    // uses it.
                    presenter.onCardBound(item);
                    doPay();
                }
            });
        }
    }

    @Override
    public void onCouponToggle(boolean isT0Commision) {
        // Sets the bean to T0 and builds the settlement label. The choice runs in this order: a
        // presenter VIP user, then a non-VIP merchant with the configured rate, then a VIP
        // merchant with the VIP rate. A rate of "0.00%" or missing merchant data gives the generic
        // T0 text.
        MerchantDataBean merchantDataBean = BaseApplication.getInstance().getMerchantData();
        MyVipCommissionBean vipCommissionBean = GlobalDataHolder.getInstance().getVipCommission();
        String commissionTips;
        if (presenter.isVipUser()) {
            commissionTips = "立即到账(快捷到0费率)";
        } else if (merchantDataBean != null) {
            if (!merchantDataBean.isVip()) {
                if (!BaseApplication.getInstance().getQpayConfig().getT0CreditCardCommission().equals("0.00%"))//费率不为0，就显示费率
                {
                    commissionTips = getString(R.string.tips_qpay_t0_text, BaseApplication.getInstance().getQpayConfig().getT0CreditCardCommission());
                } else {
                    commissionTips = getString(R.string.tips_swiping_card_t0_text);
                }
            } else {
                if (!vipCommissionBean.getQuiRate().getFT0CreditCardCommission().equals("0.00%"))//费率不为0，就显示费率
                {
                    commissionTips = getString(R.string.tips_vip_qpay_t0_text, vipCommissionBean.getQuiRate().getFT0CreditCardCommission());
                } else {
                    commissionTips = getString(R.string.tips_swiping_card_t0_text);
                }
            }
        } else {
            commissionTips = getString(R.string.tips_swiping_card_t0_text);
        }
        CommonDelEditText accountTypeEdit;
        CharSequence text;
        // Every call resets the flag to T0, which the coupon, VIP and doPay checks compare
        // against.
        presenter.getRequestBean().setT0_flag(Integer.toString(T0Mode.T0.getKey()));
        // Labels of four characters or fewer, and every non-VIP case, are shown plain; otherwise
        // the characters from index 4 to the end are coloured 0xFFF35F56 and the first four keep
        // the default colour.
        if (merchantDataBean == null || (!merchantDataBean.isVip() && !presenter.isVipUser()) || commissionTips.length() <= 4) {
            accountTypeEdit = accountTypeView.getEditTextContent();
            text = commissionTips;
        } else {
            accountTypeEdit = accountTypeView.getEditTextContent();
            text = SpannableUtil.formatStrColor(commissionTips, 0xFFF35F56, 4, commissionTips.length());
        }
        accountTypeEdit.setText(text);
    }

    @Override
    public void onCouponSelected(boolean enableCoupon, QpayCouponBean coupon) {
        // Coupons are usable only under T0 and when enabled. A null or locked coupon shows the
        // placeholder and clears the presenter's choice; any other coupon is marked selected in
        // the presenter's list and handed to it.
        if (presenter.getRequestBean().getT0_flag().equals(String.valueOf(T0Mode.T0.getKey())) && enableCoupon) {
            couponView.getEditTextContent().setEnabled(true);
            if (coupon == null || coupon.isLock()) {
                couponView.getEditTextContent().setText("请选择");
                presenter.selectCoupon(null);
            } else {
                couponView.getEditTextContent().setText(coupon.getRemark());
                CouponManager.getInstance().setCouponSelected(coupon.getId(), true, presenter.getCoupons());
                presenter.selectCoupon(coupon);
            }
        } else {
            // The disabled path clears both voucher ids on the bean, so no coupon goes with the
            // order.
            presenter.getRequestBean().setVoucher_id("");
            presenter.getRequestBean().setFirst_bind_voucher_id("");
            couponView.getEditTextContent().setText(R.string.hint_unuseable);
            couponView.getEditTextContent().setEnabled(false);
            presenter.selectCoupon(null);
        }
        // Always ends by rerunning onCouponToggle, which sets the T0 flag again and refreshes the
        // label.
        onCouponToggle(T0Util.isT0Enable("t0_quickpay"));
    }

    @Override
    public void initData() {
        // Shows a transaction-delay notice. Its first button opens the trade records at tab 0 and
        // its second button has no listener, so it only closes the dialog.
        DialogUtil.showTwoBtnMsgDialog(_mActivity, "温馨提示", "交易延时，请稍后在“交易记录”或通过银行查询。如有疑问，请联系客服。", "交易查询", "返回",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        start(TradeRecordContainerFragment.newInstance(0));
                    }
                },
                null);
    }

    @Override
    public void onOrderPaid(RespQpayOrderStatusBean orderStatusBean) {
        // Payment-failure dialog that shows the server's errorInfo or a default message; its retry
        // button clears the amount field.
        DialogUtil.showOneBtnMsgDialog(_mActivity, getString(R.string.title_pay_fail),
                TextUtils.isEmpty(orderStatusBean.getErrorInfo()) ? "抱歉，支付遇到问题,请尝试重新支付" : orderStatusBean.getErrorInfo(),
                "重新支付",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        amountEdit.setText("");
                    }
                });
    }

    @Override
    public void onError(String rightDemicalValue) {
        // Fills the amount field with the fen value through the yuan formatter, or clears it when
        // the value is empty or "0".
        if (!StringUtil.checkEmpty(rightDemicalValue, "0").equals("0"))
            amountEdit.setText(StringUtil.formatAmountFen2Yuan(rightDemicalValue));
        else {
            amountEdit.setText("");
        }
    }

    /**
     * Builds a bottom sheet of coupons, with separate layouts for the items, the empty state, the
     * header and the footer. Touching outside does not close it; the cancel icon, the buy-coupon
     * links or the presenter's item handling do.
     */
    public void showCouponDialog(ArrayList<QpayCouponBean> couponList) {
        BottomSheetDialog dialog = new BottomSheetDialog(_mActivity);
        View view = _mActivity.getLayoutInflater().inflate(R.layout.dialog_select_qpay_coupon, null);

        view.findViewById(R.id.ivCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        RecyclerView couponListView = (RecyclerView) view.findViewById(R.id.listCoupon);
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        couponListView.setLayoutManager(layoutManager);

        BaseRecyclerAdapter couponAdapter = new BaseRecyclerAdapter(couponList, new BaseRecyclerAdapter.Builder()
                .setItemLayout(R.layout.list_item_qpay_coupon)
                .setEmptyLayout(R.layout.list_default_qpay_coupon_null)
                .setHeaderLayout(R.layout.list_header_qpay_coupon)
                .setFooterLayout(R.layout.list_footer_qpay_coupon)
        ) {
            @Override
            public void convertItem(TextViewHolder viewHolder, int position, Object item) {
                convertCouponItem(viewHolder, position, (QpayCouponBean) item);
            }

            // Binds one coupon row: the amount in yuan, the remark, and the validity date with
            // "未知日期" as the fallback.
            void convertCouponItem(TextViewHolder viewHolder, int position, QpayCouponBean coupon) {
                viewHolder.setText2(R.id.tvAmount, coupon.getAmountByYuan());
                viewHolder.setText2(R.id.tvTips, coupon.getRemark());
                TextView validityView = (TextView) viewHolder.findView(R.id.tvValidity);
                validityView.setText(getString(R.string.tips_validity_text, StringUtil.checkEmpty(coupon.getEnd_time(), "未知日期")));

                ImageView selectView = (ImageView) viewHolder.findView(R.id.ivSelected);
                ImageView bgView = (ImageView) viewHolder.findView(R.id.ivStatusBg);
                int validTextColor;
                if (coupon.isSelected()) {
                    selectView.setImageResource(R.mipmap.icon_qpay_coupon_selected);
                    selectView.setVisibility(View.VISIBLE);
                } else {
                    selectView.setVisibility(View.GONE);
                }
                // Lock state overrides selection. A locked coupon shows the lock help icon, the
                // unusable background and white validity text whatever isSelected says; an
                // unlocked coupon shows the check mark only when selected.
                if (coupon.isLock()) {
                    selectView.setImageResource(R.drawable.icon_coupon_lock_help);
                    bgView.setImageResource(R.drawable.bg_unusable_coupon);
                    selectView.setVisibility(View.VISIBLE);
                    validTextColor = getResources().getColor(R.color.white);
                } else {
                    selectView.setVisibility(coupon.isSelected() ? View.VISIBLE : View.GONE);
                    bgView.setImageResource(R.mipmap.bg_qpay_coupon);
                    validTextColor = 0xFFF0B8B5;
                }
                validityView.setTextColor(validTextColor);
            }

            @Override
            public void convertEmpty(EmptyViewHolder viewHolder) {
                // Both the empty state and the footer open the buy-coupon page and close the sheet
                // if it is still showing.
                viewHolder.findView(R.id.tvBuyCoupon).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openWebView(H5HostEncode.buildBuyCoupon(String.valueOf(211002)), null);
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
            }

            @Override
            public void convertFooterItem(FooterViewHolder viewHolder, int position) {
                super.convertFooterItem(viewHolder, position);
                viewHolder.findView(R.id.tvBuyCoupon).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openWebView(H5HostEncode.buildBuyCoupon(String.valueOf(211002)), null);
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
            }

            @Override
            public void convertHeaderItem(HeaderViewHolder viewHolder, int position) {
            }
        };

        couponAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Item clicks pass the position, the adapter data and the dialog to the presenter,
                // which handles selection and dismissal.
                presenter.showCouponList(position, (ArrayList) couponAdapter.getDatas(), dialog);
            }
        });
        couponListView.setAdapter(couponAdapter);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void loadData() {
        // Explains why coupons are locked; the button only dismisses the dialog.
        DialogUtil.showOneBtnMsgDialog(_mActivity, getString(R.string.title_coupon_lock),
                getString(R.string.tips_coupon_lock),
                "知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
    }

    public void setSettlementCard(String card) {
        // An empty card string leaves any existing text and only sets the add-card hint.
        if (TextUtils.isEmpty(card)) {
            settlementCardView.getEditTextContent().setHint(getString(R.string.hint_add_settlement_card));
        } else {
            settlementCardView.getEditTextContent().setText(card);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, amount stays null and the presenter and onError receive null.
        if (getArguments() != null) {
            amount = getArguments().getString("AMOUNT");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration here pairs with the unregister in onDestroyView; a new presenter is created
        // for each view with the argument amount.
        EventBusUtil.register(this);
        presenter = new QuickPayPresenter(this, amount);
        View view = inflater.inflate(R.layout.fragment_page_quick_pay, container, false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.detachView();
        EventBusUtil.unregister(this);
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Listeners are attached first so that later coupon and quick-pay results find wired
        // views. Then come the coupon refresh, the quick-pay start, and the settlement card from
        // cached merchant data.
        refreshData();
        presenter.refreshCoupons();
        presenter.startQuickPay(_mActivity);
        MerchantDataBean merchantDataBean = GlobalDataHolder.getInstance().getMerchantData();
        if (merchantDataBean != null)
            setSettlementCard(BankUtils.getBankNameAndCardidLast4Char(merchantDataBean.getBank_name(), merchantDataBean.getBank_account()));
    }

    @Override
    public void onPresenterResult(int requestCode, int resultCode, Bundle data) {
        super.onPresenterResult(requestCode, resultCode, data);
        // Request 16 is the UnionPay flow. Result 500 shows a pending notice with a trade-query or
        // back (pop) choice, 501 shows a progress dialog while the result is queried, and
        // RESULT_OK launches UnionPay with the "uppayS3" value from the bundle.
        if (requestCode == 16) {
            if (resultCode == 500) {
                DialogUtil.showTwoBtnMsgDialog(_mActivity, null, "通道暂未返回支付结果，请稍后在“交易查询”页或者银行查询", "交易查询", "返回",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                start(TradeRecordContainerFragment.newInstance(0));
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                pop();
                            }
                        });
            } else if (resultCode == 501) {
                DialogUtil.showProgessBarDialog(_mActivity, "正在查询支付结果，请勿退出...");
            } else if (resultCode == Activity.RESULT_OK) {
                UPPayAssistEx.startPay(_mActivity, null, null, data.getString("uppayS3"), "00");
            }
        } else if (requestCode == 18) {
            // Request 18 with RESULT_OK opens the URL returned in the bundle in a web view with
            // normal back handling.
            if (resultCode == Activity.RESULT_OK) {
                openWebView(data.getString("sandonggaosuURL"), "中国银联", EWebViewBackTarget.normal, false);
            }
        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Loading is shown each time the screen becomes visible. When the application has no
        // merchant data, it is reloaded with the saved merchantId and no callback.
        presenter.showLoading();
        if (BaseApplication.getInstance().getMerchantData() == null) {
            UserDataModel userDataModel = new UserDataModel();
            userDataModel.loadMerchantData(SharedPreferencesUtil.getString(_mActivity, "merchantId"), null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUPPayResult(UPPayResultEvent upPayResultEvent) {
        presenter.startOrderPolling("800");
    }

    @Override
    public void onViewCreated(View view2, Bundle savedInstanceState) {
        super.onViewCreated(view2, savedInstanceState);
        topBar = (TopBar) view2.findViewById(R.id.topBar);
        topBar.setTextViewTitle(getString(R.string.bt_quick_pay));
        topBar.setTextViewRight(getString(R.string.help));

        settlementCardView = (CommonInputView) view2.findViewById(R.id.viewSettlementCard);
        // The settlement, account type and coupon fields are unfocusable, so their listeners treat
        // taps as button presses.
        settlementCardView.getEditTextContent().setFocusable(false);
        settlementCardView.getTextViewTitle().setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.icon_settlement_card_help), null);
        settlementCardView.getTextViewTitle().setCompoundDrawablePadding(4);

        accountTypeView = (CommonInputView) view2.findViewById(R.id.viewAccountType);
        accountTypeView.getEditTextContent().setFocusable(false);

        couponView = (CommonInputView) view2.findViewById(R.id.viewCoupon);
        couponView.getEditTextContent().setFocusable(false);

        doneButton = (CustomTextView) view2.findViewById(R.id.tvDone);
        doneButton.setText(R.string.bt_next_precess);
        doneButton.setEnabled(true);

        amountEdit = (CustomEditText) view2.findViewById(R.id.etAmount);
        // Input passes AmountInputFilter and is limited to 12 characters.
        amountEdit.setFilters(new InputFilter[]{new AmountInputFilter(), new InputFilter.LengthFilter(12)});

        // Prefills the field before onLazyInitView attaches the text watcher, so this value does
        // not run the watcher's bean update.
        onError(amount);

        buyVipStub = (ViewStub) view2.findViewById(R.id.viewBuyVipSelect);
        buyVipStub.setLayoutResource(R.layout.layout_trade_buy_vip_select);
        // The stub must be inflated before the lookups below, because its child views do not exist
        // until then; the row stays hidden until onVipInfo shows it.
        buyVipStub.inflate();
        buyVipStub.setVisibility(View.GONE);

        buyVipTipsView = (TextView) view2.findViewById(R.id.tvBuyVipTips);
        vipAmountView = (TextView) view2.findViewById(R.id.tvVipAmount);
        buyVipSwitch = (Switch) view2.findViewById(R.id.switchBuyVip);
    }

    /**
     * 执行操作
     */
    private void doPay() {
        // Checks the level again, picks the voucher info, then starts payment with the field
        // amount converted to fen; a NumberFormatException from any parse shows a retry toast
        // instead.
        try {
            if (!checkMerchantLevel()) {
                return;
            }
            String amount = amountEdit.getText().toString().trim();
            // Arrears take precedence over VIP. The VIP deduction needs the switch checked, the T0
            // flag and isShown, which is false while the row is hidden, so a checked but hidden
            // switch adds nothing.
            if(Integer.parseInt(StringUtil.checkEmpty(arrearsAmount, "0")) > 0) {
                presenter.getRequestBean().setVoucher_info(PosTransRequestHelper.buildQuickPayJson("buy_vip", arrearsAmount));
            } else if (buyVipSwitch.isChecked() && presenter.getRequestBean().getT0_flag().equals(String.valueOf(T0Mode.T0.getKey())) && buyVipSwitch.isShown()) {
                presenter.getRequestBean().setVoucher_info(PosTransRequestHelper.buildDeductJson("buy_vip", vipPrice));
            } else {
                presenter.getRequestBean().setVoucher_info("");
            }
            // The amount is read from the field rather than the bean; for example, "150.5" becomes
            // 15050.
            presenter.startPayment(_mActivity, String.valueOf(Util.doubleMultiply(Double.parseDouble(StringUtil.checkEmpty(amount, "0")), 100.0)));
            resetRenewFlag();
        } catch (NumberFormatException exception) {
            showCustomToast("数据有误，请重试请重试");
        }
    }

    private void resetRenewFlag() {
        // When the presenter's settlement account is "3" and the switch exists and is unchecked,
        // setPhoneNo receives "2"; otherwise nothing changes.
        if (!TextUtils.isEmpty(presenter.getSettlementAccount()) && presenter.getSettlementAccount().equals("3")) {
            if (buyVipSwitch != null && !buyVipSwitch.isChecked()) {
                presenter.setPhoneNo("2");
            }
        }
    }
}
