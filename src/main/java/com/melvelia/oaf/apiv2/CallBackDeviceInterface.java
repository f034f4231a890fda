package com.melvelia.oaf.apiv2;

import com.melvelia.oaf.device.HWVer;
import com.melvelia.oaf.device.UpdateProgress;

/**
 * Status arguments are 0 for success unless noted.
 */
public interface CallBackDeviceInterface {
    void onReceiveCloseDevice(int state);

    void onReceiveBleAddressAndName(String address, String name);

    void onReceiveRondom(byte[] randomData);

    void onReceiveDeviceInfo(HWVer hwVer);

    /**
     * status 0 ok, 1 failed, 2 timed out; volts is the battery voltage.
     */
    void onReceiveBatteryState(int status, double volts);

    void onReceiveSetSn(int state);

    void onOTAUpdateStatus(int state);

    void onReceiveOTAProgress(UpdateProgress progress);

    void onReceiveMposBackMain(int state);

    void onReceiveMposReset(int state);

    void onReceiveGetSn(int state, String sn);

    void onReceiveSetBleName(int state);

    void onReceiveSetPsam(int state);

    void onReceiveSetBleMac(int state);
}
