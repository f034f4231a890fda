package com.zaldalia.p27.lib.bluetooth4;

public interface BleCallback {
    void onEvent(DcBle event);
}
