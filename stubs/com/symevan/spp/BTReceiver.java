package com.symevan.spp;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.symevan.DiscoveryListener;

import java.util.ArrayList;
import java.util.List;

import simreader.SimReader;

/**
 * Stands in for the symevan SDK's classic Bluetooth discovery: a discovery reports every
 * simulated reader in range (simreader.SimReader) and then ends.
 */
public class BTReceiver {
    private final List<DiscoveryListener> listeners = new ArrayList<>();
    private volatile boolean discovering;

    public BTReceiver(Context context, String pin) {
    }

    public void addSppListener(DiscoveryListener listener) {
        listeners.add(listener);
    }

    public void setNeedsPin(boolean needsPin) {
    }

    public void registerReceiver() {
    }

    public void unregisterReceiver() {
    }

    public void start() {
        discovering = true;
        new Thread(() -> {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            for (SimReader r : SimReader.inRange()) {
                if (!discovering) {
                    break;
                }
                for (DiscoveryListener l : listeners) {
                    l.onFound(adapter.getRemoteDevice(r.address));
                }
            }
            discovering = false;
        }, "spp-discovery").start();
    }

    public void stop() {
        discovering = false;
    }

    public boolean isDiscovery() {
        return discovering;
    }
}
