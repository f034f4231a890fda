package com.melvelia.oaf.device;

public class BleAddressName {
    private final String address;
    private final String name;

    public BleAddressName(String address, String name) {
        this.address = address;
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }
}
