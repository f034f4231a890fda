/*
 * Client-side failure codes, negative strings paired with display messages; payTcpWork wraps
 * NETWORK_FAIL or SYSTEM_ERROR in a PosTransRespBean when a socket exchange fails.
 */
package com.ixdevo.android.qpayappdo.tcp;

/**
 * 功能描述： 自定义的网络错误code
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
        return stateCode;
    }

    public String getStateMsg() {
        return stateMsg;
    }


}
