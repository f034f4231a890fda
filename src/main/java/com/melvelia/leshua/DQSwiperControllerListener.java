package com.melvelia.leshua;

import java.util.List;
import java.util.Map;

/**
 * Everything DQSwiperController reports: link and scan state, card detection, card data, PIN and
 * MAC results, device info and errors.
 */
public interface DQSwiperControllerListener {
    void onDeviceScanning();

    void onDeviceScanStopped();

    void onDeviceConnected();

    void onDeviceConnectedFailed();

    void onDeviceDisconnected();

    void onDeviceListRefresh(List<DQBleDevice> devices);

    void onNeedInsertICCard();

    void onSetBleName(boolean ok);

    void onSetSN(boolean ok);

    void onSetPinpadID(boolean ok);

    void onOTAProgress(double percent);

    void onDetectedCard();

    void onWaitingForCardSwipe();

    void onBatteryElectricity(String percent);

    void onPinMac(String mac);

    void onPressCancelKey();

    void onUpdateWorkingKey(boolean ok);

    void onReturnDeviceInfo(Map<String, String> info);

    void onReturnCardInfo(Map<String, String> card);

    void onPBOCSecondResult(String result);

    void onEncryptPin(String pinBlock);

    void onError(int code);

    void onEncryptionData(String terminalType, String data, String randomFactor, String deviceId, String terminalId);

    void onTimeout();
}
