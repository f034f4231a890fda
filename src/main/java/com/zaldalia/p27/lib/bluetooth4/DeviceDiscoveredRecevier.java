package com.zaldalia.p27.lib.bluetooth4;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A device found by the scan, decoded from the DeviceService broadcast.
 */
public abstract class DeviceDiscoveredRecevier extends BroadcastReceiver {

    public abstract void onDeviceDiscovered(BluetoothDevice device, int rssi);

    @Override
    public void onReceive(Context context, Intent intent) {
        onDeviceDiscovered((BluetoothDevice) intent.getParcelableExtra(DeviceService.EXTRA_DEVICE), intent.getIntExtra(DeviceService.EXTRA_RSSI, 0));
    }
}
