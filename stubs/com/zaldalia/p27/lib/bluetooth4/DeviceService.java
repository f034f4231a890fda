package com.zaldalia.p27.lib.bluetooth4;

import android.app.Service;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stands in for the zaldalia SDK's BLE device service (the Android Service that drives
 * BluetoothGatt). No BLE reader is simulated (the SDK talks to its readers over classic SPP), so
 * every device stays disconnected and a connect attempt is answered with a device error (102,
 * connect failed) broadcast, which BlueService reports as a failed connection.
 */
public class DeviceService extends Service {
    public static final String ACTION_DEVICE_DISCOVERED = "com.zaldalia.p27.ble.DEVICE_DISCOVERED";
    public static final String ACTION_SCAN_STOPPED = "com.zaldalia.p27.ble.SCAN_STOPPED";
    public static final String ACTION_SERVICES_DISCOVERED = "com.zaldalia.p27.ble.SERVICES_DISCOVERED";
    public static final String ACTION_CONNECTION_STATE = "com.zaldalia.p27.ble.CONNECTION_STATE";
    public static final String ACTION_RSSI_READ = "com.zaldalia.p27.ble.RSSI_READ";
    public static final String ACTION_CHARACTERISTIC_CHANGED = "com.zaldalia.p27.ble.CHARACTERISTIC_CHANGED";
    public static final String ACTION_CHARACTERISTIC_READ = "com.zaldalia.p27.ble.CHARACTERISTIC_READ";
    public static final String ACTION_CHARACTERISTIC_WRITE = "com.zaldalia.p27.ble.CHARACTERISTIC_WRITE";
    public static final String ACTION_DEVICE_ERROR = "com.zaldalia.p27.ble.DEVICE_ERROR";

    public static final String EXTRA_ADDRESS = "address";
    public static final String EXTRA_DEVICE = "device";
    public static final String EXTRA_RSSI = "rssi";
    public static final String EXTRA_STATUS = "status";
    public static final String EXTRA_STATE = "state";
    public static final String EXTRA_SERVICE = "service";
    public static final String EXTRA_SERVICES = "services";
    public static final String EXTRA_CHARACTERISTIC = "characteristic";
    public static final String EXTRA_VALUE = "value";
    public static final String EXTRA_ERROR_CODE = "error_code";
    public static final String EXTRA_ERROR_MSG = "error_msg";

    private final IDeviceCommand.Stub binder = new IDeviceCommand.Stub() {
        @Override
        public int getConnectionState(String address) {
            return BluetoothGatt.STATE_DISCONNECTED;
        }

        @Override
        public void connectDevice(String address, long timeoutMs) {
            Intent error = new Intent(ACTION_DEVICE_ERROR);
            error.putExtra(EXTRA_ERROR_CODE, 102);
            error.putExtra(EXTRA_ERROR_MSG, "no BLE reader");
            error.putExtra(EXTRA_ADDRESS, address);
            sendBroadcast(error);
        }

        @Override
        public void disconnectDevice(String address) {
        }

        @Override
        public void stopDeviceScan() {
            sendBroadcast(new Intent(ACTION_SCAN_STOPPED));
        }

        @Override
        public void discoverServices(String address) {
        }

        @Override
        public void writeCharacteristicByteArray(String address, String serviceUuid, String characteristicUuid, byte[] value) {
        }

        @Override
        public void setCharacteristicNotification(String address, String serviceUuid, String characteristicUuid, boolean enable) {
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
