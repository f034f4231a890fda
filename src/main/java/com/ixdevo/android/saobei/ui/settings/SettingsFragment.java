/*
 * Shows the settings page with rows for changing the password and opening the about page. It also
 * has a logout button that asks for confirmation, then clears login state and starts the login
 * screen. onViewCreated binds every view first, then loadData sets up the top bar and initData
 * attaches the click listeners. The top bar title also serves as the page name sent to
 * pagerStatistics, with a START event on resume and an END event on pause.
 */
package com.ixdevo.android.saobei.ui.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.android.tpush.XGPushManager;
import com.ixdevo.android.qpayappdo.LeposHelper;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseApplication;
import com.ixdevo.android.saobei.base.BaseConst;
import com.ixdevo.android.saobei.base.BaseFragment;
import com.ixdevo.android.saobei.base.GlobalDataHolder;
import com.ixdevo.android.saobei.ui.account.LoginFragment;
import com.ixdevo.android.saobei.util.DialogUtil;
import com.ixdevo.android.saobei.util.commonUtil.SharedPreferencesUtil;
import com.ixdevo.android.saobei.widget.customView.CommonSelectInputView;
import com.ixdevo.android.saobei.widget.customView.TopBar;
import com.ixdevo.android.saobei.widget.textView.CustomTextView;

public class SettingsFragment extends BaseFragment {

    TopBar topBar;
    CommonSelectInputView modifyPwdView;
    CommonSelectInputView safeEmailView;
    CommonSelectInputView aboutAppView;
    CustomTextView logoutButton;

    public static SettingsFragment newInstance() {
        Bundle args = new Bundle();

        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_page_basic_settings, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // This pairs with the START event in onResume and uses the same title text as the page
        // name.
        pagerStatistics(_mActivity, topBar.getTitleText(), BaseConst.TRACK_TYPE.END);
    }

    @Override
    public void onResume() {
        super.onResume();
        pagerStatistics(_mActivity, topBar.getTitleText(), BaseConst.TRACK_TYPE.START);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        topBar = (TopBar) view.findViewById(R.id.topBar);
        modifyPwdView = (CommonSelectInputView) view.findViewById(R.id.viewModifyPwd);
        safeEmailView = (CommonSelectInputView) view.findViewById(R.id.viewSafeEmail);
        aboutAppView = (CommonSelectInputView) view.findViewById(R.id.viewAboutApp);

        // Only the about row's inner text field is made visible here.
        aboutAppView.getEditTextContent().setVisibility(View.VISIBLE);

        logoutButton = (CustomTextView) view.findViewById(R.id.tvDone);
        logoutButton.setText(R.string.bt_logout);
        logoutButton.setEnabled(true);

        // Both helpers use the view fields bound just above, and loadData sets the title that
        // onResume later reads for statistics.
        loadData();
        initData();
    }

    private void initData() {
        modifyPwdView.setLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(ModifyPwdFragment.newInstance());
            }
        });

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout runs only from the confirm button's listener; no listener is passed for
                // the cancel button.
                DialogUtil.showTwoBtnMsgDialog(_mActivity, "提示", "您确定要退出吗？", getString(R.string.bt_ok), getString(R.string.bt_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 登出之后，提交注销信息，用来取消推送
                        XGPushManager.setTag(_mActivity, "login_out");
                        // The push tag is switched from the logged-in tag to a logout tag, then
                        // the account for the stored merchantId is removed from the XG push
                        // service, with "10" used when no merchantId is stored.
                        XGPushManager.deleteTag(_mActivity, "login_on");
                        XGPushManager.delAccount(_mActivity, SharedPreferencesUtil.getString(_mActivity, "merchantId", "10"));

                        // The saved login password is overwritten with an empty string.
                        SharedPreferencesUtil.putString(_mActivity, "userLoginPwd", "");

                        // The network helper, session flag and global data holder are all reset
                        // before the login page is started.
                        LeposHelper.getInstance().resetLeposNetWork();
                        BaseApplication.getInstance().setSessionFlag(false);
                        GlobalDataHolder.getInstance().reset();
                        start(LoginFragment.newInstance(), 2);
                    }
                }, null);
            }
        });

        aboutAppView.setLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(AboutAppFragment.newInstance());
            }
        });
    }

    private void loadData() {
        topBar.setTextViewTitle(getString(R.string.title_settings));
        topBar.setOnTopClickListener(new TopBar.OnTopClickListener() {
            @Override
            public void onLeftClick(View v) {
                pop();
            }

            @Override
            public void onRightClick(View v) {
            }
        });
    }

}
