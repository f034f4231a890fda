/*
 * Startup screen that obtains runtime permissions, then tries an automatic login with credentials
 * kept in preferences before deciding where to go. Once permissions are granted,
 * checkNetworkAndLogin confirms connectivity, starts a 20-second timeout, and asks the presenter
 * to check the version and log in with the stored userLoginName and userLoginPwd values. The
 * overridden callbacks then move on to the guide screen, the login screen, or the main activity
 * after push tags are updated. showError and showAccountHint offer retry-or-exit dialogs. Each
 * navigation callback cancels the timeout first, so it cannot later redirect to the login screen.
 */
package com.ixdevo.android.saobei.ui.account;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.android.tpush.XGPushManager;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.ActivityStack;
import com.ixdevo.android.saobei.base.BaseConst;
import com.ixdevo.android.saobei.base.BaseFragment;
import com.ixdevo.android.saobei.ui.SaobeiMainActivity;
import com.ixdevo.android.saobei.ui.login.LoginPresenter;
import com.ixdevo.android.saobei.ui.login.SmsLoginContract;
import com.ixdevo.android.saobei.util.ApkChannelConfig;
import com.ixdevo.android.saobei.util.DialogUtil;
import com.ixdevo.android.saobei.util.Util;
import com.ixdevo.android.saobei.util.commonUtil.CommonCountDownTimer;
import com.ixdevo.android.saobei.util.commonUtil.SharedPreferencesUtil;

public class WelcomeFragment extends BaseFragment implements SmsLoginContract.SmsLoginView {

  /**
   * Created in onCreate and released in onDestroyView.
   */
  SmsLoginContract.SmsLoginPresenter presenter;
  CommonCountDownTimer countDownTimer;

  /**
   * Bound to the host activity in onCreate and used only by requestPermissions.
   */
  com.tbruyelle.rxpermissions2.RxPermissions rxPermissions;

  public static WelcomeFragment newInstance() {

    Bundle args = new Bundle();

    WelcomeFragment fragment = new WelcomeFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.presenter = new LoginPresenter(this);
    this.rxPermissions = new com.tbruyelle.rxpermissions2.RxPermissions(_mActivity);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View v = inflater.inflate(R.layout.fragment_page_welcome, container, false);
    return v;
  }

  /**
   * Lazy initialization starts the permission request, which begins the whole automatic-login
   * chain.
   */
  @Override
  public void onLazyInitView(Bundle savedInstanceState) {
    super.onLazyInitView(savedInstanceState);
    requestPermissions();
  }

