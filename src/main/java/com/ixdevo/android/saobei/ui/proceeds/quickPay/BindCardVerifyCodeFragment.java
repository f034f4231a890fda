/*
 * Lets the user enter the SMS verification code for binding a bank card, then sends it to a
 * BankCardContract presenter and reacts to the presenter's callbacks. newInstance stores verifyId
 * and the phone number as arguments, and onCreate reads them back. onViewCreated then builds the
 * code input, the masked-phone tip and a 60-second resend countdown, which starts at once. The
 * done button checks the code locally and calls checkBindVerifyCode, and the resend label calls
 * resendBindVerifyCode. onPresenterResult branches on action 19 (send code) and 17 (check
 * binding), and restarts the countdown after a successful resend.
 */
package com.ixdevo.android.saobei.ui.proceeds.quickPay;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevo.android.qpayappdo.bean.ReqBoundQpayBankCardBean;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseFragment;
import com.ixdevo.android.saobei.ui.proceeds.quickPay.contract.BankCardContract;
import com.ixdevo.android.saobei.ui.proceeds.quickPay.contract.BankCardPresenterImpl;
import com.ixdevo.android.saobei.util.DialogUtil;
import com.ixdevo.android.saobei.util.StringUtil;
import com.ixdevo.android.saobei.util.commonUtil.CommonCountDownTimer;
import com.ixdevo.android.saobei.widget.customView.CommonInputView;
import com.ixdevo.android.saobei.widget.customView.TopBar;
import com.ixdevo.android.saobei.widget.textView.CustomTextView;

import java.util.ArrayList;

/**
 * 绑定银行卡验证码校验页面
 */
public class BindCardVerifyCodeFragment extends BaseFragment implements BankCardContract.BankCardView {

    TopBar topBar;//顶部条

    CommonInputView verifyCodeInput;

    CustomTextView tipsText;

    CustomTextView doneButton;

    /**
     * Created in onCreateView and released in onDestroyView, so it exists only while the view
     * does.
     */
    private BankCardContract.BankCardPresenter presenter;

    /**
     * Read from the arguments and passed to both the resend call and the check call, tying them to
     * the same binding attempt.
     */
    private String verifyId;
    private String phoneNum;

    /**
     * Built in onViewCreated and started there, then started again after each successful resend.
     */
    private CommonCountDownTimer countDownTimer;

