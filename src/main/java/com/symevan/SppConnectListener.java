package com.symevan;

import com.symevan.enums.BluetoothType;
import com.symevan.enums.CardDetected;
import com.symevan.enums.PinPadEvent;

import java.util.Iterator;

/**
 * Passes the SPP handler's events to every BluetoothListener; a connected reader is saved to the
 * stored device list first.
 */
class SppConnectListener implements SwipeListener {
    private final BluetoothHandler handler;

    SppConnectListener(BluetoothHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onConnected() {
        if (handler._bean != null) {
            handler.commitPreferences(handler._bean);
        }
        for (Iterator it = handler.listeners.iterator(); it.hasNext(); ) {
            ((BluetoothListener) it.next()).connected(BluetoothType.SPP);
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
