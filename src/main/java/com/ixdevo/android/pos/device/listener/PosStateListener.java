/*
 * Callback pair that reports device state codes and delivers a DeviceBase result object.
 */
package com.ixdevo.android.pos.device.listener;

import com.ixdevo.android.pos.constant.PosStateCode;
import com.ixdevo.android.pos.device.DeviceBase;

public interface PosStateListener {
    public void onPosState(PosStateCode posState);

    public void onResultCallback(DeviceBase result);
}
