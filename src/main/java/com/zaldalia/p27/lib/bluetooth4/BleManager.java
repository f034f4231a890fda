package com.zaldalia.p27.lib.bluetooth4;

import android.content.Context;

/**
 * BLE link to a reader through BlueService: forwards its events to one listener and runs the
 * blocking request/answer exchange.
 */
public class BleManager {
    private final BlueService blueService;
    private BleEventListener listener;

    public BleManager(Context context) {
        blueService = new BlueService(context);
        blueService.setCallback(new BleCallback() {
            @Override
            public void onEvent(DcBle event) {
                if (listener != null) {
                    listener.onComplete(event);
                }
            }
        });
    }

    public void setListener(BleEventListener listener) {
        this.listener = listener;
    }

    public void connect(String address) {
        blueService.connectDevice(address);
    }

    public void disconnect(String address) {
        blueService.disconnectDevice(address);
    }

    public void stopScan() {
        blueService.stopScan();
    }

    /**
     * The answer frame, or null when none arrived within waitSeconds.
     */
    public byte[] transceive(byte[] frame, int waitSeconds) {
        return blueService.sendAndWait(frame, waitSeconds);
    }
}
