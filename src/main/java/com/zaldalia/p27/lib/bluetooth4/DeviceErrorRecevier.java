package com.zaldalia.p27.lib.bluetooth4;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * An error of the device service, decoded from the DeviceService broadcast.
 */
public abstract class DeviceErrorRecevier extends BroadcastReceiver {

    public abstract void onDeviceError(int errorCode, String errorMessage, String deviceAddress);

    @Override
    public void onReceive(Context context, Intent intent) {
        onDeviceError(intent.getIntExtra(DeviceService.EXTRA_ERROR_CODE, 0), intent.getStringExtra(DeviceService.EXTRA_ERROR_MSG),
                intent.getStringExtra(DeviceService.EXTRA_ADDRESS));
    }
}
