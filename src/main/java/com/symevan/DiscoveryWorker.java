package com.symevan;

import java.util.Iterator;

/**
 * Waits for the classic discovery to end, then tells every listener.
 */
class DiscoveryWorker implements Runnable {
    private final BluetoothHandler handler;

    DiscoveryWorker(BluetoothHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            while (handler._receiver != null && handler._receiver.isDiscovery()) {
                Thread.sleep(500);
            }
        } catch (InterruptedException e) {
            return;
        }
        for (Iterator it = handler.listeners.iterator(); it.hasNext(); ) {
            ((BluetoothListener) it.next()).finishedDiscovery();
        }
    }
}
