/*
 * Sets a new password for a phone number as the last step of a password reset. The phone and
 * verification code arrive as arguments from newInstance. The two inputs are checked locally, and
 * the MD5 of the new password is sent through RetrievePasswordPresenter. The presenter answers
 * through the PasswordView callbacks: initView on success and showError on failure. The presenter
 * is created in onCreateView, started and stopped as the page becomes visible or invisible, and
 * released in onDestroyView.
 */
package com.ixdevo.android.saobei.ui.account;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseConst;
import com.ixdevo.android.saobei.base.BaseFragment;
import com.ixdevo.android.saobei.ui.login.PasswordContract;
import com.ixdevo.android.saobei.ui.login.RetrievePasswordPresenter;
import com.ixdevo.android.saobei.util.MD5;
import com.ixdevo.android.saobei.util.RegularExpressionUtil;
import com.ixdevo.android.saobei.widget.customView.CommonInputView;
import com.ixdevo.android.saobei.widget.customView.TopBar;
import com.ixdevo.android.saobei.widget.textView.CustomTextView;

/**
 * 设置新密码
 */
public class SetNewPasswordFragment extends BaseFragment implements PasswordContract.PasswordView {
    TopBar topBar;
    CommonInputView pwdInput;
    CommonInputView pwdConfirmInput;
    CustomTextView doneButton;

    /**
     * Created in onCreateView. onSupportVisible and onSupportInvisible use it without a null
     * check, so it must exist before they run.
     */
    private PasswordContract.PasswordPresenter presenter;

    /**
     * Both fields stay null if the fragment was created without arguments.
     */
    private String phone;
    private String verifyCode;

    public SetNewPasswordFragment() {
    }

    /**
     * The "PHONE" and "VERIFY_CODE" keys must match the keys read in onCreate.
     */
    public static SetNewPasswordFragment newInstance(String userPhone, String codeToken) {
        Bundle args = new Bundle();
        args.putString("PHONE", userPhone);
        args.putString("VERIFY_CODE", codeToken);

        SetNewPasswordFragment fragment = new SetNewPasswordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Guards against a fragment created through the empty constructor without newInstance.
        if (getArguments() != null) {
            phone = getArguments().getString("PHONE");
            verifyCode = getArguments().getString("VERIFY_CODE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new presenter is made each time the view is created, and onDestroyView releases it.
        presenter = new RetrievePasswordPresenter(this);

        View view = inflater.inflate(R.layout.fragment_page_update_pwd, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        pwdInput = (CommonInputView) view.findViewById(R.id.viewPwd);
        pwdConfirmInput = (CommonInputView) view.findViewById(R.id.viewPwdConfirm);
        doneButton = (CustomTextView) view.findViewById(R.id.tvDone);
        doneButton.setText(R.string.bt_done);
        doneButton.setEnabled(true);
        topBar = (TopBar) view.findViewById(R.id.topBar);
        // The button only runs the checks in initData; the request is sent only if every check
        // passes.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        topBar.setOnTopClickListener(new TopBar.OnTopClickListener() {
            @Override
            public void onLeftClick(View v) {
                pop();
            }

            @Override
            public void onRightClick(View v) {
            }
        });
        //增加校验，最多只允许输入20位
        pwdInput.getEditTextContent().setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        // Both fields accept at most 20 characters, the same upper limit named by the
        // isRangerPasswordMax20 check.
        pwdConfirmInput.getEditTextContent().setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

        // Masks both fields as password input.
        pwdInput.getEditTextContent().setTransformationMethod(PasswordTransformationMethod.getInstance());
        pwdConfirmInput.getEditTextContent().setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    /**
     * Both inputs are trimmed, so leading and trailing spaces are never part of the password.
     */
    private void initData() {
        String pwdNew = pwdInput.getEditTextContent().getText().toString().trim();
        String pwdConfirm = pwdConfirmInput.getEditTextContent().getText().toString().trim();

        String errTips;
        // The checks run in order, and only the first failing one shows its toast. For example,
        // "abc123" and "abc124" fail the equality check, so the format check is never reached.
        if (TextUtils.isEmpty(pwdNew)) {
            errTips = getString(R.string.err_msg_input_new_pwd);
            showCustomToast(errTips);
        } else if (TextUtils.isEmpty(pwdConfirm)) {
            errTips = getString(R.string.err_msg_input_new_pwd_agin);
            showCustomToast(errTips);
        } else if (!pwdNew.equals(pwdConfirm)) {
            errTips = getString(R.string.err_msg_pwd_confirm_fail);
            showCustomToast(errTips);
        } else if (!RegularExpressionUtil.isRangerPasswordMax20(pwdNew)) {
            errTips = getString(R.string.tips_new_pwd);
            showCustomToast(errTips);
        } else {
            // The progress indicator is shown just before the request; the presenter's callbacks
            // are the only path back.
            showProcess();
            // Only the MD5 of the password is sent, together with the phone and verification code
            // from the arguments.
            presenter.retrievePassword(phone, verifyCode, MD5.md5(pwdNew));
        }
    }

    /**
     * Success callback from the presenter: it asks the user to log in again and starts
     * LoginFragment with launch mode 2.
     */
    @Override
    public void initView() {
        showCustomToast("修改密码成功，请重新登录");
        start(LoginFragment.newInstance(), 2);
    }

    /**
     * Shows the presenter's error text as a toast.
     */
    @Override
    public void showError(String errorMsg) {
        showCustomToast(errorMsg);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Checked for null because the view may be destroyed on a path where onCreateView did not
        // assign the presenter.
        if (null != presenter) {
            presenter.releaseResources();
        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Stops the presenter whenever this page is hidden by another page.
        presenter.onStop();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Hides the soft keyboard each time the page becomes visible, then restarts the presenter.
        hideSoftInput();
        presenter.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        pagerStatistics(_mActivity, "设置新密码", BaseConst.TRACK_TYPE.END);
    }

    @Override
    public void onResume() {
        super.onResume();
        pagerStatistics(_mActivity, "设置新密码", BaseConst.TRACK_TYPE.START);
    }
}