    /**
     * The keys "verifyId" and "PHONE_NUM" must match the ones onCreate reads, or both fields stay
     * null.
     */
    public static BindCardVerifyCodeFragment newInstance(String verifyId, String phoneNum) {
        Bundle bundle = new Bundle();
        bundle.putString("verifyId", verifyId);
        bundle.putString("PHONE_NUM", phoneNum);
        BindCardVerifyCodeFragment fragment = new BindCardVerifyCodeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Must run after onViewCreated has looked up topBar, verifyCodeInput and doneButton, because
     * it dereferences all three.
     */
    private void bindListeners(){
        topBar.setOnTopClickListener(new TopBar.OnTopClickListener() {
            @Override
            public void onLeftClick(View v) {
                pop();
            }

            @Override
            public void onRightClick(View v) {

            }
        });

        verifyCodeInput.getTextViewRight2().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The send/resend label calls presenter.resendBindVerifyCode with "0" and verifyId. It is
                // only clickable once the countdown reaches stage 0.
                presenter.resendBindVerifyCode(_mActivity, "0", verifyId);
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitVerifyCode();
            }
        });
    }

    /**
     * The code is trimmed, and an empty result shows a toast without any request. Length is
     * limited only by the 8-character filter on the field, and there is no format check here.
     */
    private void submitVerifyCode(){
        String verifyCode = verifyCodeInput.getEditTextContent().getText().toString().trim();
        if(TextUtils.isEmpty(verifyCode)){
            showCustomToast(getString(R.string.error_msg_verify_code_null));
            return;
        }
        presenter.checkBindVerifyCode(_mActivity, verifyId, verifyCode);
    }

    /**
     * Required by BankCardView, but this page only sends and checks codes, so card data callbacks
     * are ignored.
     */
    @Override
    public void onCardInfo(String cardId, String cardPhoneNo, String cardCvv, String cardValidity, String cardType, String cardName){

    }

    @Override
    public void onBoundCardsLoaded(ArrayList<ReqBoundQpayBankCardBean.BoundQpayBankCardItem> boundCards) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null, and the null phone number is still passed to
        // mobileSecretFormat for the tip.
        if(getArguments() != null){
            verifyId = getArguments().getString("verifyId");
            phoneNum = getArguments().getString("PHONE_NUM");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The presenter is created before the view is inflated, so the listeners bound in
        // onViewCreated can already use it.
        presenter = new BankCardPresenterImpl(this);
        View view = inflater.inflate(R.layout.fragment_page_binding_card_verify_code, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        topBar = (TopBar)view.findViewById(R.id.topBar);

        verifyCodeInput = (CommonInputView)view.findViewById(R.id.viewVerifyCode);
        verifyCodeInput.setRight2Text(getString(R.string.bt_send_verify_code));
        // TYPE_CLASS_PHONE brings up a numeric keypad, and the filter on the next line caps input
        // at 8 characters.
        verifyCodeInput.getEditTextContent().setInputType(InputType.TYPE_CLASS_PHONE);
        verifyCodeInput.getEditTextContent().setFilters(new InputFilter[] {new InputFilter.LengthFilter(8)});
        verifyCodeInput.getTextViewRight2().setVisibility(View.VISIBLE);
        verifyCodeInput.getTextViewRight2().setTextColor(getResources().getColorStateList(R.color.userlogin_send_verify_code_selecter));
        // The label starts disabled and stays so until the countdown reports stage 0.
        verifyCodeInput.getTextViewRight2().setEnabled(false);

        tipsText = (CustomTextView)view.findViewById(R.id.tvTips);
        tipsText.setText(getString(R.string.title_binding_card_verify_code_check_tips, StringUtil.mobileSecretFormat(phoneNum)));

        doneButton = (CustomTextView)view.findViewById(R.id.tvDone);
        doneButton.setText(R.string.bt_done);
        doneButton.setEnabled(true);

        bindListeners();

        // The countdown runs for 60 000 ms with 1 000 ms ticks. At 42 000 ms remaining, stage 1
        // shows "42s" with the label disabled, and stage 0 enables it as a resend button.
        countDownTimer = new CommonCountDownTimer(60 * 1000, 1000, new CommonCountDownTimer.OnTimeRunCallBack() {
            @Override
            public void onTimeRun(int stage, long millisUntilFinished) {
                // 1：倒计时中，0：倒计时结束
                if (stage == 1) {
                    verifyCodeInput.getTextViewRight2().setEnabled(false);
                    verifyCodeInput.getTextViewRight2().setText(String.format("%ss", String.valueOf(millisUntilFinished / 1000)));
                } else if (stage == 0) {
                    verifyCodeInput.getTextViewRight2().setEnabled(true);
                    verifyCodeInput.getTextViewRight2().setText(R.string.bt_resend_verify_code);
                }
            }
        });

        // Starting here keeps resend disabled for the first 60 seconds the page is shown.
        countDownTimer.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops tick callbacks from touching views that onDestroyView has just
        // released.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        presenter.releaseResources();
    }

    @Override
    public void onPresenterResult(int action, int statusCode, Bundle bundle) {
        super.onPresenterResult(action, statusCode, bundle);
        // 19：发送验证码，17：校验绑卡
        if(action == 19){
            // A status of -1 means success. Status 500 shows RESULT_MSG from the bundle, and any
            // other status gets no handling here.
            if (statusCode == -1) {
                showCustomToast(getString(R.string.suc_msg_verify_send));
                //设置重发倒计时
                if(countDownTimer != null){
                    // Restarting disables the label again for another 60 seconds.
                    countDownTimer.start();
                }
            }
            else if(statusCode == 500){
                showCustomToast(bundle.getString("RESULT_MSG"));
            }
        }
        else if(action == 17){
            if (statusCode == -1) {
                // On a successful check, BindingCardResult shows the success dialog and decides
                // what happens next.
                new BindingCardResult().showBindResultDialog(this, _mActivity, getString(R.string.suc_msg_bind_card));
            }
            else if(statusCode == 500){
                // Status 500 shows a fixed error message, and its only button pops this page.
                DialogUtil.showOneBtnMsgDialog(_mActivity, null, getString(R.string.err_msg_bind_card_info), getString(R.string.btn_know),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                pop();
                            }
                        });
            }
            else if(statusCode == 0){
                // Status 0 keeps the page open so the user can retry, showing RESULT_MSG or an
                // empty message if it is missing.
                DialogUtil.showOneBtnMsgDialog(_mActivity, getString(R.string.err_msg_check_verify_code),
                        bundle.getString("RESULT_MSG", ""), getString(R.string.btn_know), null);
            }
        }
    }
}
