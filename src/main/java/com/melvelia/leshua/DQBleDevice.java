package com.melvelia.leshua;

import android.bluetooth.BluetoothDevice;

/**
 * A reader found by a scan.
 */
public class DQBleDevice {
    private final BluetoothDevice bluetoothDevice;

    public DQBleDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }
}
