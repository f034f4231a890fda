package com.melvelia.oaf.apiv2;

import android.bluetooth.BluetoothDevice;

public interface BlueToothOperateListener {
    void onReceiveDeviceConnected();

    void onReceiveDeviceDisConnected();

    void onReceiveDiscoveredDevice(BluetoothDevice device);
}
