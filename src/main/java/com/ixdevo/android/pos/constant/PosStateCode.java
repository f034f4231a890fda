/*
 * Enumerates reader and card failures, each with the message to show the user, reported through
 * DeviceEventListener.onPosState.
 */
package com.ixdevo.android.pos.constant;

public enum PosStateCode {
    CONN_BLUETOOTH_FAIL(1, "设备连接失败"),
    READ_DEVICE_SN_FAIL(2, "获取设备信息失败"),
    CARD_INSERT_DETECTED(3, "正在读卡，请勿拔卡"),
    IC_CARD_POWERON_FAIL(4, "IC卡上电失败"),
    IC_CARD_BUT_SWIPE(4, "请插IC卡"),
    READ_CARD_ERROR(5, "读卡失败"),
    READ_CARD_TIMEOUT(6, "读卡超时"),
    READ_CARD_CANCEL(7, "取消交易"),
    PIN_ENCRYPT_ERROR(8, "加密错误"),
    PIN_INPUT_CANCEL(9, "取消密码输入"),
    PIN_INPUT_TIMEOUT(10, "密码输入超时"),
    SECOND_AUTH_ERROR(11, "二次授权错误"),
    OTHER_ERROR(-12, "未知错误");

    private String msg;

    PosStateCode(int code, String msg) {
        this.msg = msg;
    }

    /**
     * Gives the text to display; startTransaction reports CONN_BLUETOOTH_FAIL when no reader is
     * ready.
     */
    public String getMsg() {
        return this.msg;
    }
}
