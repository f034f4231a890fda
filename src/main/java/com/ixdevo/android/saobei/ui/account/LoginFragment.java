/*
 * Login screen with two modes that share the same two input rows: username plus password, or
 * account plus SMS verification code. switchLoginMode sets the titles, length limits, masking and
 * side buttons of both rows, then refills the first row from stored values. The text watchers keep
 * the submit button enabled only while both rows hold non-blank text. Submission and code requests
 * go to the AccountLoginPresenter, which is created in onCreateView and released in onDestroyView.
 * The other overridden callbacks open registration in a web page, enter the main activity, and run
 * the 60-second resend countdown.
 */
package com.ixdevo.android.saobei.ui.account;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.android.tpush.XGPushManager;
import com.ixdevo.android.qpayappdo.codec.H5HostEncode;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseConst;
import com.ixdevo.android.saobei.base.BaseFragment;
import com.ixdevo.android.saobei.ui.SaobeiMainActivity;
import com.ixdevo.android.saobei.ui.login.AccountLoginContract;
import com.ixdevo.android.saobei.ui.login.AccountLoginPresenterImpl;
import com.ixdevo.android.saobei.util.ApkChannelConfig;
import com.ixdevo.android.saobei.util.MD5;
import com.ixdevo.android.saobei.util.Util;
import com.ixdevo.android.saobei.util.commonUtil.CommonCountDownTimer;
import com.ixdevo.android.saobei.util.commonUtil.SharedPreferencesUtil;
import com.ixdevo.android.saobei.widget.customView.CommonInputView;
import com.ixdevo.android.saobei.widget.customView.TopBar;
import com.ixdevo.android.saobei.widget.textView.CustomTextView;

