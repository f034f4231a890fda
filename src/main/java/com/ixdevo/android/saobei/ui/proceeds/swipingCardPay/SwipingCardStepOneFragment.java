/*
 * Runs the first screen of a card-swipe payment. The merchant enters an amount, sees the
 * settlement card and the payout speed, and may be offered a VIP purchase or a credit-arrears
 * deduction before the card is read. The fragment is the View2 for a T0PayPresenter created in
 * onCreateView. Typing an amount feeds the presenter and may reveal the VIP panel through
 * showVipInfo, and the next button calls queryVipInfo. The showT0Settlement callback turns the
 * result into a PosConsumeReqBean and opens SwipingCardWaitingFragment, with buyVipType, vipPrice
 * and creditArrears carrying state between these calls. initViews runs from onViewCreated before
 * onLazyInitView wires listeners and calls initData, and both of those need the views to exist.
 */
package com.ixdevo.android.saobei.ui.proceeds.swipingCardPay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.ixdevo.android.pos.PosHelper;
import com.ixdevo.android.pos.constant.AppPosTransType;
import com.ixdevo.android.qpayappdo.bean.MerchantDataBean;
import com.ixdevo.android.qpayappdo.bean.PosConsumeReqBean;
import com.ixdevo.android.qpayappdo.bean.VipInfoBean;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseApplication;
import com.ixdevo.android.saobei.base.BaseFragment;
import com.ixdevo.android.saobei.base.GlobalDataHolder;
import com.ixdevo.android.saobei.ui.merchantLevelUp.MerchantLevelUpCenterFragment;
import com.ixdevo.android.saobei.ui.proceeds.AmountInputFilter;
import com.ixdevo.android.saobei.ui.proceeds.swipingCardPay.presenter.T0ModeContract;
import com.ixdevo.android.saobei.ui.proceeds.swipingCardPay.presenter.T0PayPresenter;
import com.ixdevo.android.saobei.ui.proceeds.swipingCardPay.swipingCardHelp.HelpReadCardActivity;
import com.ixdevo.android.saobei.ui.settings.BankAccountFragment;
import com.ixdevo.android.saobei.util.BankUtils;
import com.ixdevo.android.saobei.util.DialogUtil;
import com.ixdevo.android.saobei.util.FontHelper;
import com.ixdevo.android.saobei.util.SpannableUtil;
import com.ixdevo.android.saobei.util.StringUtil;
import com.ixdevo.android.saobei.util.Util;
import com.ixdevo.android.saobei.util.commonUtil.SharedPreferencesUtil;
import com.ixdevo.android.saobei.util.t0Util.T0Mode;
import com.ixdevo.android.saobei.widget.customView.CommonInputView;
import com.ixdevo.android.saobei.widget.editText.CustomEditText;
import com.ixdevo.android.saobei.widget.textView.CustomTextView;

public class SwipingCardStepOneFragment extends BaseFragment implements T0ModeContract.View2 {

    Toolbar toolbar;
    CollapsingToolbarLayout collapsingToolbarLayout;

    CommonInputView settlementCardInput;    //绑定到哪张卡
    CommonInputView accountTypeInput;   //到账速度
    CustomTextView doneButton;
    CustomEditText amountEdit;  //输入金额

    /**
     * Inflated once in initViews. After that, setVisibility on the stub shows or hides the
     * inflated VIP panel, which is how the offer is toggled.
     */
    ViewStub buyVipStub;
    TextView buyVipTips;
    TextView vipAmountText;
    Switch buyVipSwitch;

