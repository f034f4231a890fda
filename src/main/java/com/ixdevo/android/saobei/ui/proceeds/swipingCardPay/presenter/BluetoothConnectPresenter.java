/*
 * Scans for Bluetooth POS readers and binds the chosen one to the logged-in merchant.
 * searchDevices checks Bluetooth support and state, then opens the POS SDK with a callback that
 * streams filtered results to the view. connectDevice stops the SDK, connects through PosHelper
 * and, on a device result, calls bindPos on a PayRepositoryImpl tied to the view's lifecycle.
 * releaseResources nulls the view reference, so every asynchronous callback checks it before use.
 */
package com.ixdevo.android.saobei.ui.proceeds.swipingCardPay.presenter;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.ixdevo.android.pos.PosHelper;
import com.ixdevo.android.pos.bluetooth.PosSdkManager;
import com.ixdevo.android.pos.bluetooth.SdkInitCallback;
import com.ixdevo.android.pos.constant.PosStateCode;
import com.ixdevo.android.pos.device.DeviceBase;
import com.ixdevo.android.pos.device.listener.PosStateListener;
import com.ixdevo.android.saobei.base.BaseApplication;
import com.ixdevo.android.saobei.util.ListUtil;
import com.ixdevo.android.saobei.util.commonUtil.SharedPreferencesUtil;

import java.util.ArrayList;

public class BluetoothConnectPresenter implements BluetoothConnectContract.Presenter {

    private BluetoothConnectContract.View2 view;

    public BluetoothConnectPresenter(BluetoothConnectContract.View2 view) {
        this.view = view;
    }

    @Override
    public void initView() {

    }

    @Override
    public void searchDevices(Activity activity) {

        //是否支持蓝牙
        if (!PosSdkManager.getInstance().isBluetoothSupported()) {
            view.showCustomToast("您的手机不具备蓝牙功能");
            return;
        }

        //是否开启蓝牙
        if (!PosSdkManager.getInstance().isBluetoothEnabled()) {
            // When Bluetooth is off, this only asks to enable it and returns; the caller has to
            // call searchDevices again to scan.
            PosSdkManager.getInstance().enableBluetooth(activity);
            return;
        }

        //开始搜索蓝牙设备
        view.initData();
        // Accumulates every device seen in this scan. contains relies on BluetoothDevice equality,
        // which compares hardware addresses, so a device reported twice is kept once.
        final ArrayList<BluetoothDevice> foundDevices = new ArrayList<BluetoothDevice>();
        if (!PosHelper.openSdk(activity.getApplicationContext(), new SdkInitCallback() {
            @Override
            public void onDeviceFound(BluetoothDevice device) {
                // On each device found, the list shown is the filtered set of devices found by the scan so
                // far.
                if (!foundDevices.contains(device))
                    foundDevices.add(device);
                if (view != null)
                    view.showDevices(PosHelper.filterBluetoothDevices(foundDevices));
            }

            @Override
            public void onSearchFinished(ArrayList<BluetoothDevice> arrayList) {
                // Uses the list the SDK hands over at the end, not foundDevices; the scan counts
                // as successful only if that list still has devices after filtering.
                if (view != null) {
                    view.setScanResult(!ListUtil.isListNull(PosHelper.filterBluetoothDevices(arrayList)));
                }
            }
        })) {
            // openSdk returned false, so no scan runs and the view is told nothing was found.
            view.showCustomToast("无法开启蓝牙搜索，请检查手机后再试！");
            view.setScanResult(false);
        }
    }

    @Override
    public void connectDevice(Context context, BluetoothDevice device) {
        // Stops the SDK that searchDevices opened before connecting.
        PosHelper.stopSdk();
        view.showProcess("正在连接，请稍后...");
        PosHelper.connectDevice(context, device, new PosStateListener() {
            @Override
            public void onPosState(PosStateCode posStateCode) {
                // State updates close the progress dialog and show the state's message; a device
                // result goes on to binding instead.
                if (view != null) {
                    view.closeProcess();
                    view.showCustomToast(posStateCode.getMsg());
                }
            }

            @Override
            public void onResultCallback(DeviceBase deviceBase) {
                if (view == null)
                    return;

                // The progress dialog stays open through binding and closes on either outcome; the
                // login name and merchant id come from shared preferences under userLoginName and
                // merchantId.
                new PayRepositoryImpl(view.getRxFragmentLife()).bindPos(SharedPreferencesUtil.getString(
                        BaseApplication.getInstance(),
                        "userLoginName"),
                        SharedPreferencesUtil.getString(
                                BaseApplication.getInstance(),
                                "merchantId"),
                        deviceBase, new SwipeCardApi.Callback2() {
                            @Override
                            public void onSuccess(String s) {
                                if (view != null) {
                                    view.closeProcess();
                                    view.loadData();
                                }
                            }

                            @Override
                            public void onError(String s) {
                                if (view != null) {
                                    view.closeProcess();
                                    view.showCustomToast(s);
                                }
                            }
                        });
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
        if (view != null) {
            view = null;
        }
        PosHelper.stopSdk();
    }
}
