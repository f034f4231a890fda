package com.ixdevo.android.pos.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's Bluetooth for finding card readers: state, enabling, and one search at a time.
 */
public final class PosSdkManager {
    private static final int REQUEST_ENABLE_BLUETOOTH = 1;

    private static PosSdkManager instance;

    private final ArrayList<BluetoothDevice> scannedDevices = new ArrayList<>();
    private Context context;
    private SdkInitCallback callback;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (device != null && !scannedDevices.contains(device)) {
                    scannedDevices.add(device);
                    if (callback != null) {
                        callback.onDeviceFound(device);
                    }
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
                if (callback != null) {
                    callback.onSearchFinished(new ArrayList<>(scannedDevices));
                }
            }
        }
    };

    private PosSdkManager() {
    }

    public static synchronized PosSdkManager getInstance() {
        if (instance == null) {
            instance = new PosSdkManager();
        }
        return instance;
    }

    public boolean isBluetoothSupported() {
        return BluetoothAdapter.getDefaultAdapter() != null;
    }

    public boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Asks the user to turn Bluetooth on.
     */
    public void enableBluetooth(Activity activity) {
        activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BLUETOOTH);
    }

    /**
     * Starts a new search that reports to callback, ending any earlier one; false if it cannot
     * start.
     */
    public boolean open(Context context, SdkInitCallback callback) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return false;
        }
        stop();
        this.context = context.getApplicationContext();
        this.callback = callback;
        scannedDevices.clear();
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        this.context.registerReceiver(receiver, filter);
        if (!adapter.startDiscovery()) {
            stop();
            return false;
        }
        return true;
    }

    /**
     * Ends the search; the devices found stay in getScannedDevices.
     */
    public void stop() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
        if (context != null) {
            context.unregisterReceiver(receiver);
            context = null;
        }
        callback = null;
    }

    public List<BluetoothDevice> getScannedDevices() {
        return new ArrayList<>(scannedDevices);
    }

    public List<BluetoothDevice> getBondedDevices() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter == null ? new ArrayList<BluetoothDevice>() : new ArrayList<>(adapter.getBondedDevices());
    }
}
