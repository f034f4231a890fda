package com.symevan;

import android.bluetooth.BluetoothDevice;

/**
 * A classic (SPP) reader found by BTReceiver's discovery.
 */
public interface DiscoveryListener {
    void onFound(BluetoothDevice device);
}
