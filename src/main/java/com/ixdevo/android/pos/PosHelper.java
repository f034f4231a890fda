/*
 * Static facade over the PosDeviceManager and PosSdkManager singletons for a Bluetooth POS device.
 * It keeps one flag, initialized: initDevice runs the manager's init only while the flag is false.
 * release clears the flag, cancels auto-connect and releases the device, so a later initDevice
 * runs init again. connectDevice first tears down any current device and stops auto-connect before
 * handing the new device to the manager.
 */
package com.ixdevo.android.pos;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

import com.ixdevo.android.pos.constant.AppPosTransType;
import com.ixdevo.android.pos.constant.ConnectState;
import com.ixdevo.android.pos.constant.PosDevType;
import com.ixdevo.android.pos.device.PosDeviceManager;
import com.ixdevo.android.pos.device.listener.DeviceEventListener;
import com.ixdevo.android.pos.device.listener.PosStateListener;
import com.ixdevo.android.pos.device.listener.ResultListener;
import com.ixdevo.android.pos.bluetooth.PosSdkManager;
import com.ixdevo.android.pos.bluetooth.SdkInitCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * POS 设备操作类
 */
public final class PosHelper {

    /**
     * 标记SDK 是否已初始化
     */
    private static boolean initialized = false;

    public enum PIC_TYPE {
        READ_CAR
    }

    /**
     * Chooses the card-reading picture by the device type's prefix: a name starting with "ls"
     * gives pos_read_card_ls, and any other gives pos_read_card_lp. The id is looked up by name at
     * runtime, so getIdentifier returns 0 if the app has no such drawable.
     */
    public static int getPicResId(Context context, PIC_TYPE typeIndex) {
        String picName = "";

        // Lower-casing lets a prefix such as "LS" match the "ls" test.
        String posDeviceName = PosDeviceManager.getInstance().getPosDevType().getPrefixName()
                .toLowerCase();

        switch (typeIndex) {
            case READ_CAR:
                if (posDeviceName.startsWith("ls")) {
                    picName = "pos_read_card_ls";
                } else {
                    picName = "pos_read_card_lp";

                }
                break;

            default:
                break;
        }

        Log.i("PosHelper", "getCurrPosPicResID: " + picName);

        return context.getResources().getIdentifier(picName, "drawable", context.getPackageName());

    }

    /**
     * 过滤设备列表
     */
    public static ArrayList<BluetoothDevice> filterBluetoothDevices(List<BluetoothDevice> devices) {
        return PosDeviceManager.filterPosDevices(devices);
    }


    /**
     * 连接蓝牙设备
     */
    public static void connectDevice(Context context, BluetoothDevice device,
                                     PosStateListener stateListener) {
        // A connected device is disconnected; an unconnected one is only marked UNCONNECTED.
        // Either way the old device isn't left in a live state before the new connection starts.
        if (PosDeviceManager.getInstance().getCurrentDevice() != null) {
            if (PosDeviceManager.getInstance().getCurrentDevice().isConnected()) {
                PosDeviceManager.getInstance().getCurrentDevice().disConnect();
            } else {
                PosDeviceManager.getInstance().getCurrentDevice()
                        .setConnectState(ConnectState.UNCONNECTED);
            }
        }
        // Stops any pending auto-connect before the chosen device is connected.
        PosDeviceManager.getInstance().cancelAutoConnect();

        PosDeviceManager.getInstance().connectDevice(context, device, stateListener);
    }


    /**
     * 初始化POS 设备
     *
     * @param context 上下文
     */
    public static void initDevice(Context context, String base64) {
        if (!initialized) {
            // The flag is set before init runs, so if init throws, it isn't retried until release
            // resets the flag.
            initialized = true;
            PosDeviceManager.getInstance().init(context, base64);
        }
    }


    /**
     * POS 交易
     *
     * @param transType  交易类型
     * @param amount     交易金额
     * @param order      交易相关的订单号
     * @param listener   交易结果监听
     */
    public static void doTransaction(AppPosTransType transType, String amount, String order,
                                     DeviceEventListener listener) {
        // The amount must be whole-number text: "1250" becomes 1250L, but "12.50" or an empty
        // string throws NumberFormatException.
        PosDeviceManager.getInstance().startTransaction(transType.getPosTransType(), Long.parseLong(amount),
                order, listener);
    }


    /**
     * 提交手机端二次认证的结果
     */
    public static void sendRequest(boolean flag, String first, String second, String third, String fourth,
                                   ResultListener listener) {
        PosDeviceManager.getInstance().startSecondAuth(flag, first, second, third, fourth, listener);
    }

    /**
     * 判断SDK  是否已初始化
     * @return  true  if initialize
     */
    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * 打开POS SDK 模块
     * @param context  上下文
     * @param callback  SDK 初始化的回调
     */
    public static boolean openSdk(Context context, SdkInitCallback callback) {
        return PosSdkManager.getInstance().open(context, callback);
    }

    /**
     * 销毁POS 相关资源
     */
    public static void release() {
        // Cleared first, so initDevice can initialize again after this release.
        initialized = false;
        PosDeviceManager.getInstance().cancelAutoConnect();
        PosDeviceManager.getInstance().releaseDevice();
    }

    /**
     * 判断设备是否连接成功
     * @return  true if connected
     */
    public static boolean isDeviceConnected() {
        return PosDeviceManager.getInstance().isDeviceConnected();
    }

    /**
     * 关闭POS  SDK
     */
    public static void stopSdk() {
        PosSdkManager.getInstance().stop();
    }

    /**
     * 主动断开设备连接
     */
    public static void disconnect() {
        PosDeviceManager.getInstance().disconnectDevice();
    }

    /**
     * 保存绑定的蓝牙设备（地址、名称），下次 init 时自动连接
     */
    public static void refreshDeviceInfo() {
        // Needs a current device; its MAC address and name are saved as the device config.
        String macAddress = PosDeviceManager.getInstance().getCurrentDevice().getMacAddress();
        String deviceName = PosDeviceManager.getInstance().getCurrentDevice().getDeviceName();
        PosDeviceManager.getInstance().savePosDevConfig(macAddress, deviceName);
    }

    /**
     * 获取设备的类型
     */
    public static PosDevType getDeviceType() {
        return PosDeviceManager.getInstance().getPosDevType();
    }

    public static void resetDevice() {
        PosDeviceManager.getInstance().resetDevice();
    }
}
