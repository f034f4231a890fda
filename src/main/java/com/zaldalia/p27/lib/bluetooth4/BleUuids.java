package com.zaldalia.p27.lib.bluetooth4;

/**
 * GATT service and characteristics of the reader's serial channel.
 */
public class BleUuids {
    public static String serviceUuid = "0000fff0-0000-1000-8000-00805f9b34fb";
    public static String writeCharUuid = "0000fff2-0000-1000-8000-00805f9b34fb";
    public static String notifyCharUuid = "0000fff1-0000-1000-8000-00805f9b34fb";
}
