/*
 * Defines the view and presenter roles for scanning and connecting to Bluetooth POS readers;
 * BluetoothConnectPresenter implements the presenter and drives the view through these calls.
 */
package com.ixdevo.android.saobei.ui.proceeds.swipingCardPay.presenter;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.ixdevo.android.saobei.base.BaseView;
import com.ixdevo.android.saobei.base.PageLifecycle;

import java.util.ArrayList;

public interface BluetoothConnectContract {

    public interface View2 extends BaseView{

        /**
         * 显示搜索到的设备
         */
        void showDevices(ArrayList<BluetoothDevice> deviceList);

        /**
         * 蓝牙搜索结果的回调
         * @param hasDevices 是否搜索到设备 是-true
         */
        void setScanResult(boolean hasDevices);

        /**
         * BluetoothConnectPresenter calls initData before each scan and loadData after a reader is
         * bound.
         */
        void initData();

        void loadData();
    }

    public interface Presenter extends PageLifecycle{

        /**
         * 搜索设备
         */
        void searchDevices(Activity activity);

        /**
         * 连接设备
         */
        void connectDevice(Context activity, BluetoothDevice device);

    }
}
