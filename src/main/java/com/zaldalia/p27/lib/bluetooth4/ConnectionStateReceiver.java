package com.zaldalia.p27.lib.bluetooth4;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Connection state of a device (BluetoothGatt.STATE_*), decoded from the DeviceService broadcast.
 */
public abstract class ConnectionStateReceiver extends BroadcastReceiver {

    public abstract void onConnectionStateChanged(String deviceAddress, int connectionState);

    @Override
    public void onReceive(Context context, Intent intent) {
        onConnectionStateChanged(intent.getStringExtra(DeviceService.EXTRA_ADDRESS), intent.getIntExtra(DeviceService.EXTRA_STATE, 0));
    }
}
