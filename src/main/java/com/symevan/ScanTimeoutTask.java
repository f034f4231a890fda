package com.symevan;

import java.util.Iterator;

/**
 * Ends a BLE scan when its period is over, unless it was already stopped.
 */
class ScanTimeoutTask implements Runnable {
    private final BluetoothHandler handler;

    ScanTimeoutTask(BluetoothHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (!handler.mScanning) {
            return;
        }
        handler.mScanning = false;
        handler.isScaning = false;
        handler.mBluetoothAdapter.stopLeScan(handler.mLeScanCallback);
        for (Iterator it = handler.listeners.iterator(); it.hasNext(); ) {
            ((BluetoothListener) it.next()).finishedDiscovery();
        }
    }
}
