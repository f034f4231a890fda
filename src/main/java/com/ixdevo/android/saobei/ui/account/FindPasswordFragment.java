/*
 * First step of password recovery: the user enters a phone number, asks for a verification code,
 * then moves to SetNewPasswordFragment with the number and code. A VerifyCodePresenter created in
 * onCreateView sends the request and is started and stopped as the fragment becomes visible or
 * hidden. The send-code button on the code input is enabled only while the phone field holds
 * eleven characters. After a successful request, a 60-second timer built in onLazyInitView
 * disables the button and shows the seconds left. Phone and code are validated only on submit.
 */
package com.ixdevo.android.saobei.ui.account;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseConst;
import com.ixdevo.android.saobei.base.BaseFragment;
import com.ixdevo.android.saobei.ui.login.LoginContract;
import com.ixdevo.android.saobei.ui.login.VerifyCodePresenter;
import com.ixdevo.android.saobei.util.RegularExpressionUtil;
import com.ixdevo.android.saobei.util.commonUtil.CommonCountDownTimer;
import com.ixdevo.android.saobei.widget.customView.CommonInputView;
import com.ixdevo.android.saobei.widget.customView.TopBar;
import com.ixdevo.android.saobei.widget.textView.CustomTextView;

public class FindPasswordFragment extends BaseFragment implements View.OnClickListener, LoginContract.LoginView {
    private CommonCountDownTimer countDownTimer;
    private LoginContract.LoginPresenter presenter;

    TopBar topBar;
    CommonInputView phoneInput, codeInput;
    CustomTextView doneButton;

    public FindPasswordFragment() {
    }

    public static FindPasswordFragment newInstance() {
        Bundle args = new Bundle();
        FindPasswordFragment fragment = new FindPasswordFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created before the view exists, so the visibility callbacks below always have a
        // presenter to start and stop.
        presenter = new VerifyCodePresenter(this);
        return inflater.inflate(R.layout.fragment_page_find_pwd, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        phoneInput = (CommonInputView) view.findViewById(R.id.viewPhoneNum);
        codeInput = (CommonInputView) view.findViewById(R.id.viewVerifyCode);
        doneButton = (CustomTextView) view.findViewById(R.id.tvDone);
        doneButton.setText(R.string.bt_next_precess);
        doneButton.setEnabled(true);
        topBar = (TopBar) view.findViewById(R.id.topBar);
        phoneInput.getEditTextContent().setInputType(InputType.TYPE_CLASS_PHONE);
        // The 11-character limit matches the length test in loadData that enables the send-code
        // button.
        phoneInput.getEditTextContent().setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        codeInput.getTextViewRight2().setText(R.string.bt_send_verify_code);
        codeInput.getEditTextContent().setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        codeInput.getTextViewRight2().setVisibility(View.VISIBLE);
        codeInput.getTextViewRight2().setTextColor(getResources().getColorStateList(R.color.userlogin_send_verify_code_selecter));
        // Starts disabled; the phone-field watcher added in loadData turns it on.
        codeInput.getTextViewRight2().setEnabled(false);
        codeInput.getTextViewRight2().setOnClickListener(this);
        doneButton.setOnClickListener(this);
        // Both calls use the views found above, so they must run after the lookups.
        refreshData();
        loadData();


    }

    private void loadData() {

        phoneInput.getEditTextContent().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Only the length counts here; the phone-number format is checked later in
                // submitForm.
                if (s.length() == 11) {
                    codeInput.getTextViewRight2().setEnabled(true);
                } else {
                    codeInput.getTextViewRight2().setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    private void refreshData() {
        topBar.setOnTopClickListener(new TopBar.OnTopClickListener() {
            @Override
            public void onLeftClick(View clickView) {
                // Pops this fragment and returns to the previous one in the stack.
                pop();
            }

            @Override
            public void onRightClick(View clickView) {

            }
        });
    }

    @Override

    public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tvRight2:
                    // The send-code button routes to releaseResources, which requests the code.
                    releaseResources();
                    break;
                case R.id.tvDone:
                    submitForm();
                    break;
                default:
                    break;
            }
    }

    /**
     * Requests a code for the trimmed phone number, or shows a toast and sends nothing if it is
     * empty. The countdown does not start here; it starts in initData.
     */
    private void releaseResources() {
        //请求验证码
        String phoneNumStr = phoneInput.getEditTextContent().getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumStr)) {
            showCustomToast(getString(R.string.error_msg_phone_num_null));
            return;
        }
        presenter.requestVerifyCode(phoneNumStr);
    }

    private void submitForm() {
        // 0 means no error. Android resource ids are positive, so any value above 0 is a string id
        // to show.
        int errorCode = 0;
        String phoneNumStr = phoneInput.getEditTextContent().getText().toString().trim();
        String verifyCodeStr = codeInput.getEditTextContent().getText().toString().trim();
        // The checks run in order and the first failure wins: empty phone, then empty code, then
        // phone format. For example, an empty phone with an empty code reports only the phone.
        if (TextUtils.isEmpty(phoneNumStr)) {
            errorCode = R.string.error_msg_phone_num_null;
        } else if (TextUtils.isEmpty(verifyCodeStr)) {
            errorCode = R.string.error_msg_verify_code_null;
        } else if (!RegularExpressionUtil.isPhoneNumber(phoneNumStr)) {
            errorCode = R.string.error_msg_phone_num_format;
        }

        if (errorCode > 0) {
            showCustomToast(getString(errorCode));
            return;
        }
        goToReset(phoneNumStr, verifyCodeStr);
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Pairs with onStart in onSupportVisible, so the presenter runs only while this page is
        // visible.
        presenter.onStop();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        hideSoftInput();
        presenter.onStart();
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The timer runs for 60 000 ms with one tick each 1000 ms.
        countDownTimer = new CommonCountDownTimer(60 * 1000, 1000, new CommonCountDownTimer.OnTimeRunCallBack() {
            @Override
            public void onTimeRun(int type, long millisUntilFinished) {
                //1：倒计时中，0：倒计时结束
                switch (type) {
                    case 1:
                        codeInput.getTextViewRight2().setEnabled(false);
                        // Shows whole seconds left; for example, 42 500 ms left displays "42s".
                        codeInput.getTextViewRight2().setText(String.format("%ss", String.valueOf(millisUntilFinished / 1000)));
                        break;
                    case 0:
                        // When the timer ends, the button is re-enabled whatever the phone field
                        // holds.
                        codeInput.getTextViewRight2().setEnabled(true);
                        codeInput.getTextViewRight2().setText(R.string.bt_send_verify_code);
                        break;
                }
            }
        });
    }

    //界面跳转

    public void goToReset(String phoneNum, String code) {
        // Pushes the reset page on top of this one, passing the number and code on.
        start(SetNewPasswordFragment.newInstance(phoneNum, code));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without the cancel, a running timer would keep calling onTimeRun on the views of a
        // destroyed layout.
        if (presenter != null) {
            presenter.detachView();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // START here pairs with END in onPause under the same page name.
        pagerStatistics(_mActivity, "找回密码", BaseConst.TRACK_TYPE.START);
    }

    @Override
    public void onPause() {
        super.onPause();
        pagerStatistics(_mActivity, "找回密码", BaseConst.TRACK_TYPE.END);
    }

    @Override
    public void initData() {
        // Confirms with a toast and starts the countdown. The null check covers a call before
        // onLazyInitView has built the timer.
        showCustomToast("发送验证码成功");
        if (null != countDownTimer) {
            countDownTimer.start();
        }
    }
}
