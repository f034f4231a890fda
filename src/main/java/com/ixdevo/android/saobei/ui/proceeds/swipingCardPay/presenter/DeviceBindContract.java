/*
 * Declares the contract for a device-binding page. The presenter scans for Bluetooth readers,
 * connects to one, binds it to a login name and merchant id, and queries the devices already
 * bound. The view shows the scanned and bound device lists.
 */
package com.ixdevo.android.saobei.ui.proceeds.swipingCardPay.presenter;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.ixdevo.android.qpayappdo.bean.MachBindDevieItem;
import com.ixdevo.android.saobei.base.BaseView;
import com.ixdevo.android.saobei.base.PageLifecycle;

import java.util.ArrayList;
import java.util.List;

public interface DeviceBindContract {

    public interface View2 extends BaseView {

        /**
         * 展示搜索到的蓝牙设备
         */
        void showBluetoothDevices(ArrayList<BluetoothDevice> bluetoothDevices);

        /**
         * 展示查询到的已绑定设备
         * @param boundDevices 已经绑定的设备列表
         */
        void showBoundDevices(List<MachBindDevieItem> boundDevices);

        void initData();
    }

    /**
     * Extends PageLifecycle, so implementations also get the initView, data-loading and
     * releaseResources hooks seen in the other presenters.
     */
    public interface Presenter extends PageLifecycle {

        /**
         * 开始扫描蓝牙设备
         */
        void startBluetoothScan(Activity activity);

        /**
         * 查询已绑定的设备列表
         */
        void refreshDevices(Context context);

        /**
         * 连接设备（蓝牙）
         * @param bluetoothDevice 待连接的设备
         */
        void connectDevice(final Context context, BluetoothDevice bluetoothDevice);

        /**
         * 绑定设备
         * @param loginName 登录名
         * @param merchantId 商户ID
         */
        void bindDevice(Context context, String loginName, String merchantId);

    }

}
