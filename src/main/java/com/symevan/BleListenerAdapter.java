package com.symevan;

import com.symevan.enums.BluetoothType;
import com.symevan.enums.CardDetected;
import com.symevan.enums.PinPadEvent;

import java.util.Iterator;

/**
 * Passes the BLE handler's events to every BluetoothListener (SppConnectListener does so for SPP);
 * a connected reader is saved to the stored device list first.
 */
class BleListenerAdapter implements SwipeListener {
    private final BluetoothHandler handler;
    private final BluetoothType type;

    BleListenerAdapter(BluetoothHandler handler) {
        this(handler, BluetoothType.BLE);
    }

    BleListenerAdapter(BluetoothHandler handler, BluetoothType type) {
        this.handler = handler;
        this.type = type;
    }

    @Override
    public void onConnected() {
        if (handler._bean != null) {
            handler.commitPreferences(handler._bean);
        }
        for (Iterator it = handler.listeners.iterator(); it.hasNext(); ) {
            ((BluetoothListener) it.next()).connected(type);
        }
    }

    @Override
    public void onDisconnected() {
        for (Iterator it = handler.listeners.iterator(); it.hasNext(); ) {
            ((BluetoothListener) it.next()).disconnect();
        }
    }

    @Override
    public void onCardDetected(CardDetected state) {
        for (Iterator it = handler.listeners.iterator(); it.hasNext(); ) {
            ((BluetoothListener) it.next()).cardDetected(state);
        }
    }

    @Override
    public void onPinPad(PinPadEvent state) {
        for (Iterator it = handler.listeners.iterator(); it.hasNext(); ) {
            ((BluetoothListener) it.next()).pinPad(state);
        }
    }

    @Override
    public void onError(ErrMsg err) {
        for (Iterator it = handler.listeners.iterator(); it.hasNext(); ) {
            ((BluetoothListener) it.next()).errMsg(err);
        }
    }
}
