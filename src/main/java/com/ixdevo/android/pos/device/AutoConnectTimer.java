/*
 * Retries a reader connection on each tick of an Android CountDownTimer, until the timer is
 * cancelled or the device reports connected.
 */
package com.ixdevo.android.pos.device;

import android.os.CountDownTimer;

import com.ixdevo.android.pos.device.listener.PosStateListener;
import com.ixdevo.android.pos.util.AppLog;

public class AutoConnectTimer extends CountDownTimer {
    private PosStateListener connectCallback;
    private DeviceBase posDevice;

    public AutoConnectTimer(long millisInFuture, long countDownInterval, PosStateListener connectCallback) {
        super(millisInFuture, countDownInterval);
        this.connectCallback = connectCallback;
    }

    @Override
    public void onFinish() {

    }

    /**
     * Skips the tick while no device is set, while it is not ready, or once it is connected;
     * PosDeviceManager passes a null callback.
     */
    @Override
    public void onTick(long millisUntilFinished) {
        AppLog.info("AutoConnectTask: >>> onTick " + posDevice);
        if (posDevice != null && posDevice.isReadyToConnect() && !posDevice.isConnected()) {
            posDevice.connect(connectCallback);
        }
    }

    public void setPosDevice(DeviceBase posDevice) {
        this.posDevice = posDevice;
    }
}
