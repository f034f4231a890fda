package com.symevan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.symevan.enums.BluetoothType;

/**
 * A reader and its link type. Only the address is kept, so the bean survives the JSON round trip
 * of the saved device list; two beans are equal when address and type are.
 */
public class BluetoothBean {
    private final String address;
    private final BluetoothType type;

    public BluetoothBean(BluetoothDevice device, BluetoothType type) {
        this.address = device.getAddress();
        this.type = type;
    }

    public BluetoothDevice getDevice() {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
    }

    public BluetoothType getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BluetoothBean)) {
            return false;
        }
        BluetoothBean other = (BluetoothBean) o;
        return address.equalsIgnoreCase(other.address) && type == other.type;
    }

    @Override
    public int hashCode() {
        return address.toUpperCase().hashCode() * 31 + (type == null ? 0 : type.hashCode());
    }
}
