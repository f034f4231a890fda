/*
 * Drives the screen for binding Bluetooth card readers to the logged-in merchant. It scans for
 * nearby readers and shows the filtered list, connects to a chosen reader and then registers it
 * with the server, and lists or removes readers already bound. Login name and merchant id are read
 * from shared preferences on every request. Every asynchronous callback checks view for null,
 * because releaseResources clears it and stops the POS SDK, so results that arrive after release
 * are dropped.
 */
package com.ixdevo.android.saobei.ui.proceeds.swipingCardPay.presenter;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.ixdevo.android.pos.PosHelper;
import com.ixdevo.android.pos.constant.PosStateCode;
import com.ixdevo.android.pos.device.DeviceBase;
import com.ixdevo.android.pos.device.listener.PosStateListener;
import com.ixdevo.android.pos.bluetooth.SdkInitCallback;
import com.ixdevo.android.pos.bluetooth.PosSdkManager;
import com.ixdevo.android.qpayappdo.bean.BaseBean;
import com.ixdevo.android.qpayappdo.bean.QueryMachBindDeviceListResult;
import com.ixdevo.android.qpayappdo.http.rx.StreamObserver;
import com.ixdevo.android.saobei.R;
import com.ixdevo.android.saobei.base.BaseApplication;
import com.ixdevo.android.saobei.util.DialogUtil;
import com.ixdevo.android.saobei.util.commonUtil.SharedPreferencesUtil;

import java.util.ArrayList;

public class BindPresenter implements DeviceBindContract.Presenter {
    private DeviceBindContract.View2 view;
    /**
     * Built with the view's fragment lifecycle, which PayRepositoryImpl.bindPos needs in order to
     * tie the bind request to that fragment.
     */
    private PayRepositoryImpl repository;

    public BindPresenter(DeviceBindContract.View2 view) {
        this.view = view;
        repository = new PayRepositoryImpl(this.view.getRxFragmentLife());
    }

    @Override
    public void initView() {
    }

    /**
     * 搜索设备
     */
    @Override
    public void startBluetoothScan(Activity context) {
        // Three outcomes, checked in order. With no Bluetooth hardware it shows a toast and stops.
        // With Bluetooth off it asks the SDK to enable it and returns without scanning, so the
        // user has to start the scan again. Otherwise it shows the progress dialog and opens the
        // SDK.
        if (!PosSdkManager.getInstance().isBluetoothSupported()) {
            view.showCustomToast("您的手机不具备蓝牙功能");
            return;
        }

        if (!PosSdkManager.getInstance().isBluetoothEnabled()) {
            PosSdkManager.getInstance().enableBluetooth(context);
            return;
        }

        view.showProcess(context.getString(R.string.process_scanning));
        boolean openSuccess = PosHelper.openSdk(context.getApplicationContext(), new SdkInitCallback() {
            @Override
            public void onDeviceFound(BluetoothDevice device) {
                if(view != null) {
                    // Each found device makes it re-read the whole scanned list from the SDK and
                    // send the filtered result, so the view gets the full list each time, not just
                    // the new device.
                    view.showBluetoothDevices(PosHelper.filterBluetoothDevices(PosSdkManager.getInstance().getScannedDevices()));
                }
            }

            @Override
            public void onSearchFinished(ArrayList<BluetoothDevice> deviceList) {
                if(view != null) {
                    // The progress dialog shown before openSdk stays up until the search finishes,
                    // or until openSdk reports failure below.
                    view.closeProcess();
                }
            }
        });
        if(!openSuccess) {
            view.showCustomToast("无法开启蓝牙搜索，请检查手机后再试！");
            view.closeProcess();
        }
    }

    @Override
    public void refreshDevices(Context context) {
        String loginName = SharedPreferencesUtil.getString(context, "userLoginName");
        String merchantId = SharedPreferencesUtil.getString(context, "merchantId");
        // Unlike the unbind request, this query is not bound to the fragment lifecycle, and its
        // observer gets null where bindDevice passes a progress dialog.
        repository.queryBoundPosList(loginName, merchantId).subscribe(new StreamObserver<QueryMachBindDeviceListResult>(BindPresenter.class.getSimpleName(), context, null) {
            @Override
            public void onSuccess(QueryMachBindDeviceListResult queryMachBindDeviceListResult) {
                handleResult(queryMachBindDeviceListResult);
            }

            public void handleResult(QueryMachBindDeviceListResult result) {
                if (view == null) return;

                // A failed query shows the server's error text and leaves the bound list as it
                // was.
                if (result.isSucceed()) view.showBoundDevices(result.getQuery_result());
                else view.showCustomToast(result.getErrorInfo());
            }
        });
    }

    @Override
    public void connectDevice(Context context, BluetoothDevice device) {
        // Stops the SDK that startBluetoothScan opened before the connection attempt.
        PosHelper.stopSdk();

        view.showProcess("正在连接，请稍后...");
        PosHelper.connectDevice(context, device, new PosStateListener() {
            @Override
            public void onPosState(PosStateCode posStateCode) {
                // Any reported state, whatever its code, closes the progress dialog and shows that
                // state's message.
                if(view != null) {
                    view.closeProcess();
                    view.showCustomToast(posStateCode.getMsg());
                }
            }

            @Override
            public void onResultCallback(DeviceBase deviceBase) {
                // Credentials are read with the application context, not the context passed to
                // connectDevice.
                String loginName = SharedPreferencesUtil.getString(BaseApplication.getInstance(), "userLoginName");
                String merchantId = SharedPreferencesUtil.getString(BaseApplication.getInstance(), "merchantId");
                repository.bindPos(loginName, merchantId, deviceBase, new SwipeCardApi.Callback2() {

                    @Override
                    public void onSuccess(String data) {
                        if (view != null) {
                            view.closeProcess();
                            // After a successful bind the view is asked to reload through
                            // initData.
                            view.initData();
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {
                        if (view != null) {
                            view.closeProcess();
                            view.showCustomToast(errorMessage);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void bindDevice(Context context, String deviceId, String deviceModel) {
        String loginName = SharedPreferencesUtil.getString(context, "userLoginName");
        String merchantId = SharedPreferencesUtil.getString(context, "merchantId");
        // Sends an unbind request for deviceId and deviceModel, bound to the fragment lifecycle
        // and shown with a progress dialog. On success it shows a toast and fetches the bound list
        // again through refreshDevices.
        repository.unbindPos(loginName, merchantId, deviceId, deviceModel).compose(view.getRxFragmentLife().bindToLifecycle())
                .subscribe(new StreamObserver<BaseBean>(BindPresenter.class.getSimpleName(), context,
                        DialogUtil.getProgressDialog(context, context.getString(R.string.process_unbinding))) {
                    public void handleResult(BaseBean baseBean) {
                        if (view == null) return;

                        if (baseBean.isSucceed()) {
                            view.showCustomToast("解绑成功");
                            refreshDevices(context);
                        } else view.showCustomToast(baseBean.getErrorInfo());
                    }

                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        handleResult(baseBean);
                    }
                });
    }

    @Override
    public void initData() {
    }

    @Override
    public void loadData() {

    }

    @Override
    public void refreshData() {

    }

    @Override
    public void releaseResources() {
        // Clearing view makes every pending callback above return early. The SDK is stopped
        // whether or not view was set.
        if (view != null) {
            view = null;
        }
        PosHelper.stopSdk();
    }
}
