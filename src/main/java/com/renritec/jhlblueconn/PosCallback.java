package com.renritec.jhlblueconn;

import com.renritec.bluetooth.ibridge.BluetoothIBridgeDevice;

import java.util.ArrayList;
import java.util.Map;

/**
 * What BluetoothPosManager reports. Card results (onSwipeResult) carry PAN (masked), ExpireDate,
 * CardType ("1" chip), Encrytrack2, Encrytrack3, Track55, Downgrad, SzEntryMode, Pinblock,
 * PanSeqNo and Amount; device info carries SN, AppVersion, Bootversion, Model and pinpadID.
 */
public interface PosCallback {
    /**
     * The reader has not answered the last command within its time (3 s for device info, 60 s
     * for PIN, 4 s otherwise); during a trade the reader is still busy with the card.
     */
    void onTimeout();

    void onBluetoothOn();

    void onConnected();

    void onConnectFailed();

    void onError(int code, String message);

    void onDisconnected();

    void onBluetoothOff();

    void onDevicesFound(ArrayList<BluetoothIBridgeDevice> devices);

    void onConnecting();

    void onSwipeResult(Map map);

    void onEmvResult(boolean ok, int status, String field55);

    void onEmvFinished();

    void onSetResult(Boolean ok);

    void onInputResult(Boolean ok);

    void onReturnRequested();

    void onBatteryLevel(String level);

    void onCardNumber(String cardNumber);

    void onDeviceInfo(Map<String, String> info);
}
