package com.mf.mpos.pub.result;

/** Result of the device info query (0x8007). */
public class DeviceInfoResult extends CommParams {
    public String serialNumber;
    public String version;
}
