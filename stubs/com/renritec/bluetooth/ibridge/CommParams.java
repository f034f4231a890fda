package com.renritec.bluetooth.ibridge;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import simreader.JhlReader;
import simreader.SimReader;

/**
 * Stands in for the iBridge Bluetooth adapter of the renritec (JHL) SDK: the SPP link to a reader.
 * Instead of a socket it talks to the simulated JHL reader (simreader.JhlReader) placed at the
 * device's address. Link events and the reader's answers reach the registered receivers from the
 * adapter's own thread, after the radio time of a real link (150 ms), and answers arrive in
 * pieces of at most 20 bytes, as SPP delivers them.
 */
public class CommParams {
    public interface EventReceiver {
        void onDeviceBonding(BluetoothIBridgeDevice device);

        void onDeviceBonded(BluetoothIBridgeDevice device);

        void onDeviceBondNone(BluetoothIBridgeDevice device);

        void onDeviceFound(BluetoothIBridgeDevice device);

        void onDeviceConnected(BluetoothIBridgeDevice device);

        void onDiscoveryFinished();

        void onBluetoothOn();

        void onBluetoothOff();

        void onLeServiceDiscovered(BluetoothIBridgeDevice device, String error);

        void onDeviceConnectFailed(BluetoothIBridgeDevice device, String error);

        void onWriteFailed(BluetoothIBridgeDevice device, String error);

        void onDeviceDisconnected(BluetoothIBridgeDevice device, String error);
    }

    public interface DataReceiver {
        void onDataReceived(BluetoothIBridgeDevice device, byte[] data, int length);
    }

    private static final long AIR_TIME_MS = 150;
    private static final int PIECE = 20;
    private static CommParams instance;

    private final List<EventReceiver> eventReceivers = new CopyOnWriteArrayList<>();
    private final List<DataReceiver> dataReceivers = new CopyOnWriteArrayList<>();
    private final ScheduledExecutorService radio = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "ibridge-radio");
        t.setDaemon(true);
        return t;
    });
    private volatile JhlReader reader;

    public static synchronized CommParams getInstance(Context context) {
        if (instance == null) {
            instance = new CommParams();
        }
        return instance;
    }

    public boolean isEnabled() {
        return BluetoothAdapter.getDefaultAdapter().isEnabled();
    }

    public void setEnabled(boolean enabled) {
        if (enabled) {
            BluetoothAdapter.getDefaultAdapter().enable();
        } else {
            BluetoothAdapter.getDefaultAdapter().disable();
        }
    }

    public void setAuthenticationRequired(boolean required) {
    }

    public void registerEventReceiver(EventReceiver receiver) {
        if (!eventReceivers.contains(receiver)) {
            eventReceivers.add(receiver);
        }
    }

    public void registerDataReceiver(DataReceiver receiver) {
        if (!dataReceivers.contains(receiver)) {
            dataReceivers.add(receiver);
        }
    }

    public void unregisterDataReceiver(DataReceiver receiver) {
        dataReceivers.remove(receiver);
    }

    public void connectDevice(BluetoothIBridgeDevice device) {
        radio.schedule(() -> {
            SimReader found = SimReader.at(device.getDeviceAddress());
            if (found instanceof JhlReader && isEnabled()) {
                reader = (JhlReader) found;
                device.setDeviceName(found.name);
                device.setConnected(true);
                for (EventReceiver r : eventReceivers) {
                    r.onDeviceConnected(device);
                }
            } else {
                for (EventReceiver r : eventReceivers) {
                    r.onDeviceConnectFailed(device, "no reader at " + device.getDeviceAddress());
                }
            }
        }, AIR_TIME_MS, TimeUnit.MILLISECONDS);
    }

    public void disconnectDevice(BluetoothIBridgeDevice device) {
        if (device == null || !device.isConnected()) {
            return;
        }
        radio.schedule(() -> {
            reader = null;
            device.setConnected(false);
            for (EventReceiver r : eventReceivers) {
                r.onDeviceDisconnected(device, "");
            }
        }, AIR_TIME_MS, TimeUnit.MILLISECONDS);
    }

    public void send(BluetoothIBridgeDevice device, byte[] data, int length) {
        byte[] frame = java.util.Arrays.copyOf(data, length);
        radio.schedule(() -> {
            JhlReader r = reader;
            if (r == null || !device.isConnected()) {
                for (EventReceiver e : eventReceivers) {
                    e.onWriteFailed(device, "not connected");
                }
                return;
            }
            byte[] answer = r.answer(frame);
            for (int off = 0; off < answer.length; off += PIECE) {
                byte[] piece = java.util.Arrays.copyOfRange(answer, off, Math.min(answer.length, off + PIECE));
                for (DataReceiver d : dataReceivers) {
                    d.onDataReceived(device, piece, piece.length);
                }
            }
        }, AIR_TIME_MS, TimeUnit.MILLISECONDS);
    }
}
