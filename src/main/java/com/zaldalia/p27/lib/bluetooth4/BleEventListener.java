package com.zaldalia.p27.lib.bluetooth4;

public interface BleEventListener {
    void onComplete(DcBle event);
}
