/*
 * Collects the remaining details needed to bind a card whose holder, number, bank and type arrive
 * as fragment arguments, then passes a bind request to the presenter. onCreate copies the
 * arguments into fields, and onCreateView creates the presenter and styles the collapsing toolbar.
 * onViewCreated looks up the inputs, fills the read-only card type and masked ID rows, shows the
 * CVV and validity rows only when release_resources() is true, and then wires the listeners. The
 * done button runs refreshData, which validates the inputs and calls presenter.bindCard. The
 * outcome returns through onPresenterResult, which shows a dialog or opens the verification-code
 * screen.
 */
package com.ixdevo.android.saobei.ui.proceeds.quickPay;

import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.ixdevo.android.qpayappdo.bean.PayConst;
import com.ixdevo.android.qpayappdo.bean.PaySubType;
import com.ixdevo.android.qpayappdo.bean.ReqBindQpayBankCardBean;
import com.ixdevo.android.qpayappdo.bean.ReqBoundQpayBankCardBean;
import com.ixdevo.android.qpayappdo.http.Host;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseApplication;
import com.ixdevo.android.saobei.base.BaseFragment;
import com.ixdevo.android.saobei.ui.proceeds.quickPay.contract.BankCardContract;
import com.ixdevo.android.saobei.ui.proceeds.quickPay.contract.BankCardPresenterImpl;
import com.ixdevo.android.saobei.util.BankUtils;
import com.ixdevo.android.saobei.util.DateUtil;
import com.ixdevo.android.saobei.util.DialogUtil;
import com.ixdevo.android.saobei.util.FontHelper;
import com.ixdevo.android.saobei.util.RegularExpressionUtil;
import com.ixdevo.android.saobei.widget.customView.CommonInputView;
import com.ixdevo.android.saobei.widget.pickerview.TimePickerView;
import com.ixdevo.android.saobei.widget.textView.CustomTextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Of the BankCardView callbacks, only the bind result is handled (in onPresenterResult); the two
 * list and card-info callbacks are left empty.
 */
public class ConfirmBankCardFragment extends BaseFragment implements BankCardContract.BankCardView {

    Toolbar toolbar;
    CollapsingToolbarLayout collapsingToolbarLayout;

    CommonInputView cardTypeInput;
    CommonInputView idCardInput;
    CommonInputView validityInput;
    CommonInputView cvvInput;
    CommonInputView phoneNumInput;
    CustomTextView doneButton;
    CheckBox agreementCheckBox;
    CustomTextView agreementText;

    /**
     * All six are read from the arguments in onCreate and stay null without them; authType and
     * cardType are compared as strings such as "2" and "3".
     */
    private String authType, cardHolder, cardNo, bankName, bankCode, cardType;
    private BankCardContract.BankCardPresenter presenter;

