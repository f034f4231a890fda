/*
 * Shows Bluetooth POS terminals found by a scan next to terminals already bound to the account,
 * and lets the user connect to a found one or start the password-checked unbind of a bound one. A
 * BindPresenter created in onCreateView does the work: once the enter animation ends it is asked
 * to reload bound devices and start scanning, and it reports back through showBluetoothDevices and
 * showBoundDevices. Both lists are rebuilt from scratch on each callback. The presenter is
 * released in onDestroyView, and PosHelper is initialised in onCreate if it has not been already.
 */
package com.ixdevo.android.saobei.ui.proceeds.swipingCardPay;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdevo.android.pos.PosHelper;
import com.ixdevo.android.qpayappdo.bean.MachBindDevieItem;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseFragment;
import com.ixdevo.android.saobei.ui.proceeds.swipingCardPay.presenter.BindPresenter;
import com.ixdevo.android.saobei.ui.proceeds.swipingCardPay.presenter.DeviceBindContract;
import com.ixdevo.android.saobei.util.ListUtil;
import com.ixdevo.android.saobei.util.MD5;
import com.ixdevo.android.saobei.util.commonUtil.SharedPreferencesUtil;
import com.ixdevo.android.saobei.widget.customView.TopBar;

import java.util.ArrayList;
import java.util.List;

public class PosConnectFragment2 extends BaseFragment implements DeviceBindContract.View2 {

    private TopBar topBar;
    private LinearLayout searchedPosListLayout;
    private TextView boundTitleText;
    private TextView statusTipsText;
    private TextView retryText;
    private LinearLayout boundPosListLayout;
    private View divider1;
    private View divider2;

    /**
     * Null until onCreateView runs, then replaced on every view creation. Only the connect click
     * checks it for null; the other uses rely on the view already existing.
     */
    private DeviceBindContract.Presenter presenter;

    /**
     * Passes an empty argument bundle, so the page reads no arguments.
     */
    public static PosConnectFragment2 newInstance() {
        Bundle bundle = new Bundle();
        PosConnectFragment2 fragment = new PosConnectFragment2();
        fragment.setArguments(bundle);
        return fragment;
    }

