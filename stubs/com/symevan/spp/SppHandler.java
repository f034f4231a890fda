package com.symevan.spp;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.symevan.SimulatedSwipeHandler;
import com.symevan.SwipeListener;

/**
 * Stands in for the symevan SDK's classic SPP link to the ZCI reader; the commands run on the
 * simulated reader (see SimulatedSwipeHandler).
 */
public class SppHandler extends SimulatedSwipeHandler {

    public SppHandler(Context context) {
    }

    public void addSppListener(SwipeListener listener) {
        setListener(listener);
    }

    public boolean connect(BluetoothDevice device) {
        return open(device);
    }

    public void close() {
        closeLink();
    }
}
