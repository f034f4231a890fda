package com.ixdevo.android.pos.bluetooth;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;

/**
 * Results of a Bluetooth search started by PosSdkManager.open.
 */
public interface SdkInitCallback {

    /**
     * A device was found; PosSdkManager.getScannedDevices holds all found so far.
     */
    void onDeviceFound(BluetoothDevice device);

    /**
     * The search ended with these devices.
     */
    void onSearchFinished(ArrayList<BluetoothDevice> devices);
}
