package com.symevan.ble;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.symevan.SimulatedSwipeHandler;
import com.symevan.SwipeListener;

/**
 * Stands in for the symevan SDK's BLE link to the ZCI reader; the commands run on the simulated
 * reader (see SimulatedSwipeHandler).
 */
public class BleHandler extends SimulatedSwipeHandler {
    private int commandTimerSec = 10;

    public BleHandler(Context context) {
    }

    public void setAutoScan(boolean autoScan) {
    }

    public Object init() {
        return "BLE ready";
    }

    public void addBleListener(SwipeListener listener) {
        setListener(listener);
    }

    public void connect(BluetoothDevice device) throws Exception {
        if (!open(device)) {
            throw new java.io.IOException("no BLE reader at " + device.getAddress());
        }
    }

    public void cancelConnect() {
        closeLink();
    }

    public void setCommandTimer(int seconds) {
        this.commandTimerSec = seconds;
    }
}