  /**
   * The timeout is cancelled before the presenter is released, so a pending expiry cannot start
   * LoginFragment after the view is gone.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    cancelCountDown();
    this.presenter.releaseResources();
  }

  /**
   * The first button finishes every activity in ActivityStack; the second goes to the login screen
   * through refreshData, which also cancels the timeout.
   */
  @Override
  public void showAccountHint(String sub_title) {

    DialogUtil.showTwoBtnMsgDialog(_mActivity, null, sub_title, "退出程序", "重新登录", new
        DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            ActivityStack.finishAllActivities();
          }
        }, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            refreshData();
          }
        });
  }

  /**
   * Stops the timeout before the dialog appears so it cannot fire while the user decides; retry
   * runs the network check and login again, which restarts the timeout.
   */
  @Override
  public void showError(String errorMsg) {
    cancelCountDown();
    DialogUtil.showTwoBtnMsgDialog(_mActivity, null, errorMsg, "退出", "重试", new
        DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            ActivityStack.finishAllActivities();
          }
        }, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            checkNetworkAndLogin();
          }
        });
  }

  /**
   * Opens the guide screen after stopping the timeout.
   */
  @Override
  public void loadData() {
    cancelCountDown();
    start(GuideFragment.newInstance());
  }

  /**
   * Opens LoginFragment after stopping the timeout; the timeout's own expiry also ends here.
   */
  @Override
  public void refreshData() {
    cancelCountDown();
    start(LoginFragment.newInstance());
  }

  /**
   * Same push-tag and account-binding steps as LoginFragment.loadData, followed by launching the
   * main activity with the login action type.
   */
  @Override
  public void initData() {
    cancelCountDown();

    XGPushManager.deleteTag(_mActivity, "login_out");
    XGPushManager.setTag(_mActivity, "login_on");

    String merchantId = SharedPreferencesUtil.getString(_mActivity, "merchantId", "");
    if (!TextUtils.isEmpty(merchantId)) {
      XGPushManager.bindAccount(_mActivity, merchantId);
    }
    SaobeiMainActivity.launch(_mActivity, 0, ApkChannelConfig.ACTION.LOGIN.type);
  }

  /**
   * Without a connection, a dialog's retry button calls this method again, so the check can repeat
   * any number of times; the other button exits. With a connection, the timeout starts before the
   * presenter calls, so a login that never answers still ends in refreshData after 20 seconds.
   */
  private void checkNetworkAndLogin() {
    if (!com.ixdevo.android.leposnetwork.util.Util.checkSystemNetWork(_mActivity.getApplication(), true)) {
      DialogUtil.showTwoBtnMsgDialog(_mActivity, "提示", "无法检测到手机移动网络或WiFi连接，请检查手机网络后重试", "重试", "退出登录", new
          DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              checkNetworkAndLogin();
            }
          }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              Util.exit();
            }
          });
      return;
    }

    startCountDown();
    presenter.checkVersion(ApkChannelConfig.getIMEI());
    // Credentials are read from application-context preferences with empty defaults.
    presenter.loginByVerifyCode(_mActivity, SharedPreferencesUtil.getString(_mActivity
        .getApplicationContext(), "userLoginName", ""),
        SharedPreferencesUtil.getString(_mActivity.getApplicationContext(), "userLoginPwd", ""));
  }

  /**
   * RxPermissions emits one Boolean that is true only when all five permissions are granted. The
   * result is observed on the main thread because it shows dialogs and starts the login chain. A
   * refusal offers to ask again, which calls this method anew, or to exit.
   */
  private void requestPermissions() {
    rxPermissions.request(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission
        .WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE, android
        .Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(new io.reactivex.functions.Consumer<Boolean>() {

          @Override
          public void accept(Boolean result) throws Exception {

            if (result) {
              checkNetworkAndLogin();
            } else {

              DialogUtil.showTwoBtnMsgDialog(_mActivity, getString(R.string
                  .dialog_title_importance), getString(R.string.dialog_msg_please_ensure_permissions),
                  getString(R.string.bt_to_permissions), getString(R.string.bt_exit_app), new
                      DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                          requestPermissions();
                        }
                      }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                          Util.exit();
                        }
                      });
            }

          }
        });
  }

  // 登录超时倒计时
  private void startCountDown() {
    // Interval equals the total duration, and only timeStatus 0 (completion) is handled: it shows
    // a toast and moves to the login screen. The timer is built once and restarted on each retry.
    if (countDownTimer == null) {
      countDownTimer = new CommonCountDownTimer(20000, 20000, new
          CommonCountDownTimer.OnTimeRunCallBack() {
        @Override
        public void onTimeRun(int timeStatus, long timeLeft) {

          if (timeStatus == 0) {
            showCustomToast("用户验证失败，请重新登录");
            refreshData();
          }
        }
      });
    }
    countDownTimer.start();
  }

  private void cancelCountDown() {
    if (countDownTimer != null) {
      countDownTimer.cancel();
    }
  }

  /**
   * Page statistics start on resume and end on pause under the same page name.
   */
  @Override
  public void onResume() {
    super.onResume();
    pagerStatistics(_mActivity, "欢迎页", BaseConst.TRACK_TYPE.START);
  }

  @Override
  public void onPause() {
    super.onPause();
    pagerStatistics(_mActivity, "欢迎页", BaseConst.TRACK_TYPE.END);
  }
}
