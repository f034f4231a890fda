package com.landicorp.robert.comm.api;

/** The reader to open: its name, Bluetooth address and channel. */
public class DeviceInfo {
    private String name;
    private String address;
    private CommunicationManagerBase.DeviceCommunicationChannel channel =
            CommunicationManagerBase.DeviceCommunicationChannel.BLUETOOTH;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public CommunicationManagerBase.DeviceCommunicationChannel getChannel() {
        return channel;
    }

    public void setChannel(CommunicationManagerBase.DeviceCommunicationChannel channel) {
        this.channel = channel;
    }

    /** What the link opens: the Bluetooth address. */
    public String getIdentifier() {
        return address;
    }
}