    //解绑确认框
    private void showPasswordDialog(final String pinpadId) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(_mActivity);
        builder.setView(R.layout.dialog_input_user_password);
        final AlertDialog dialog = builder.create();
        // The dialog is shown before its child views are looked up, because a layout given to the
        // builder by resource id is only inflated when the dialog is shown; looking up earlier
        // would find nothing.
        dialog.show();
        if (dialog.getWindow() != null) {
            dialog.getWindow().findViewById(R.id.ivCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            final EditText passwordInput = (EditText) dialog.getWindow().findViewById(R.id.etPwd);
            dialog.getWindow().findViewById(R.id.tvDone).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The trimmed input is MD5-hashed before use, so it can be compared with the
                    // stored "userLoginPwd" value. The same hash is what goes to the presenter.
                    String passwordString = MD5.md5(passwordInput.getText().toString().trim());
                    String savedPasswordString = SharedPreferencesUtil.getString(_mActivity, "userLoginPwd", "");
                    // With no stored password there is nothing to compare against, so any input,
                    // even an empty one, is passed on.
                    if (TextUtils.isEmpty(savedPasswordString)) {
                        presenter.bindDevice(_mActivity, pinpadId, passwordString);
                    } else {
                        //已经保存的话与用户输入的匹配
                        if (passwordString.equals(savedPasswordString)) {
                            presenter.bindDevice(_mActivity, pinpadId, passwordString);
                        } else {
                            showCustomToast(getString(R.string.err_msg_user_password_different));
                            // Returning here skips the dismiss below, so on a mismatch the dialog
                            // stays open for another try.
                            return;
                        }
                    }
                    dialog.dismiss();
                }
            });
        }
    }

    //region 页面初始化
    public void initViews(View view) {
        topBar = (TopBar) view.findViewById(R.id.topBar);
        topBar.setTextViewTitle(getString(R.string.title_pos_connect));

        topBar.setOnTopClickListener(new TopBar.OnTopClickListener() {
            @Override
            public void onLeftClick(View v) {
                // The left top-bar button closes this page; the right one does nothing.
                pop();
            }

            @Override
            public void onRightClick(View v) {

            }
        });

        searchedPosListLayout = (LinearLayout) view.findViewById(R.id.layoutSearchedPosList);
        boundTitleText = (TextView) view.findViewById(R.id.tvBoundTitle);
        statusTipsText = (TextView) view.findViewById(R.id.tvStatusTips);
        retryText = (TextView) view.findViewById(R.id.tvRetry);
        boundPosListLayout = (LinearLayout) view.findViewById(R.id.layoutBoundPosList);
        divider1 = view.findViewById(R.id.divider1);
        divider2 = view.findViewById(R.id.divider2);
    }
    //endregion

    //region 搜索到的蓝牙pos设备列表
    @Override
    public void showBluetoothDevices(ArrayList<BluetoothDevice> deviceList) {
        // Old rows are removed first, so repeated scan callbacks replace the list instead of
        // adding to it.
        searchedPosListLayout.removeAllViews();
        // A non-empty result hides the status tip and retry text that the empty case shows.
        if (!ListUtil.isListNull(deviceList)) {
            statusTipsText.setVisibility(View.GONE);
            retryText.setVisibility(View.GONE);

            // Each device adds two children, a row and a divider, so three devices give six views
            // in the layout.
            for (final BluetoothDevice device : deviceList) {
                View childView = getLayoutInflater().inflate(R.layout.list_item_pos_connect, null);
                ((TextView) childView.findViewById(R.id.tvPosName)).setText(device.getName());
                TextView connectButton = (TextView) childView.findViewById(R.id.tvConnect);
                connectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (presenter != null) {
                            // The device captured by this loop pass is the one connected, so each
                            // row acts on its own device.
                            presenter.connectDevice(_mActivity, device);
                        }
                    }
                });

                // The divider is a 1-pixel-high, full-width view in the shared divider colour,
                // with left padding of commonPadding.
                ImageView divider = new ImageView(_mActivity);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                divider.setLayoutParams(params);
                divider.setPadding(getResources().getDimensionPixelSize(R.dimen.commonPadding), 0, 0, 0);
                divider.setBackgroundColor(getResources().getColor(R.color.commonDividerLineColor));

                searchedPosListLayout.addView(childView);
                searchedPosListLayout.addView(divider);
            }
        } else {
            // A null or empty scan result shows the tip and retry text. No handler is attached to
            // the retry text here.
            statusTipsText.setVisibility(View.VISIBLE);
            retryText.setVisibility(View.VISIBLE);
        }
    }
    //endregion

    //region 绑定后的列表
    @Override
    public void showBoundDevices(List<MachBindDevieItem> deviceList) {
        // The bound list is cleared first for the same reason as the scanned list.
        boundPosListLayout.removeAllViews();
        // When bound devices exist, both dividers, the title and the list are shown together; the
        // else branch hides all four.
        if (!ListUtil.isListNull(deviceList)) {
            divider1.setVisibility(View.VISIBLE);
            divider2.setVisibility(View.VISIBLE);
            boundTitleText.setVisibility(View.VISIBLE);
            boundPosListLayout.setVisibility(View.VISIBLE);

            for (final MachBindDevieItem item : deviceList) {
                View childView = getLayoutInflater().inflate(R.layout.list_item_pos_connect, null);
                ((TextView) childView.findViewById(R.id.tvPosName)).setText(String.format("SN:%s", item.getUuid()));
                TextView connectButton = (TextView) childView.findViewById(R.id.tvConnect);
                // The row layout is shared with the scanned list, so its button text is replaced
                // for the bound case.
                connectButton.setText("解绑");
                connectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The pinpad id, not the uuid shown in the row, is what goes through the
                        // password dialog to the presenter.
                        showPasswordDialog(item.getPinpad_id());
                    }
                });

                ImageView divider = new ImageView(_mActivity);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                divider.setLayoutParams(params);
                divider.setPadding(getResources().getDimensionPixelSize(R.dimen.commonPadding), 0, 0, 0);
                divider.setBackgroundColor(getResources().getColor(R.color.commonDividerLineColor));

                boundPosListLayout.addView(childView);
                boundPosListLayout.addView(divider);
            }
        } else {
            boundPosListLayout.setVisibility(View.GONE);
            boundTitleText.setVisibility(View.GONE);
            divider1.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);
        }
    }
    //endregion

    @Override
    public void initData() {
        // Opens SwipingCardStepOneFragment on top of this page through start, passing 2 as the
        // second argument.
        start(SwipingCardStepOneFragment.newInstance(), 2);

    }

    //region 生命周期方法
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //如果没初始化就初始化
        if (!PosHelper.isInitialized()) {
            PosHelper.initDevice(_mActivity.getApplication(), SharedPreferencesUtil.getString(_mActivity, "userLoginName"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter is built here and not in onCreate, so each new view gets its own
        // presenter, matching the release in onDestroyView.
        this.presenter = new BindPresenter(this);
        return inflater.inflate(R.layout.fragment_page_pos_manager, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
    }

    //页面切换动画结束后会被调用
    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // Bound devices are refreshed before the scan starts. Both calls wait until the page
        // transition has ended.
        presenter.refreshDevices(_mActivity);
        presenter.startBluetoothScan(_mActivity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases the presenter that belongs to this view. A later view creation makes a new one.
        presenter.releaseResources();
    }
    //endregion
}
