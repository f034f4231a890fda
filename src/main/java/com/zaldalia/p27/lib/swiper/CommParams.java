package com.zaldalia.p27.lib.swiper;

import com.zaldalia.p27.lib.bluetooth4.DcBleDevice;

/**
 * Link events from BlueManager. Connection states: 0 failed, 1 connected, 2 lost. Scan states: 1
 * a device was found, 0 the scan stopped.
 */
public interface CommParams {
    void onConnectionStateChanged(int state, DcBleDevice device);

    void onScanStateChanged(int state, DcBleDevice device);

    default void onConnection(int state, DcBleDevice device) {
        onConnectionStateChanged(state, device);
    }

    default void onDiscovery(int state, DcBleDevice device) {
        onScanStateChanged(state, device);
    }
}
