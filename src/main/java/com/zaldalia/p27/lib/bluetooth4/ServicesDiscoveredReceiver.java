package com.zaldalia.p27.lib.bluetooth4;

import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * The GATT services of a connected device, decoded from the DeviceService broadcast.
 */
public abstract class ServicesDiscoveredReceiver extends BroadcastReceiver {

    public abstract void onServicesDiscovered(String deviceAddress, List<BluetoothGattService> services);

    @Override
    public void onReceive(Context context, Intent intent) {
        ArrayList<BTServiceProfile> profiles = intent.getParcelableArrayListExtra(DeviceService.EXTRA_SERVICES);
        onServicesDiscovered(intent.getStringExtra(DeviceService.EXTRA_ADDRESS),
                BTServiceProfile.toGattServices(profiles == null ? new ArrayList<BTServiceProfile>() : profiles));
    }
}
