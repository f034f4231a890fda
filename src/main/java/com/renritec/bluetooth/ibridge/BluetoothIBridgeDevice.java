package com.renritec.bluetooth.ibridge;

/**
 * A reader as the iBridge adapter knows it: address, name and whether its link is up. Two devices
 * are equal when their addresses are.
 */
public class BluetoothIBridgeDevice {
    public static final int DEVICE_TYPE_DEFAULT = 0;

    private final String address;
    private final int type;
    private String name;
    private boolean connected;

    private BluetoothIBridgeDevice(String address, int type) {
        this.address = address;
        this.type = type;
    }

    public static BluetoothIBridgeDevice createDevice(String address, int type) {
        return new BluetoothIBridgeDevice(address, type);
    }

    public String getDeviceAddress() {
        return address;
    }

    public String getDeviceName() {
        return name;
    }

    public void setDeviceName(String name) {
        this.name = name;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Set by the adapter when the link comes up or drops.
     */
    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BluetoothIBridgeDevice && address != null
                && address.equalsIgnoreCase(((BluetoothIBridgeDevice) o).address);
    }

    @Override
    public int hashCode() {
        return address == null ? 0 : address.toUpperCase().hashCode();
    }
}
