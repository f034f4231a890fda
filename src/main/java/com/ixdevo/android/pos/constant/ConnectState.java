package com.ixdevo.android.pos.constant;

/**
 * 蓝牙连接状态
 */
public enum ConnectState {
    CONNECTED,     //已连接
    CONNECTING,    //连接中
    /**
     * Set by PosDeviceManager on an ACL disconnect broadcast, just before the device is reset.
     */
    UNCONNECTED,   //未连接
    OTHER_STATE;   //其他状态
}
