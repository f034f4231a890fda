package com.dralero.mpos.model;

/** A reader found by a Bluetooth search. */
public class BluetoothDeviceInfo {
    private String address;
    private String name;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setName(String name) {
        this.name = name;
    }
}