    /**
     * Must run only after onViewCreated has looked up every view it touches, because each listener
     * is attached to one of those fields.
     */
    private void bindListeners () {
        // The validity text box is made non-focusable in onViewCreated, so tapping it opens the
        // picker instead of the keyboard.
        validityInput.getEditTextContent().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        cvvInput.getImageViewRight2().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = "安全码是信用卡交易时的一个安全代码\n。它通常是印刷在信用卡背面签名处，\n是斜体字的最后3位数字。安全码用于\n证实付款人在交易时确实拥有该信用卡\n，从而防止信用卡欺诈。";
                ConfirmBankCardFragment.this.showExplainDialog("安全码说明", content, R.mipmap.bankcard_safetyno_sample);
            }
        });
        phoneNumInput.getImageViewRight2().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = "银行预留手机号是办理该银行卡时所填\n写的手机号。没有预留、手机号码忘记\n或者已停用，请联系银行客服更新处理";
                ConfirmBankCardFragment.this.showExplainDialog("银行预留手机号说明", content, R.mipmap.bankcard_phoneno_sample);
            }
        });
        agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebView(Host.H5_QPAY_AGREEMENT, "商户协议");
            }
        });
        // Done performs no work of its own; refreshData decides whether a request is sent.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmBankCardFragment.this.refreshData();
            }
        });
    }

    /**
     * Uses the fragment manager with a fixed tag, so each tap adds a new dialog instance under the
     * same tag.
     */
    private void showExplainDialog (String title, String content, int picResId) {
        ExplainDialog.newInstance(title, content, picResId).show(getFragmentManager(), "BankCardExplainDialogFragment");
    }

    public ConfirmBankCardFragment() {
    }

    /**
     * The keys must match those read in onCreate; cardType must be a numeric string, because
     * onViewCreated passes it to Integer.parseInt.
     */
    public static ConfirmBankCardFragment newInstance(String authType, String cardHolder, String cardNo, String bankName, String bankCode, String cardType) {
        Bundle args = new Bundle();
        args.putString("AUTH_TYPE", authType);
        args.putString("CARD_HOLDER", cardHolder);
        args.putString("CARD_NO", cardNo);
        args.putString("BANK_NAME", bankName);
        args.putString("BANK_CODE", bankCode);
        args.putString("CARD_TYPE", cardType);
        ConfirmBankCardFragment fragment = new ConfirmBankCardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onBoundCardsLoaded(ArrayList<ReqBoundQpayBankCardBean.BoundQpayBankCardItem> cards) {

    }

    @Override
    public void onCardInfo(String result, String authType, String cardNo, String cardType, String bankCode, String bankName) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            authType = getArguments().getString("AUTH_TYPE");
            cardHolder = getArguments().getString("CARD_HOLDER");
            cardNo = getArguments().getString("CARD_NO");
            bankName = getArguments().getString("BANK_NAME");
            bankCode = getArguments().getString("BANK_CODE");
            cardType = getArguments().getString("CARD_TYPE");
        }
    }

    /**
     * Called from onCreateView, so it may only use toolbar and collapsingToolbarLayout, the two
     * views looked up before it; the cast requires an AppCompatActivity host.
     */
    private void initData() {
        ((android.support.v7.app.AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation pops this fragment off the stack.
                pop();
            }
        });
        collapsingToolbarLayout.setTitle(getString(R.string.title_complete_bank_card_info));
        collapsingToolbarLayout.setExpandedTitleColor(getResources().getColor(R.color.black));
        collapsingToolbarLayout.setExpandedTitleTypeface(FontHelper.getNotoSansMedium(_mActivity));
        collapsingToolbarLayout.setContentScrimColor(getResources().getColor(R.color.white));
        collapsingToolbarLayout.setCollapsedTitleTextColor(getResources().getColor(R.color.black));
        collapsingToolbarLayout.setCollapsedTitleTypeface(FontHelper.getNotoSansMedium(_mActivity));
        collapsingToolbarLayout.setBackgroundColor(getResources().getColor(R.color.white));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter receives this fragment as its view and reports back through
        // onPresenterResult.
        presenter = new BankCardPresenterImpl(this);
        View view = inflater.inflate(R.layout.fragment_page_input_bank_card_info, container, false);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        collapsingToolbarLayout = (CollapsingToolbarLayout) view.findViewById(R.id.collapsingToolbarLayout);
        initData();
        return view;
    }

    /**
     * Opens a year-month picker that cannot be dismissed by tapping outside and does not wrap
     * around; it starts at today's date and allows only the current year to 50 years later, e.g.
     * 2030 to 2080.
     */
    private void loadData() {
        hideSoftInput();
        TimePickerView timePickerDialog = new TimePickerView(_mActivity, TimePickerView.Type.ALL, R.layout.pickerview_date_yymm);
        Calendar calendarStart = Calendar.getInstance();
        int startYear = calendarStart.get(Calendar.YEAR);
        timePickerDialog.setRange(startYear, startYear + 50);
        Date dateNow = new Date();
        timePickerDialog.setTime(dateNow);
        timePickerDialog.setCyclic(false);
        timePickerDialog.setCancelable(false);
        timePickerDialog.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // Writes the text through DateUtil.dateToMMyy; refreshData later converts it with
                // BankUtils.turnCardValidYYMM before sending.
                validityInput.getEditTextContent().setText(DateUtil.dateToMMyy(date));

            }
        });

        timePickerDialog.show();
    }

    /**
     * Checks run in a fixed order: CVV, then validity (both only when release_resources() is
     * true), then phone, then the agreement box. The first failure shows a toast and returns
     * without calling the presenter.
     */
    private void refreshData() {
        ReqBindQpayBankCardBean bean = new ReqBindQpayBankCardBean();
        bean.setCard_bank_code(bankCode);
        bean.setCard_bank_name(bankName);
        bean.setCard_type(cardType);

        // When this is false, the CVV and validity rows are hidden and the bean goes out without
        // card_cvv and card_valid.
        if (release_resources()) {
            String cvv = cvvInput.getEditTextContent().getText().toString().trim();
            if (TextUtils.isEmpty(cvv)) {
                showCustomToast("请输入安全码");
                return;
            } else if (!RegularExpressionUtil.isCVV(cvv)) {
                showCustomToast("请输入正确的安全码");
                return;
            } else {
                bean.setCard_cvv(cvv);
            }

            String validity = validityInput.getEditTextContent().getText().toString().trim();
            // The conversion runs before the emptiness check, so the converted value is the one
            // that must be non-empty.
            validity = BankUtils.turnCardValidYYMM(validity);
            if (TextUtils.isEmpty(validity)) {
                showCustomToast("请输入有效期");
                return;
            } else {
                bean.setCard_valid(validity);
            }
        }

        // The phone number is required for every auth type, because this check is outside the
        // release_resources() branch.
        String phoneNum = phoneNumInput.getEditTextContent().getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum)) {
            showCustomToast("请输入银行卡预留手机号");
            return;
        } else if (!RegularExpressionUtil.isPhoneNumber(phoneNum)) {
            showCustomToast(getString(R.string.error_msg_phone_num_format));
            return;
        }

        if (!agreementCheckBox.isChecked()) {
            showCustomToast("请阅读并同意信用卡收款服务协议");
            return;
        }

        bean.setCard_id(cardNo);
        bean.setAccount_name(cardHolder);
        bean.setPhone_no(phoneNum);
        // The certificate ID comes from the merchant data held by BaseApplication, not from an
        // input on this screen.
        bean.setCert_id(BaseApplication.getInstance().getMerchantData().getIdcard());
        bean.setUpgrade_card("0");
        bean.setAuth_mode(authType);

        String model;
        // authType "2" sends model "400"; every other value, null included, sends
        // PaySubType.QUICK_PAYMENT's value.
        if ("2".equals(authType)) {
            model = "400";
        } else {
            model = PaySubType.QUICK_PAYMENT.getValue();
        }
        bean.setModel(model);
        presenter.bindCard(_mActivity, bean);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Card type label: cardType is parsed and used to index PayConst.CARD_TYPE_NAME. For
        // example, "1" with a three-entry array shows "bankName-" plus entry 1. An index at or
        // past the end shows the unknown-type text.
        cardTypeInput = (CommonInputView) view.findViewById(R.id.viewCardType);
        cardTypeInput.getEditTextContent().setEnabled(false);
        int cardIndex = Integer.parseInt(cardType);
        if (cardIndex < PayConst.CARD_TYPE_NAME.length){
            cardTypeInput.getEditTextContent().setText(String.format("%s-%s", bankName, PayConst.CARD_TYPE_NAME[cardIndex]));
        } else {
            cardTypeInput.getEditTextContent().setText("未知卡类型");
        }

        idCardInput = (CommonInputView) view.findViewById(R.id.viewIdCard);
        idCardInput.getEditTextContent().setEnabled(false);
        // Shows the merchant's ID number after masking with BankUtils.getCardid6xxxx4; the field
        // is disabled, so it cannot be edited.
        idCardInput.getEditTextContent().setText(BankUtils.getCardid6xxxx4(BaseApplication.getInstance().getMerchantData().getIdcard()));

        validityInput = (CommonInputView) view.findViewById(R.id.viewValidity);
        // Not focusable, so the only way to set the value is the picker opened by the click
        // listener.
        validityInput.getEditTextContent().setFocusable(false);

        cvvInput = (CommonInputView) view.findViewById(R.id.viewCVV);
        // Allows at most 3 characters and shows the phone keypad; RegularExpressionUtil.isCVV
        // still checks the content on submit.
        cvvInput.getEditTextContent().setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        cvvInput.getEditTextContent().setInputType(InputType.TYPE_CLASS_PHONE);

        phoneNumInput = (CommonInputView) view.findViewById(R.id.viewPhoneNum);
        // Capped at 11 characters; the format is checked by RegularExpressionUtil.isPhoneNumber on
        // submit.
        phoneNumInput.getEditTextContent().setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        phoneNumInput.getEditTextContent().setInputType(InputType.TYPE_CLASS_PHONE);

        agreementCheckBox = (CheckBox) view.findViewById(R.id.checkBoxAgreement);

        agreementText = (CustomTextView) view.findViewById(R.id.tvAgreement);


        doneButton = (CustomTextView) view.findViewById(R.id.tvDone);
        doneButton.setText(R.string.bt_next_precess);
        doneButton.setEnabled(true);

        // Visibility uses the same test as refreshData, so the rows shown match the fields that
        // get validated.
        if (release_resources()) {
            cvvInput.setVisibility(View.VISIBLE);
            validityInput.setVisibility(View.VISIBLE);
        } else {
            cvvInput.setVisibility(View.GONE);
            validityInput.setVisibility(View.GONE);
        }

        // Runs last, after every view it uses has been looked up.
        bindListeners();

    }

    // CVV and validity are only required for auth type 3 with card type 2
    private boolean release_resources() {
        return ("3".equals(authType) && "2".equals(cardType));
    }

    /**
     * Handles only what == 17. Code -1 shows the success dialog; 500 shows a one-button dialog
     * with title and message from the bundle, defaulting to ""; 501 pushes
     * BindCardVerifyCodeFragment with verifyId and phoneNum. Any other code does nothing beyond
     * the superclass.
     */
    @Override
    public void onPresenterResult(int what, int resultCode, Bundle bundle) {
        super.onPresenterResult(what, resultCode, bundle);
        switch (what) {
            case 17:
                switch (resultCode){
                    case -1:
                        new BindingCardResult().showBindResultDialog(ConfirmBankCardFragment.this, _mActivity, getString(R.string.suc_msg_bind_card));
                        break;
                    case 500:
                        DialogUtil.showOneBtnMsgDialog(_mActivity, bundle.getString("title", ""), bundle.getString("message", ""), getString(R.string.btn_know), null);
                        break;
                    case 501:
                        start(BindCardVerifyCodeFragment.newInstance(bundle.getString("verifyId", ""), bundle.getString("phoneNum", "")));
                        break;
                }
                break;
        }
    }

}
