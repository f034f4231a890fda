package com.dralero.mpos.comm;

import com.dralero.mpos.model.BluetoothDeviceInfo;

/** Readers found by PaymentController.startDiscovery. */
public interface DeviceListener {
    void onDeviceFound(BluetoothDeviceInfo device);
}
