package com.zaldalia.p27.lib.bluetooth4;

/**
 * A reader found or connected: name, address and signal strength.
 */
public class DcBleDevice {
    private String deviceName;
    private String address;
    private String mRssi;

    public DcBleDevice() {
    }

    public DcBleDevice(String deviceName, String address, String rssi) {
        this.deviceName = deviceName;
        this.address = address;
        this.mRssi = rssi;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setmRssi(String rssi) {
        this.mRssi = rssi;
    }
}
