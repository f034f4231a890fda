package com.symevan;

import com.symevan.enums.CardDetected;
import com.symevan.enums.PinPadEvent;

/**
 * Events of a connected reader, as the BLE and SPP handlers report them.
 */
public interface SwipeListener {
    void onConnected();

    void onDisconnected();

    void onCardDetected(CardDetected state);

    void onPinPad(PinPadEvent state);

    void onError(ErrMsg err);
}
