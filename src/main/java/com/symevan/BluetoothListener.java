package com.symevan;

import com.symevan.enums.BluetoothType;
import com.symevan.enums.CardDetected;
import com.symevan.enums.PinPadEvent;

/**
 * What BluetoothHandler reports: discovery, link state and reader events.
 */
public interface BluetoothListener {
    void cardDetected(CardDetected state);

    void connected(BluetoothType type);

    void disconnect();

    void startedDiscovery();

    void finishedDiscovery();

    void findReader(BluetoothBean bean);

    void parseData(String data);

    void pinPad(PinPadEvent state);

    void errMsg(ErrMsg err);
}
