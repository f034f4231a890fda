/*
 * Defines negative string codes, each with a user-facing message, for network failure, system
 * error and having no network.
 */
package com.ixdevo.android.pos.constant;

/**
 * 网络异常code码
 */
public enum NetWorkCode {
    NETWORK_FAIL("-999", "网络异常"),
    SYSTEM_ERROR("-998", "系统错误"),
    NETWORK_NONE("-997", "无网络");

    private String stateCode;
    private String stateMsg;

    NetWorkCode(String stateCode, String stateMsg) {
        this.stateCode = stateCode;
        this.stateMsg = stateMsg;
    }

    public String getStateCode() {
        return this.stateCode;
    }

    public String getStateMsg() {
        return this.stateMsg;
    }
}
