package com.symevan;

import com.symevan.enums.BluetoothType;

/** Passes the SPP handler's events to every BluetoothListener, as BleListenerAdapter does for BLE. */
class SppConnectListener extends BleListenerAdapter {
    SppConnectListener(BluetoothHandler handler) {
        super(handler, BluetoothType.SPP);
    }
}