public class LoginFragment extends BaseFragment implements View.OnClickListener,
    AccountLoginContract.AccountLoginView {

  /**
   * View references found in onViewCreated; they are null before that, so any method that touches
   * them must run after it.
   */
  TopBar topBar;
  CommonInputView userNameInput;
  CommonInputView pwdInput;
  CustomTextView verifyCodeLoginText;
  CustomTextView findPwdText;
  CustomTextView doneText;

  private AccountLoginContract.AccountLoginPresenter presenter;
  /**
   * Created on the first startCountDown and reused on later starts; cancelled on a switch back to
   * password mode and in onDestroyView.
   */
  private CommonCountDownTimer countDownTimer;
  /**
   * Current mode, read by the text watchers, onClick and doLogin; true means username and
   * password, false means verification code.
   */
  private boolean passwordLoginMode = true;

  /**
   * Does nothing when no countdown has been started yet, since the timer exists only after the
   * first startCountDown.
   */
  public void cancelCountDown() {
    if (countDownTimer != null) {
      countDownTimer.cancel();
    }
  }

  /**
   * Triggered from the top bar's right-hand button wired in bindListeners; the page address comes
   * from H5HostEncode with a fixed argument, and the page is titled with the register string.
   */
  @Override
  public void initData() {
    // 打开注册页面
    openWebView(H5HostEncode.buildUserRegister(String.valueOf(1050)), getString(R.string.register));
  }

  /**
   * Moves the device from the logged-out push tag to the logged-in one and binds the push account
   * to the stored merchantId when there is one. It then launches the main activity with the login
   * action type.
   */
  @Override
  public void loadData() {
    XGPushManager.deleteTag(_mActivity, "login_out");
    XGPushManager.setTag(_mActivity, "login_on");

    // With an empty default, a missing merchantId skips account binding rather than binding a
    // blank account.
    String merchantId = SharedPreferencesUtil.getString(_mActivity, "merchantId", "");
    if (!TextUtils.isEmpty(merchantId)) {
      XGPushManager.bindAccount(_mActivity, merchantId);
    }
    SaobeiMainActivity.launch(_mActivity, 0, ApkChannelConfig.ACTION.LOGIN.type);
  }

  /**
   * Opens the password-recovery screen; onClick calls it from the find-password link.
   */
  public void refreshData() {
    start(FindPasswordFragment.newInstance());
  }

  public static LoginFragment newInstance() {

    Bundle args = new Bundle();

    LoginFragment fragment = new LoginFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Blanks the stored userLoginPwd entry every time this fragment is created; WelcomeFragment
    // reads the same key for its automatic login.
    SharedPreferencesUtil.putString(_mActivity, "userLoginPwd", "");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Created here rather than in onCreate, so a new presenter is built with each new view;
    // onDestroyView releases it.
    presenter = new AccountLoginPresenterImpl(this);
    return inflater.inflate(R.layout.fragment_page_userlogin, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    topBar = view.findViewById(R.id.topBar);
    // Removing the left image removes the back control; back presses go to onBackPressedSupport,
    // which exits the app.
    topBar.setImageViewLeft(null);
    topBar.setTextViewRight(getString(R.string.register));
    userNameInput = view.findViewById(R.id.viewUserName);
    pwdInput = view.findViewById(R.id.viewPwd);
    verifyCodeLoginText = view.findViewById(R.id.tvVerifyCodeLogin);
    findPwdText = view.findViewById(R.id.tvFindPwd);
    doneText = view.findViewById(R.id.tvDone);
    doneText.setText(R.string.bt_login);
    doneText.setOnClickListener(this);
    verifyCodeLoginText.setOnClickListener(this);
    findPwdText.setOnClickListener(this);
    userNameInput.setEditTextDelEnable(true);
    pwdInput.setEditTextDelEnable(true);
    // Watchers are attached before switchLoginMode, so the text it writes into both rows already
    // updates the submit and send-code buttons.
    bindListeners();
    switchLoginMode(passwordLoginMode);
  }

  private void bindListeners() {
    topBar.setOnTopClickListener(new TopBar.OnTopClickListener() {
      @Override
      public void onLeftClick(View view) {
      }

      @Override
      public void onRightClick(View view) {
        initData();
      }
    });
    userNameInput.getEditTextContent().addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count,
                                    int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before,
                                int count) {
        // Runs on every edit of the first row. In verification-code mode it also enables the
        // send-code button only while the row is non-empty: typing the first digit enables it and
        // deleting the last one disables it.
        updateDoneButton();

        if (!passwordLoginMode) {
          pwdInput.getTextViewRight2().setEnabled(!TextUtils.isEmpty(s));
        }
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
    pwdInput.getEditTextContent().addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count,
                                    int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before,
                                int count) {
        updateDoneButton();

        // The show/hide toggle appears only in password mode, and only while the field holds at
        // least one character.
        if (passwordLoginMode) {
          pwdInput.getTextViewRight().setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
        }
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
  }

  /**
   * Both rows are trimmed before the emptiness test, so a row holding only spaces keeps the button
   * disabled.
   */
  private void updateDoneButton() {
    doneText.setEnabled(
        !TextUtils.isEmpty(userNameInput.getEditTextContent().getText().toString().trim())
            && !TextUtils
            .isEmpty(pwdInput.getEditTextContent().getText().toString().trim()));
  }

  /**
   * The mode is stored first because the setText calls below fire the text watchers, which branch
   * on passwordLoginMode. Both rows are cleared before the new configuration is applied.
   */
  public void switchLoginMode(boolean passwordMode) {
    passwordLoginMode = passwordMode;

    userNameInput.getEditTextContent().setText("");
    userNameInput.getTextViewTitle()
        .setText(passwordLoginMode ? R.string.title_username : R.string.title_verify_code_login);
    userNameInput.getEditTextContent().setInputType(InputType.TYPE_CLASS_TEXT);
    // The first row is capped at 32 characters in either mode; the second row allows 32 for a
    // password but 8 for a verification code.
    userNameInput.getEditTextContent().setFilters(passwordLoginMode ? new InputFilter[]{
        new InputFilter.LengthFilter(32)} : new InputFilter[]{
        new InputFilter.LengthFilter(32)});

    pwdInput.getEditTextContent().setText("");
    pwdInput.getTextViewTitle()
        .setText(passwordLoginMode ? R.string.title_pwd : R.string.title_verify_code);
    pwdInput.getEditTextContent().setFilters(passwordLoginMode ? new InputFilter[]{
        new InputFilter.LengthFilter(32)} : new InputFilter[]{
        new InputFilter.LengthFilter(8)});
    // Password mode masks the input; code mode shows it as plain text.
    pwdInput.getEditTextContent()
        .setTransformationMethod(
            passwordLoginMode ? PasswordTransformationMethod.getInstance()
                : HideReturnsTransformationMethod.getInstance());
    pwdInput.getTextViewRight2().setVisibility(passwordLoginMode ? View.GONE : View.VISIBLE);
    verifyCodeLoginText
        .setText(passwordLoginMode ? R.string.bt_verify_code_login : R.string.bt_normal_login);
    findPwdText.setVisibility(passwordLoginMode ? View.VISIBLE : View.GONE);

    // Focus returns to the first row after every switch.
    if (!userNameInput.getEditTextContent().isFocused()) {
      userNameInput.getEditTextContent().requestFocus();
    }

    // Password mode prefills the stored username and stops any running countdown; code mode
    // prefills the stored mobile number instead.
    if (passwordLoginMode) {
      userNameInput.getEditTextContent().setText(SharedPreferencesUtil
          .getString(_mActivity, "userLoginName"));
      pwdInput.getTextViewRight().setText(R.string.bt_visible);
      pwdInput.getTextViewRight().setOnClickListener(this);
      cancelCountDown();
    } else {
      pwdInput.getTextViewRight2().setText(R.string.bt_send_verify_code);
      pwdInput.getTextViewRight2()
          .setTextColor(getResources().getColorStateList(R.color.userlogin_send_verify_code_selecter));
      // The send-code button is disabled before the stored mobile is written below. That setText
      // fires the watcher, which enables the button again when the stored value is non-empty.
      pwdInput.getTextViewRight2().setEnabled(false);
      pwdInput.getTextViewRight2().setOnClickListener(this);
      pwdInput.getTextViewRight().setVisibility(View.GONE);
      userNameInput.getEditTextContent().setText(
          SharedPreferencesUtil.getString(_mActivity, "userLoginMobile"));
    }
  }

  /**
   * The countdown callback writes into pwdInput, so it is cancelled here together with the
   * presenter's resources when the view is torn down.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (this.presenter != null) {
      this.presenter.releaseResources();
    }
    if (countDownTimer != null) {
      countDownTimer.cancel();
    }
  }

  /**
   * Consumes the back press and exits the whole app instead of returning to a previous screen.
   */
  @Override
  public boolean onBackPressedSupport() {
    Util.exitApp(_mActivity);
    return true;
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.tvVerifyCodeLogin) {
      switchLoginMode(!passwordLoginMode);

    } else if (id == R.id.tvFindPwd) {
      refreshData();

    } else if (id == R.id.tvDone) {
      doLogin(passwordLoginMode);

    } else if (id == R.id.tvRight) {
      // The argument is true while the field is masked, so one click reveals the text and the next
      // click masks it again. The right-side views of the password row get this listener in
      // switchLoginMode.
      togglePwdVisibility(pwdInput.getEditTextContent().getTransformationMethod() == PasswordTransformationMethod.getInstance());

    } else if (id == R.id.tvRight2) {
      // Only asks the presenter to check the account; the countdown is not started here but
      // through the overridden startCountDown.
      sendVerifyCode();

    }
  }

  // 倒计时按钮
  @Override
  public void startCountDown() {
    // A 60-second countdown that ticks every second. While running (timeStatus 1) the send button
    // stays disabled and shows the whole seconds left; for example, timeLeft 42000 shows 42s. When
    // finished (timeStatus 0) the button is enabled again with its original label. The timer is
    // built once and restarted on later calls.
    if (countDownTimer == null) {
      countDownTimer = new CommonCountDownTimer(60000, 1000,
          new CommonCountDownTimer.OnTimeRunCallBack() {
            @Override
            public void onTimeRun(int timeStatus, long timeLeft) {
              if (timeStatus == 1) {
                pwdInput.getTextViewRight2().setEnabled(false);
                pwdInput.getTextViewRight2()
                    .setText(String.format("%ss", String.valueOf(timeLeft / 1000)));
              } else if (timeStatus == 0) {
                pwdInput.getTextViewRight2().setEnabled(true);
                pwdInput.getTextViewRight2().setText(R.string.bt_send_verify_code);
              }
            }
          });
    }
    countDownTimer.start();
  }

  /**
   * Checks the trimmed rows in order and stops at the first empty one with a toast. In password
   * mode the password goes through MD5.md5 before reaching the presenter; a verification code is
   * sent as typed, after trimming.
   */
  private void doLogin(boolean passwordMode) {
    if (passwordMode) {
      String name = userNameInput.getEditTextContent().getText().toString().trim();
      String pwd = pwdInput.getEditTextContent().getText().toString().trim();
      if (TextUtils.isEmpty(name)) {
        showCustomToast(getString(R.string.error_msg_username_null));
        return;
      }
      if (TextUtils.isEmpty(pwd)) {
        showCustomToast(getString(R.string.error_msg_pwd_null));
        return;
      }
      presenter.login(_mActivity, name, MD5.md5(pwd));
    } else {
      String mobile = userNameInput.getEditTextContent().getText().toString().trim();
      String verifyCode = pwdInput.getEditTextContent().getText().toString().trim();
      if (TextUtils.isEmpty(mobile)) {
        showCustomToast(getString(R.string.error_msg_phone_num_null));
        return;
      }
      if (TextUtils.isEmpty(verifyCode)) {
        showCustomToast(getString(R.string.error_msg_verify_code_null));
        return;
      }
      presenter.loginByVerifyCode(_mActivity,
          userNameInput.getEditTextContent().getText().toString().trim(), verifyCode);
    }
  }

  /**
   * Requires a non-empty first row before asking the presenter to check the account.
   */
  private void sendVerifyCode() {
    String account = userNameInput.getEditTextContent().getText().toString().trim();
    if (TextUtils.isEmpty(account)) {
      showCustomToast("请输入手机号或用户名");
      return;
    }
    presenter.checkAccount(_mActivity, account);
  }

  /**
   * isShow true switches to plain text and labels the toggle for hiding; false masks the text
   * again. The cursor is then placed after the last character.
   */
  private void togglePwdVisibility(boolean isShow) {
    pwdInput.getTextViewRight()
        .setText(isShow ? R.string.bt_invisible : R.string.bt_visible);
    pwdInput.getEditTextContent()
        .setTransformationMethod(
            isShow ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
    pwdInput.getEditTextContent().setSelection(pwdInput.getEditTextContent().getText().length());
  }

  /**
   * Each time the screen becomes visible, the keyboard is hidden and the presenter is notified;
   * both this and onSupportInvisible rely on the presenter built in onCreateView.
   */
  @Override
  public void onSupportVisible() {
    super.onSupportVisible();
    hideSoftInput();
    presenter.onVisible();
  }

  @Override
  public void onSupportInvisible() {
    super.onSupportInvisible();
    presenter.refreshData();
  }

  /**
   * Page statistics start on resume and end on pause under the same page name, so the two labels
   * have to match.
   */
  @Override
  public void onResume() {
    super.onResume();
    pagerStatistics(_mActivity, "用户登录", BaseConst.TRACK_TYPE.START);
  }

  @Override
  public void onPause() {
    super.onPause();
    pagerStatistics(_mActivity, "用户登录", BaseConst.TRACK_TYPE.END);
  }
}
