package com.zaldalia.p27.lib.bluetooth4;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Characteristic changed, read or written, decoded from the DeviceService broadcast.
 */
public abstract class CharacteristicReceiver extends BroadcastReceiver {

    public abstract void onCharacteristicEvent(String deviceAddress, BluetoothGattService service, BluetoothGattCharacteristic characteristic, byte[] value, int status);

    @Override
    public void onReceive(Context context, Intent intent) {
        BTServiceProfile svc = intent.getParcelableExtra(DeviceService.EXTRA_SERVICE);
        BTCharacteristicProfile chr = intent.getParcelableExtra(DeviceService.EXTRA_CHARACTERISTIC);
        onCharacteristicEvent(intent.getStringExtra(DeviceService.EXTRA_ADDRESS), svc == null ? null : svc.getService(),
                chr == null ? null : chr.getCharacteristic(), intent.getByteArrayExtra(DeviceService.EXTRA_VALUE),
                intent.getIntExtra(DeviceService.EXTRA_STATUS, 0));
    }
}