    /**
     * Empty until showVipInfo reaches a branch. It becomes "1" for renew_fee_flag "0", "2" for
     * flag "1" and "3" for flag "2", and is passed to the waiting fragment and read by
     * resetBuyVipFlag.
     */
    private String buyVipType = "";
    /**
     * Amount in fen shown in the VIP panel and used for the buy_vip deduction. It is seeded once
     * from the bean price, then replaced by calcLimitAmount each time the T0 panel is built.
     */
    private String vipPrice = "";
    /**
     * Outstanding credit-payment arrears as a numeric string, with empty read as "0". A positive
     * value stops showVipInfo early and makes showT0Settlement attach a quick-pay voucher.
     */
    private String creditArrears = "";

    /**
     * Created in onCreateView, so every later lifecycle callback and listener can use it.
     */
    private T0ModeContract.Presenter presenter;

    public static SwipingCardStepOneFragment newInstance() {

        Bundle args = new Bundle();

        SwipingCardStepOneFragment fragment = new SwipingCardStepOneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initViews(View view){
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        collapsingToolbarLayout = (CollapsingToolbarLayout) view.findViewById(R.id.collapsingToolbarLayout);

        initToolbar();


        settlementCardInput = (CommonInputView) view.findViewById(R.id.viewSettlementCard);
        // Not focusable, so a tap reaches the click listener that opens the bank account screen
        // instead of raising the keyboard.
        settlementCardInput.getEditTextContent().setFocusable(false);
        settlementCardInput.getTextViewTitle().setCompoundDrawablesWithIntrinsicBounds(null, null,
                getResources().getDrawable(R.mipmap.icon_settlement_card_help), null);
        settlementCardInput.getTextViewTitle().setCompoundDrawablePadding(4);

        accountTypeInput = (CommonInputView) view.findViewById(R.id.viewAccountType);
        accountTypeInput.getEditTextContent().setFocusable(false);

        doneButton = (CustomTextView) view.findViewById(R.id.tvDone);
        doneButton.setText(R.string.bt_next_precess);
        doneButton.setEnabled(true);

        amountEdit = (CustomEditText) view.findViewById(R.id.etAmount);
        // AmountInputFilter governs the amount format, and LengthFilter caps the text at 12
        // characters.
        amountEdit.setFilters(new InputFilter[]{new AmountInputFilter(), new InputFilter.LengthFilter(12)});

        buyVipStub = (ViewStub) view.findViewById(R.id.viewBuyVipSelect);

        // The layout must be set before inflate. Inflating here is what lets the lookups below
        // find tvBuyVipTips, tvVipAmount and switchBuyVip, and hiding it straight away keeps the
        // panel off until showVipInfo decides.
        buyVipStub.setLayoutResource(R.layout.layout_trade_buy_vip_select);
        buyVipStub.inflate();
        buyVipStub.setVisibility(View.GONE);

        buyVipTips = (TextView) view.findViewById(R.id.tvBuyVipTips);
        vipAmountText = (TextView) view.findViewById(R.id.tvVipAmount);
        buyVipSwitch = (Switch) view.findViewById(R.id.switchBuyVip);
    }


    /**
     * An empty tip text falls back to "--". The price is in fen and is displayed as yuan.
     */
    private void showBuyVipTips(String buyVipStr, String price){
        buyVipTips.setText(StringUtil.checkEmpty(buyVipStr, "--"));
        vipAmountText.setText(StringUtil.formatAmountFen2Yuan(price));
    }

    private void initToolbar(){
        // Only actionHelp does anything, but every menu click is reported as handled by returning
        // true.
        toolbar.inflateMenu(R.menu.menu_swiping_card_help);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop();
            }
        });
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if(item.getItemId() == R.id.actionHelp){
                    startActivity(new Intent(_mActivity, HelpReadCardActivity.class));
                }

                return true;
            }
        });

        collapsingToolbarLayout.setTitle(getString(R.string.bt_swiping_card));
        collapsingToolbarLayout.setExpandedTitleColor(getResources().getColor(R.color.black));
        collapsingToolbarLayout.setExpandedTitleTypeface(FontHelper.getNotoSansMedium(_mActivity));
        collapsingToolbarLayout.setContentScrimColor(getResources().getColor(R.color.white));
        collapsingToolbarLayout.setCollapsedTitleTextColor(getResources().getColor(R.color.black));
        collapsingToolbarLayout.setCollapsedTitleTypeface(FontHelper.getNotoSansMedium(_mActivity));
        collapsingToolbarLayout.setBackgroundColor(getResources().getColor(R.color.white));
    }

    private void initListeners(){
        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Clearing the field changes nothing here, so the VIP panel keeps whatever
                // visibility it last had.
                if(!TextUtils.isEmpty(charSequence))
                {
                    // Scales yuan to fen. For example, entering 100 gives 10000, the smallest
                    // amount that passes the check below.
                    String amount = String.valueOf(Util.doubleMultiply(Double.parseDouble(charSequence.toString()), 100.0));

                    presenter.setVipType(amount);
                    // The panel is considered only when VIP info is loaded, the amount is at least
                    // 10000 fen, the mode is T0 and processing is not "1". Any other case hides
                    // it.
                    if(presenter.getVipInfo() != null && Integer.parseInt(amount) >= 10000
                            && presenter.getT0Mode() == T0Mode.T0 && !presenter.getVipInfo().getProcessing().equals("1"))
                    {
                        showVipInfo(presenter.getVipInfo(), amount);
                    }
                    else
                    {
                        buyVipStub.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        settlementCardInput.getTextViewTitle().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtil.showOneBtnMsgDialog(_mActivity, getString(R.string.title_what_is_settlement_card),
                        getString(R.string.tips_what_is_settlement_card), getString(R.string.bt_ok), null);
            }
        });

        settlementCardInput.getEditTextContent().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftInput();
                showBankAccount();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitAmount();
            }
        });

        // Copies the checked state into the selected state of the switch, price and tips so their
        // selectors restyle together.
        buyVipSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                buyVipSwitch.setSelected(b);
                vipAmountText.setSelected(b);
                buyVipTips.setSelected(b);
            }
        });
    }

    /**
     * Called from the next button and again from onFragmentResult once the POS connection screen
     * returns OK.
     */
    private void submitAmount(){
        hideSoftInput();

        if(TextUtils.isEmpty(amountEdit.getText().toString().trim())){
            showCustomToast(getString(R.string.err_msg_input_amount));
            return;
        }

        // With arrears outstanding, the presenter's VIP amount must cover them according to
        // isCommissionProfitable, or a toast asks for a larger amount and nothing is sent.
        if(Integer.parseInt(StringUtil.checkEmpty(creditArrears, "0")) > 0)
        {
            if(!PosTransRequestHelper.isCommissionProfitable(presenter.getVipAmount(), creditArrears, true))
            {
                showCustomToast("请输入大于信用支付扣款的金额");
                return;
            }
        }

        // Same yuan-to-fen scaling as the text watcher. The presenter continues from here, and the
        // fragment hears back through its View2 callbacks.
        presenter.queryVipInfo(_mActivity,
                String.valueOf(Util.doubleMultiply(Double.parseDouble(amountEdit.getText().toString().trim()), 100.0)));
    }

    /**
     * Acts only for buyVipType "3" when the switch exists and is off, by calling setOrderNo("2")
     * on the presenter. An empty type or any other type leaves the presenter untouched.
     */
    private void resetBuyVipFlag(){
        if(!TextUtils.isEmpty(buyVipType))
        {
            if(buyVipType.equals("3") && buyVipSwitch != null && !buyVipSwitch.isChecked())
            {
                presenter.setOrderNo("2");
            }
        }
    }


    /**
     * Exits early on null info, on positive arrears, and when the presenter's VIP amount is empty
     * or below 10000 fen. Otherwise it fills the VIP panel for T0 mode or hides it.
     */
    @Override
    public void showVipInfo(VipInfoBean vipInfoBean, String amount) {
        if(vipInfoBean == null)
            return;

        //信用支付欠款优先级最高
        if(Integer.parseInt(StringUtil.checkEmpty(vipInfoBean.getCredit_payment_arrears(), "0")) > 0)
        {
            // Only the arrears are recorded. The panel is left as it was, and submitAmount and
            // showT0Settlement read this value later.
            creditArrears = vipInfoBean.getCredit_payment_arrears();
            return;
        }

        if(TextUtils.isEmpty(presenter.getVipAmount()))
        {
            return;
        }

        if(Integer.parseInt(presenter.getVipAmount()) < 10000)
        {
            return;
        }

        // Seeds vipPrice only when it is still empty, so a later call keeps the earlier value
        // until the T0 branch below recomputes it.
        if(TextUtils.isEmpty(vipPrice))
        {
            vipPrice = vipInfoBean.getPrice();
        }

        if(vipInfoBean.getProcessing().equals("1") || presenter.getT0Mode() != T0Mode.T0)
        {
            buyVipStub.setVisibility(View.GONE);
        }
        else
        {
            // Recomputed from the presenter's VIP info, not from the vipInfoBean argument, using
            // the entered amount and the renew flag.
            vipPrice = PosTransRequestHelper.calcLimitAmount(presenter.getVipInfo().getPrice(), amount, true, presenter.getVipInfo().isRenew());
            String t0CredieCard = null;

            // Selects the offer text by renew_fee_flag. Any unknown flag hides the panel.
            switch (vipInfoBean.getRenew_fee_flag())
            {
                case "0":
                    if(vipInfoBean.getSwitch_first_buy().equals("1"))
                    {
                        buyVipSwitch.setChecked(true);
                    }

                    buyVipType = "1";
                    buyVipStub.setVisibility(View.VISIBLE);

                    // Without global VIP commission data, the rate passed into the tip string
                    // stays null.
                    if(GlobalDataHolder.getInstance().getVipCommission() != null){
                        t0CredieCard = GlobalDataHolder.getInstance().getVipCommission().getCardRate().getFT0CreditCardCommission();
                    }

                    // Integer division, so the bean price must be nonzero. For example, a price of
                    // 3000 and a vipPrice of 6000 give 2, then 3 after the increment, so
                    // renewPrice is 9000.
                    int renewTimes = Integer.parseInt(vipPrice) / Integer.parseInt(vipInfoBean.getPrice());
                    renewTimes += 1;

                    int renewPrice = Integer.parseInt(vipInfoBean.getPrice()) * renewTimes;


                    String buyVipStr = getString(R.string.tips_trade_buy_vip_first, t0CredieCard,
                            String.valueOf(renewTimes),
                            StringUtil.formatAmountFen2Yuan(String.valueOf(renewPrice)));

                    showBuyVipTips(buyVipStr, vipPrice);

                    break;
                // Flag "1" pre-checks the switch only when switch_again_buy is "1". With no break,
                // it then falls into the "2" branch for the shared display code.
                case "1":
                    if(vipInfoBean.getSwitch_again_buy().equals("1") && vipInfoBean.getRenew_fee_flag().equals("1"))
                    {
                        buyVipSwitch.setChecked(true);
                    }
                case "2":
                    String buyVip = "";
                    // Here the flag is either "1" or "2", so buyVipType becomes "2" or "3".
                    buyVipType = vipInfoBean.getRenew_fee_flag().equals("1") ? "2" : "3";
                    buyVipStub.setVisibility(View.VISIBLE);

                    // Both texts show the end time and the number of periods that vipPrice covers,
                    // again by integer division of vipPrice by the price.
                    if(vipInfoBean.getRenew_fee_flag().equals("2"))
                        buyVip = getString(R.string.tips_trade_buy_vip_renew_2,
                                vipInfoBean.getEnd_time(), String.valueOf(Integer.parseInt(vipPrice) / Integer.parseInt(vipInfoBean.getPrice())));
                    else
                        buyVip = getString(R.string.tips_trade_buy_vip_renew,
                                vipInfoBean.getEnd_time(), String.valueOf(Integer.parseInt(vipPrice) / Integer.parseInt(vipInfoBean.getPrice())));

                    showBuyVipTips(buyVip, vipPrice);

                    break;
                default:
                    buyVipStub.setVisibility(View.GONE);
                    break;
            }

            // Flag "2" forces the switch on, overriding whatever the branch above left.
            if(vipInfoBean.getRenew_fee_flag().equals("2"))
                buyVipSwitch.setChecked(true);
        }
    }


    /**
     * An empty name only sets the hint and leaves any existing text in place.
     */
    public void setSettlementCard(String bankName){
        if(TextUtils.isEmpty(bankName))
        {
            settlementCardInput.getEditTextContent().setHint(getString(R.string.hint_add_settlement_card));
        }
        else
        {
            settlementCardInput.getEditTextContent().setText(bankName);
        }
    }


    /**
     * vipType is parsed as an int and used as the amount, and totalAmount becomes the order ID.
     * Both go into a request filled with the login name and merchant ID stored in shared
     * preferences.
     */
    @Override
    public void showT0Settlement(String vipType, String totalAmount, T0Mode t0Mode) {

        PosConsumeReqBean reqBean = new PosConsumeReqBean();
        reqBean.setAmount(Integer.parseInt(vipType));
        reqBean.setOrderID(totalAmount);
        reqBean.setT0(t0Mode.getKey());

        SwipingCardWaitingFragment swipingCardWaitingFragment;

        //使用信用支付扣款优先级最高，其次是购买会员优先
        if(buyVipSwitch.isChecked() && t0Mode == T0Mode.T0 && buyVipSwitch.isShown())
        {
            reqBean.setVoucher_info(PosTransRequestHelper.buildDeductJson("buy_vip", vipPrice));
            PosConsumeReqBean reqBeanSave = PosTransRequestHelper.fillUserInfo(reqBean, AppPosTransType.NORMAL,
                    SharedPreferencesUtil.getString(_mActivity, "userLoginName", ""),
                    SharedPreferencesUtil.getString(_mActivity, "merchantId", ""));

            TransTypeInfo transTypeInfo = new TransTypeInfo(AppPosTransType.NORMAL, null, null);

            swipingCardWaitingFragment = SwipingCardWaitingFragment.newInstance(reqBeanSave, transTypeInfo, buyVipType);
        }
        else
        {
            // With no arrears, a plain request is sent without a voucher and without buyVipType.
            if(Integer.parseInt(StringUtil.checkEmpty(creditArrears, "0")) <= 0)
            {
                swipingCardWaitingFragment = SwipingCardWaitingFragment.newInstance(PosTransRequestHelper.fillUserInfo(reqBean, AppPosTransType.NORMAL,
                        SharedPreferencesUtil.getString(_mActivity, "userLoginName", ""),
                        SharedPreferencesUtil.getString(_mActivity, "merchantId", "")),
                        new TransTypeInfo(AppPosTransType.NORMAL, null, null));
            }
            else
            {

                // Positive arrears attach a quick-pay voucher for the arrears amount, still
                // labelled buy_vip.
                reqBean.setVoucher_info(PosTransRequestHelper.buildQuickPayJson("buy_vip", creditArrears));
                PosConsumeReqBean reqBeanSave = PosTransRequestHelper.fillUserInfo(reqBean, AppPosTransType.NORMAL,
                        SharedPreferencesUtil.getString(_mActivity, "userLoginName", ""),
                        SharedPreferencesUtil.getString(_mActivity, "merchantId", ""));

                TransTypeInfo transTypeInfo = new TransTypeInfo(AppPosTransType.NORMAL, null, null);

                swipingCardWaitingFragment = SwipingCardWaitingFragment.newInstance(reqBeanSave, transTypeInfo, buyVipType);
            }
        }

        start(swipingCardWaitingFragment);

        // Runs after the waiting fragment has been started, so it reads the switch as the user
        // left it.
        resetBuyVipFlag();
    }

    /**
     * A true value chooses the T0 text and false the T1 text. VIP merchants get the VIP variant,
     * coloured from character 4 to the end, while missing merchant data is treated like a non-VIP
     * merchant.
     */
    @Override
    public void setVipButtonEnabled(boolean b) {
        if(BaseApplication.getInstance().getMerchantData() != null)
        {
            if(BaseApplication.getInstance().getMerchantData().isVip())
            {
                String desc = getString(b ? R.string.tips_swiping_card_t0_vip_text :
                        R.string.tips_swiping_card_t1_vip_text);

                accountTypeInput.getEditTextContent().setText(SpannableUtil.formatStrColor(desc, -827562,
                        4, desc.length()));
            }
            else
            {
                accountTypeInput.getEditTextContent().setText(!b ? getString(R.string.tips_swiping_card_t1_text)
                        : getString(R.string.tips_swiping_card_t0_text));
            }
        }
        else
        {
            accountTypeInput.getEditTextContent().setText(!b ? getString(R.string.tips_swiping_card_t1_text)
                    : getString(R.string.tips_swiping_card_t0_text));
        }
    }

    public void initData() {
        // The account type field only displays text written by setVipButtonEnabled and cannot be
        // edited.
        accountTypeInput.getEditTextContent().setEnabled(false);

        presenter.setT0Mode(T0Mode.T0);
    }

    public void showBankAccount() {
        start(BankAccountFragment.newInstance());
    }

    /**
     * Opens the POS connection screen under request code 80. When it returns RESULT_OK,
     * onFragmentResult submits the amount again.
     */
    @Override
    public void releaseResources() {
        startForResult(PosConnectFragment.newInstance(), 80);
    }


    @Override
    public void refreshData() {
        // Opens the merchant level-up centre in its normal back-track mode.
        start(MerchantLevelUpCenterFragment.newInstance(MerchantLevelUpCenterFragment.BACK_TRACK.NORMAL));
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Initialises the POS helper only when it is not already initialised, using the stored
        // login name.
        if(!PosHelper.isInitialized()){
            PosHelper.initDevice(_mActivity.getApplication(),
                    SharedPreferencesUtil.getString(_mActivity, "userLoginName"));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_my_bank_card, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter is built here, before initViews and any listener can reach it.
        presenter = new T0PayPresenter(this);
        return inflater.inflate(R.layout.fragment_page_swiping_card_process1,container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // This is the presenter's own release, separate from this fragment's releaseResources
        // override.
        presenter.releaseResources();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        // Only request code 80, the code used by releaseResources, triggers a resubmit.
        if(requestCode == 80 && resultCode == Activity.RESULT_OK){
            submitAmount();
        }
    }

    /**
     * Runs after onViewCreated, so the views exist. Listeners come first, then the stored
     * settlement card, then initData sets T0 mode.
     */
    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        initListeners();

        MerchantDataBean merchantDataBean = GlobalDataHolder.getInstance().getMerchantData();
        if (merchantDataBean != null){
            // Shows the bank name together with the last four characters of the account.
            setSettlementCard(BankUtils.getBankNameAndCardidLast4Char(
                    merchantDataBean.getBank_name(), merchantDataBean.getBank_account()
            ));
        }

        initData();
    }

    @Override
    public void onNewBundle(Bundle args) {
        super.onNewBundle(args);
        // Clears the amount when the fragment is reused with a new bundle. A cleared field does
        // not hide the VIP panel.
        amountEdit.setText("");
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Asks the presenter to recheck T0 readiness every time the fragment becomes visible, not
        // only the first time.
        presenter.checkT0Ready();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
    }
}
