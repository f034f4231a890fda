/*
 * Groups three enums with no behaviour of their own, naming a connection's transport, the
 * connected machine, and the kind of error raised.
 */
package com.melvelia.org.fenvivio;

public class Event {
    public enum ConnectType{
        BLE,
        SPP,
        USB,
        SPI,
        UNKNOWN
    }
    public enum ConnectMachine{
        K100,
        K100S,
        K200,
        K200S,
        K100P,
        N1C,
        M2,
        OTHER,
    }

    public enum ErrorCode{
        BluetoothNotSupport,
        BLENotSupport,
        ConnectInvokeFail,
        DeviceDisConnected,
        UNKNOWN,
    }
}
