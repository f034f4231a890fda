package com.melvelia.oaf.apiv2;

/**
 * Device management requests; answers arrive on CallBackDeviceInterface.
 */
public interface RequestDeviceInterface {
    void onOTAUpdate(String filePath);

    void onRequestBatteryState();

    void requestBTMacAddressAndName();

    void requestCancelOTA();

    void requestCloseDevice();

    void requestDeviceInfo();

    void requestGetDeviceSn();

    void requestMposBackMain();

    void requestMposReset();

    void requestRandom();

    void requestSetBleMac(String mac);

    void requestSetBleName(String name);

    void requestSetPsam(String slotNo, String psam);

    void requestSetSn(String sn);

    void requestStartOTA(String packagePath);
}
