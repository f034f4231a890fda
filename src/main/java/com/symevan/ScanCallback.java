package com.symevan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.symevan.enums.BluetoothType;

import java.util.Iterator;

/**
 * Reports every named device the BLE scan finds as a BLE reader.
 */
class ScanCallback implements BluetoothAdapter.LeScanCallback {
    private final BluetoothHandler handler;

    ScanCallback(BluetoothHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (device == null || device.getName() == null) {
            return;
        }
        for (Iterator it = handler.listeners.iterator(); it.hasNext(); ) {
            ((BluetoothListener) it.next()).findReader(new BluetoothBean(device, BluetoothType.BLE));
        }
    }
}
