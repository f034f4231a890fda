package com.symevan;

import android.bluetooth.BluetoothDevice;

import com.symevan.enums.BluetoothType;

import java.util.Iterator;

/**
 * Reports each device the classic discovery finds as an SPP reader.
 */
class SppDiscoveryListener implements DiscoveryListener {
    private final BluetoothHandler handler;

    SppDiscoveryListener(BluetoothHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onFound(BluetoothDevice device) {
        for (Iterator it = handler.listeners.iterator(); it.hasNext(); ) {
            ((BluetoothListener) it.next()).findReader(new BluetoothBean(device, BluetoothType.SPP));
        }
    }
}
