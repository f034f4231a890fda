/*
 * Gives network managers a Device taken from the LeposHelper singleton when the manager is
 * created. If it is still null when read, getDevice asks LeposHelper again, and setDevice can
 * replace it.
 */
package com.ixdevo.android.qpayappdo.tlv;

import com.ixdevo.android.lepos.Device;
import com.ixdevo.android.qpayappdo.LeposHelper;

public abstract class BaseNetWorkManager {

    private Device device = LeposHelper.getInstance().getDevice();

    protected Device getDevice() {
        if (device == null) {
            device = LeposHelper.getInstance().getDevice();
        }
        return device;
    }

    protected void setDevice(Device device) {
        this.device = device;
    }
}
