/*
 * Coordinates the single active card reader for the app, and init must run first. init opens
 * per-user preferences, registers a Bluetooth link receiver, destroys any previous reader,
 * rebuilds the saved reader from preferences and starts a timer that keeps retrying its
 * connection. connectDevice builds a reader from a scanned BluetoothDevice and connects it, and
 * savePosDevConfig stores it for the next init. The receiver stops retries on link-up and resets
 * the reader on link-down. Transactions and second authorisation reach currentDevice only while
 * Bluetooth is on and the reader reports connected.
 */
package com.ixdevo.android.pos.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixdevo.android.pos.constant.ConnectState;
import com.ixdevo.android.pos.constant.PosDevType;
import com.ixdevo.android.pos.constant.PosStateCode;
import com.ixdevo.android.pos.constant.PosTransType;
import com.ixdevo.android.pos.device.impl.CtmPosDevice;
import com.ixdevo.android.pos.device.impl.DhePosDevice;
import com.ixdevo.android.pos.device.impl.DolPosDevice;
import com.ixdevo.android.pos.device.impl.DqPosDevice;
import com.ixdevo.android.pos.device.impl.SymeVanDevice;
import com.ixdevo.android.pos.device.impl.JhlPosDevice;
import com.ixdevo.android.pos.device.impl.LandiCardReader;
import com.ixdevo.android.pos.device.impl.MfCardReader;
import com.ixdevo.android.pos.device.impl.XgdPosDevice;
import com.ixdevo.android.pos.device.listener.DeviceEventListener;
import com.ixdevo.android.pos.device.listener.PosStateListener;
import com.ixdevo.android.pos.device.listener.ResultListener;
import com.ixdevo.android.pos.util.AppLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class PosDeviceManager {

    /**
     * Volatile, so the double-checked locking in getInstance never hands out a half-built manager.
     */
    private static volatile PosDeviceManager instance;
    /**
     * Null until init; loadLocalDevice and savePosDevConfig depend on it.
     */
    private SharedPreferences prefs;

    /**
     * The reader every operation targets; replaced by init and connectDevice, and null when
     * nothing is saved or the saved name is unsupported.
     */
    private DeviceBase currentDevice;

    /**
     * 自动连接Timer
     */
    private AutoConnectTimer autoConnectTimer;

    /**
     * Keeps repeated init calls from registering the receiver twice; stays false if registration
     * threw, so the next init retries.
     */
    private boolean receiverRegistered;

    private BroadcastReceiver connectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // Any device whose name starts with a PosDevType prefix is handled, whether or not it
            // is currentDevice.
            if (!isPosDevice(device)) return;
            if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(intent.getAction())) {
                AppLog.info("收到蓝牙广播: <<<  蓝牙【连接】成功 " + currentDevice);
                // Once a link is up, retries are no longer needed, so the timer is stopped.
                cancelAutoConnect();
                return;
            }

            if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(intent.getAction())) {
                if (null != currentDevice) {
                    // Marks the reader UNCONNECTED and resets it, so isReady fails; retries are
                    // not restarted here, only by the next init.
                    currentDevice.setConnectState(ConnectState.UNCONNECTED);
                    currentDevice.reset();
                }

                AppLog.info("收到蓝牙广播: <<<  蓝牙【断开】成功 " + currentDevice);
                return;
            }
        }
    };

    private PosDeviceManager() {
    }

    /**
     * Double-checked locking: the lock is taken only while instance is still null.
     */
    public static PosDeviceManager getInstance() {
        if (null == instance) {
            synchronized (PosDeviceManager.class) {
                if (null == instance) {
                    instance = new PosDeviceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Both keys default to empty, so with nothing saved createDevice returns null and
     * startAutoConnect does nothing.
     */
    private DeviceBase loadLocalDevice(Context context) {
        final String macAddressLocal = prefs.getString("pos_mac_address", "");
        final String deviceNameLocal = prefs.getString("pos_device_name", "");
        AppLog.info("getLocalPosDev: <<< 本地数据保存的数据 " + macAddressLocal + "|" + deviceNameLocal);
        return createDevice(context, macAddressLocal, deviceNameLocal);
    }

    /**
     * Returns null for an empty address or name, for a name matching no prefix, or for
     * DEFAULT_POS, which has no case below.
     */
    private DeviceBase createDevice(Context context, String macAddress, String deviceName) {
        DeviceBase posDevice = null;
        if (!TextUtils.isEmpty(macAddress)) {
            if (TextUtils.isEmpty(deviceName)) {
                return null;
            }

            PosDevType devType = PosDevType.getPosDevType(deviceName);
            if (null == devType) {
                return null;
            }

            // Several models share one implementation; for example MOF_S_POS, MOF_P_POS and
            // MOF2_P_POS all use MfCardReader, so the name, address and type set below tell them
            // apart.
            switch (devType) {
                case ZCI_S_POS:
                    /** 中磁星POS **/
                    posDevice = SymeVanDevice.getInstance(context);
                    break;

                case MOF_S_POS:
                case MOF2_P_POS:
                case MOF_P_POS:
                    /** 魔方星POS/掌POS **/
                    posDevice = MfCardReader.getInstance(context);
                    break;

                case LDI_S_POS:
                    /** 联迪星POS **/
                    posDevice = LandiCardReader.getInstance(context);
                    break;

                case DOL_S_POS:
                case DOL_P_POS:
                    /** 动联星POS/掌POS **/
                    posDevice = DolPosDevice.getInstance(context);
                    break;

                case DHE_S_POS:
                    /** 鼎盒星POS **/
                    posDevice = DhePosDevice.getInstance(context);
                    break;

                case JHL_P_POS:
                    /** 锦宏霖POS **/
                    posDevice = JhlPosDevice.getInstance(context);
                    break;

                case CTM_P_POS:
                    /** 升腾掌POS **/
                    posDevice = CtmPosDevice.getInstance(context);
                    break;

                case XGD_P_POS:
                    /** 新国都POS **/
                    posDevice = XgdPosDevice.getInstance(context);
                    break;

                case DQ_P_POS:
                    /** 大趋POS **/
                    posDevice = DqPosDevice.getInstance(context);
                    break;
            }

            // The name, address and type from this call are written onto the object getInstance
            // returned.
            if (null != posDevice) {
                posDevice.setDeviceName(deviceName);
                posDevice.setMacAddress(macAddress);
                posDevice.setDevType(devType);
            }
            AppLog.info("getPosDevice: <<< OK " + posDevice);
        }
        return posDevice;
    }


    /**
     * 过滤蓝牙列表中的POS设备,并且去除重复的
     */
    public static ArrayList<BluetoothDevice> filterPosDevices(List<BluetoothDevice> btList) {
        // Always returns a non-null list; a null input leaves it empty.
        ArrayList<BluetoothDevice> posDevices = new ArrayList<>();

        if (null == btList) return posDevices;

        for (BluetoothDevice device : btList) {
            if (isPosDevice(device)) {
                posDevices.add(device);
            }
        }

        // A HashSet removes duplicates and also discards the scan order; BluetoothDevice equality
        // compares hardware addresses.
        HashSet<BluetoothDevice> sets = new HashSet<>(posDevices);
        posDevices.clear();
        posDevices.addAll(sets);

        return posDevices;
    }

    /**
     * 是否是有效的POS设备
     */
    public static boolean isPosDevice(BluetoothDevice device) {
        // Uses the same prefix test as PosDevType.getPosDevType, so an "LS000" name counts here
        // although createDevice returns null for it.
        if (null == device) return false;
        String deviceName = device.getName();
        if (TextUtils.isEmpty(deviceName)) return false;

        PosDevType[] values = PosDevType.values();
        for (PosDevType value : values) {
            if (deviceName.startsWith(value.getPrefixName())) return true;
        }
        return false;
    }

    private void registerConnectReceiver(Context context) {
        if (receiverRegistered) return;
        try {
            //注册回调
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            // Registered on the application context, so the receiver is not tied to the lifetime
            // of the context passed in.
            context.getApplicationContext().registerReceiver(connectReceiver, filter);
            receiverRegistered = true;
        } catch (Exception e) {
            AppLog.error(e.getLocalizedMessage());
        }
    }

    /**
     * @Description 开启自动连接计时器
     */
    private void startAutoConnect() {
        // No retries start without a reader, or once the reader is connected.
        if (null == currentDevice) return;
        if (currentDevice.isConnected()) {
            return;
        }

        AppLog.info("startAutoConnectService: >>>  准备开始自动连接 " + currentDevice.toString());
        // The timer is built once with a Long.MAX_VALUE duration and a 4000 ms tick, so it runs
        // until cancelled; later calls retarget it and restart it.
        if (autoConnectTimer == null) {
            //第一次startAutoConnectService,初始化定时器,其它情况者直接运行.
            autoConnectTimer = new AutoConnectTimer(Long.MAX_VALUE, 4 * 1000, null);
        }
        autoConnectTimer.setPosDevice(currentDevice);
        autoConnectTimer.start();
    }


    /**
     * 连接指定蓝牙设备
     * @param context Context
     * @param device 蓝牙设备
     * @param callback 连接回调
     */
    public void connectDevice(Context context, BluetoothDevice device, PosStateListener callback) {
        // A null device, or one createDevice cannot map, returns silently without calling
        // callback, and currentDevice keeps its old value.
        if (null == device) return;

        DeviceBase posDevice = createDevice(context, device.getAddress(), device.getName());
        if (null == posDevice) return;

        currentDevice = posDevice;
        // Nothing is saved here; init reloads this reader only after savePosDevConfig has stored
        // it.
        currentDevice.connect(callback);
    }

    /**
     * @param context  Context
     * @param userId 用户ID
     */
    public void init(Context context, String userId) {
        // Preferences are per user, so each userId has its own saved reader.
        prefs = context.getSharedPreferences("pos_device_config_" + userId, Context.MODE_PRIVATE);
        registerConnectReceiver(context);

        AppLog.setEnabled(true);

        // A repeated init first cancels the timer and destroys the previous reader, then loads the
        // one saved for this userId.
        cancelAutoConnect();
        if (null != currentDevice) {
            currentDevice.destroy();
        }

        currentDevice = loadLocalDevice(context);
        startAutoConnect();
    }

    public void startTransaction(PosTransType transType, long amount, String t0AndT1ServiceTax, DeviceEventListener callback) {
        // Without a ready reader, the callback gets CONN_BLUETOOTH_FAIL at once instead of a card
        // read.
        if (isReady()) {
            currentDevice.startReadCard(transType, amount, t0AndT1ServiceTax, callback);
        } else {
            callback.onPosState(PosStateCode.CONN_BLUETOOTH_FAIL);
        }
    }

    public void savePosDevConfig(String macAddress, String deviceName) {
        AppLog.info("writePosDevConfig: >>> 绑定成功 写入配置数据 " + macAddress + "|" + deviceName);
        // Ignores the call if either value is empty; init must have set prefs first.
        if (TextUtils.isEmpty(macAddress) || TextUtils.isEmpty(deviceName)) {
            return;
        }

        // Two separate apply calls write asynchronously; loadLocalDevice needs both keys, since an
        // empty name gives no reader.
        prefs.edit().putString("pos_mac_address", macAddress).apply();
        prefs.edit().putString("pos_device_name", deviceName).apply();
    }

    public void startSecondAuth(boolean isNeed2ndAuth, String m35, String amount, String cardType, String authSource, ResultListener callback) {
        // Does nothing, and never calls callback, unless there is a reader, isNeed2ndAuth is true
        // and isReady holds; only amount, cardType and callback are passed on.
        if (null != currentDevice && isNeed2ndAuth) {
            AppLog.info("start2ndAuth: >>> " + currentDevice.getDevType() + " 准备二次授权 ");
            if (isReady()) {
                currentDevice.start2ndAuth(amount, cardType, callback);
            }
        }
    }


    public DeviceBase getCurrentDevice() {
        return currentDevice;
    }

    public boolean isBluetoothEnabled() {
        return BluetoothAdapter.getDefaultAdapter().isEnabled();
    }

    public boolean isDeviceConnected() {
        return null != currentDevice && currentDevice.isConnected();
    }

    /**
     * Requires the adapter to be on and the reader to report connected.
     */
    public boolean isReady() {
        return isBluetoothEnabled() && isDeviceConnected();
    }


    /**
     * @Description 取消自动连接即重连
     */
    public void cancelAutoConnect() {
        // The timer is cancelled but kept, so startAutoConnect can restart it.
        if (autoConnectTimer != null) {
            autoConnectTimer.cancel();
        }
        AppLog.info("cancelAutoConnect: <<<  取消自动连接");
    }

    public void disconnectDevice() {
        // Only a connected reader is asked to disconnect, and currentDevice is kept.
        if (null != currentDevice && currentDevice.isConnected()) {
            currentDevice.disConnect();
        }
    }

    /**
     * Stops what the current reader is doing, leaving it connected.
     */
    public void resetDevice() {
        if (null != currentDevice) {
            currentDevice.reset();
        }
    }

    public void releaseDevice() {
        // Calls destroy but keeps the reference, so getCurrentDevice still returns this reader.
        if (null != currentDevice) {
            currentDevice.destroy();
        }
    }


    public PosDevType getPosDevType() {
        // Falls back to DEFAULT_POS when no reader is loaded.
        return null == currentDevice ? PosDevType.DEFAULT_POS : currentDevice.getDevType();
    }
}
