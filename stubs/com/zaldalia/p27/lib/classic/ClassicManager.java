package com.zaldalia.p27.lib.classic;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import com.zaldalia.p27.lib.bluetooth4.DcBleDevice;

import java.util.List;

import simreader.LkReader;
import simreader.SimReader;

/**
 * Stands in for the zaldalia SDK's classic Bluetooth (SPP) connection. Instead of a socket it
 * talks to the simulated LK reader (simreader.LkReader, DOL dialect) placed at the address:
 * transceive hands it a frame and returns its answer frame. Disconnecting sends the system's
 * ACL_DISCONNECTED broadcast, as Android does when the link drops.
 */
public class ClassicManager {
    private volatile LkReader reader;
    private DcBleDevice device;
    private Context context;

    public void connect(String address, Context context, long timeoutMs) {
        this.context = context;
        SimReader found = SimReader.at(address);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (found instanceof LkReader && ((LkReader) found).dialect == LkReader.Dialect.DOL
                && adapter != null && adapter.isEnabled()) {
            reader = (LkReader) found;
            device = new DcBleDevice(found.name, found.address, "");
        }
    }

    public boolean isConnected() {
        return reader != null;
    }

    public DcBleDevice getDevice() {
        return device;
    }

    public boolean disconnect() {
        if (reader == null) {
            return true;
        }
        reader = null;
        if (context != null) {
            BluetoothDevice remote = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(device.getAddress());
            context.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, remote));
        }
        return true;
    }

    /**
     * Writes a frame without waiting for an answer; returns the bytes written, 0 when not
     * connected.
     */
    public int send(byte[] frame, int waitSeconds) {
        LkReader r = reader;
        if (r == null || frame == null) {
            return 0;
        }
        r.answer(frame);
        return frame.length;
    }

    /**
     * The reader's answer frame, or null when not connected or the reader did not answer.
     */
    public byte[] transceive(byte[] frame, int waitSeconds) {
        LkReader r = reader;
        if (r == null || frame == null) {
            return null;
        }
        List<byte[]> answers = r.answer(frame);
        return answers.isEmpty() ? null : answers.get(answers.size() - 1);
    }
}
