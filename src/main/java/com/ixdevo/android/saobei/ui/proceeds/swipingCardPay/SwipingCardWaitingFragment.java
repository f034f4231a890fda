/*
 * Drives the card-swipe payment screen. It builds a SwipeCardPayPresenter from the trade bean and
 * transaction-type info in its arguments, starts card reading on lazy initialisation, and then
 * reacts to the presenter's callbacks. When the presenter calls initView, a password dialog opens,
 * and a confirmed password leads to the signature activity. The signature outcome comes back as a
 * sticky SignatureEvent, which either triggers submitTrade or cancels the trade. Back presses, the
 * signature and retry-dialog cancellations and a successful trade all reset the POS device through
 * PosHelper before leaving, and the presenter is released when the view is destroyed.
 */
package com.ixdevo.android.saobei.ui.proceeds.swipingCardPay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdevo.android.pos.PosHelper;
import com.ixdevo.android.pos.constant.AppPosTransType;
import com.ixdevo.android.qpayappdo.bean.PosConsumeReqBean;
import com.ixdevo.android.qpayappdo.bean.PosTransRespBean;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseFragment;
import com.ixdevo.android.saobei.ui.merchantLevelUp.MerchantLevelUpCenterFragment;
import com.ixdevo.android.saobei.ui.proceeds.ProceedsResultFragment;
import com.ixdevo.android.saobei.ui.proceeds.swipingCardPay.presenter.SwipeCardPayPresenter;
import com.ixdevo.android.saobei.ui.proceeds.swipingCardPay.presenter.SwipingCardContract;
import com.ixdevo.android.saobei.ui.proceeds.swipingCardPay.swipingCardHelp.HelpReadCardActivity;
import com.ixdevo.android.saobei.util.DialogUtil;
import com.ixdevo.android.saobei.util.StringUtil;
import com.ixdevo.android.saobei.util.eventBus.EventBusUtil;
import com.ixdevo.android.saobei.util.eventBus.SignatureEvent;
import com.ixdevo.android.saobei.widget.customView.TopBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SwipingCardWaitingFragment extends BaseFragment implements SwipingCardContract.View2 {

    /**
     * Created in onViewCreated only when arguments exist, so it stays null without them;
     * onDestroyView and onLazyInitView check for null before using it.
     */
    private SwipingCardContract.Presenter presenter;

    private ImageView posLogoView;
    private ImageView yuanUnitView;
    private TextView amountText;
    private TextView statusText;

    /**
     * Stores the trade request and type info under the keys onViewCreated reads back; without
     * BUY_VIP_TYPE the VIP type used later defaults to "1" if the presenter reports a VIP
     * purchase.
     */
    public static SwipingCardWaitingFragment newInstance(PosConsumeReqBean posConsumeReqBean, TransTypeInfo transTypeInfo) {
        Bundle args = new Bundle();
        args.putParcelable("TRADE_PACKAGE", posConsumeReqBean);
        args.putParcelable("TRANS_TYPE_INFO", transTypeInfo);

        SwipingCardWaitingFragment fragment = new SwipingCardWaitingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 购买会员交易页面
     */
    public static SwipingCardWaitingFragment newInstance(PosConsumeReqBean posConsumeReqBean, TransTypeInfo transTypeInfo, String vipType) {
        Bundle args = new Bundle();
        args.putParcelable("TRADE_PACKAGE", posConsumeReqBean);
        args.putParcelable("TRANS_TYPE_INFO", transTypeInfo);
        // Only this overload stores the VIP type; onViewCreated hands it to startBuyVip when the
        // presenter reports a VIP purchase.
        args.putString("BUY_VIP_TYPE", vipType);

        SwipingCardWaitingFragment fragment = new SwipingCardWaitingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Wires the top bar: the left button resets the reader and closes the page, and the right
     * button opens the card-reading help activity. The logo is the picture PosHelper resolves for
     * PIC_TYPE.READ_CAR.
     */
    private void initViews(View view) {
        TopBar topBar = view.findViewById(R.id.topBar);
        topBar.setTextViewTitle(getString(R.string.title_swiping_card));
        topBar.setTextViewRight(getString(R.string.help));
        topBar.setOnTopClickListener(new TopBar.OnTopClickListener() {
            @Override
            public void onLeftClick(View btnLeft) {
                PosHelper.resetDevice();
                pop();
            }

            @Override
            public void onRightClick(View btnRight) {
                startActivity(new Intent(_mActivity, HelpReadCardActivity.class));
            }
        });

        posLogoView = view.findViewById(R.id.ivPosLogo);
        yuanUnitView = view.findViewById(R.id.ivYuanUnit);
        amountText = view.findViewById(R.id.tvAmount);
        statusText = view.findViewById(R.id.tvSwipingStatus);

        setLogo(PosHelper.getPicResId(_mActivity, PosHelper.PIC_TYPE.READ_CAR));
    }

    /**
     * Not called within this class; as a View2 callback it opens a non-dismissible password dialog
     * for the amount the presenter holds.
     */
    @Override
    public void initView() {
        //先弹出输入密码对话框
        InputPasswordDialog inputPasswordDialog = InputPasswordDialog.newInstance(presenter.getAmount());
        inputPasswordDialog.setCallback(new InputPasswordDialog.PasswordCallback() {
            @Override
            public void onResult(int result, final String inputPassword) {
                // The password reaches the presenter before the signature activity opens, so a
                // later submitTrade can use it; the value passed as transType is the presenter's
                // order id.
                if (result == Activity.RESULT_OK) {
                    presenter.setCardInfo(inputPassword);
                    openSignaturePage(presenter.getAmount(), presenter.getOrderId());
                } else if (result == Activity.RESULT_CANCELED) {
                    showCustomToast(getString(R.string.tips_trade_cancel));
                    presenter.clearData();
                    start(SwipingCardStepOneFragment.newInstance(), 2);
                }
            }
        });
        inputPasswordDialog.setDismissible(false);
        inputPasswordDialog.showDialog(getFragmentManager(), InputPasswordDialog.class.getSimpleName());
    }

    public void setLogo(int resId) {
        posLogoView.setImageResource(resId);
    }

    /**
     * Passes the message first and the state second, the reverse of this method's parameter order.
     */
    @Override
    public void openCardResultPage(int state, String message) {
        start(MagneticCardAuthFragment.newInstance(message, state));
    }

    @Override
    public void showTradeSuccess(PosTransRespBean posTransRespBean, AppPosTransType transaction) {
        // The wx flag is forced to "0" before being passed on. The T0 flag is parsed as an int, so
        // a non-numeric value throws NumberFormatException. An empty VIP discount becomes "0": "0"
        // or empty gives false and "0", while "5" gives true and "5".
        posTransRespBean.setWx_flag("0");
        PosHelper.resetDevice();
        startWithPop(ProceedsResultFragment.newInstance(
                posTransRespBean.getTransaction_amount(),
                Integer.parseInt(posTransRespBean.getT0_flag()),
                posTransRespBean.getPay_order_id(),
                posTransRespBean.getWx_flag(),
                transaction,
                presenter.isVipBuy(),
                Integer.parseInt(StringUtil.checkEmpty(presenter.getVipDiscount(), "0")) > 0,
                StringUtil.checkEmpty(presenter.getVipDiscount(), "0")));
    }

    @Override
    public void showAmount(String amount) {
        // An empty amount is formatted as "0" and hides the yuan unit image; any non-empty amount
        // shows it.
        amountText.setText(StringUtil.formatAmountFen2Yuan(StringUtil.checkEmpty(amount, "0")));
        yuanUnitView.setVisibility(TextUtils.isEmpty(amount) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void openSignaturePage(String amount, String transType) {
        // This fragment handles the signature outcome in onSignatureEvent rather than through an
        // activity result.
        SwipingCardProcess3SignatureActivity.start(_mActivity, amount, transType);
    }

    @Override
    public void initData() {
        // In this view, initData only resets the reader and closes the page.
        PosHelper.resetDevice();
        pop();
    }

    @Override
    public void showStatus(final String status) {
        // Posts the text to the UI thread, so status can be reported from any thread.
        _mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                statusText.setText(status);
            }
        });
    }

    @Override
    public void loadData() {
        // Replaces this page with the merchant level-up centre in NORMAL back-track mode, removing
        // this page from the stack.
        startWithPop(MerchantLevelUpCenterFragment.newInstance(MerchantLevelUpCenterFragment.BACK_TRACK.NORMAL));
    }

    @Override
    public void showRetryDialog(String msg) {
        // Retry restarts card reading with the same presenter and its cached trade; cancel clears
        // the cached data, resets the reader and closes the page.
        DialogUtil.showTwoBtnMsgDialog(_mActivity, null, msg, "重新刷卡", "取消交易",
                (dialog, which) -> presenter.startReading(_mActivity),
                (dialog, which) -> {
                    presenter.clearData();
                    PosHelper.resetDevice();
                    pop();
                });
    }

    @Override
    public void refreshData() {
        PosHelper.resetDevice();
        // Sets RESULT_OK as this fragment's result before popping, so the page that started it
        // receives the result.
        setFragmentResult(Activity.RESULT_OK, null);
        pop();
    }

    @Override
    public boolean onBackPressedSupport() {
        // Returning true consumes the back press after the reader is reset and the page is popped
        // explicitly.
        PosHelper.resetDevice();
        pop();
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_page_swiping_card_waiting, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.releaseResources();
        }
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Card reading begins on first lazy initialisation; nothing starts if no presenter was
        // built.
        if (presenter != null) {
            presenter.startReading(_mActivity);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);

        if (getArguments() != null) {
            PosConsumeReqBean posConsumeReqBean = getArguments().getParcelable("TRADE_PACKAGE");
            TransTypeInfo transTypeInfo = getArguments().getParcelable("TRANS_TYPE_INFO");

            // startBuyVip runs only for a VIP purchase, with "1" as the type when the argument is
            // absent.
            presenter = new SwipeCardPayPresenter(this, transTypeInfo, posConsumeReqBean);
            if (presenter.isVipBuy()) {
                presenter.startBuyVip(getArguments().getString("BUY_VIP_TYPE", "1"));
            }
        }
    }

    // EventBus --------------------------------------------------------------------------------------------------------

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSignatureEvent(SignatureEvent signatureEvent) {
        // Removing the sticky event first stops it from being delivered again the next time this
        // fragment registers on becoming visible.
        EventBus.getDefault().removeStickyEvent(signatureEvent);
        if (signatureEvent.resultCode == Activity.RESULT_OK) {
            //确定刷卡
            if (presenter != null) {
                presenter.submitTrade(_mActivity);
            }
        } else if (signatureEvent.resultCode == Activity.RESULT_CANCELED) {
            //取消交易
            presenter.clearData();
            PosHelper.resetDevice();
            pop();
        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        EventBusUtil.unregister(this);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Registration follows visibility, so a sticky SignatureEvent posted while the page is
        // hidden is delivered when onSupportVisible registers again.
        EventBusUtil.register(this);
    }

}
