package com.landicorp.android.mpos.reader.model;

/**
 * The host's answer to an online trade: its response code (as tag 8A, ASCII) and its TLV data
 * (91 issuer authentication data, 71/72 scripts).
 */
public class OnlineRequest {
    private byte[] responseCode;
    private byte[] onlineData;

    public byte[] getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(byte[] responseCode) {
        this.responseCode = responseCode;
    }

    public byte[] getOnlineData() {
        return onlineData;
    }

    public void setOnlineData(byte[] onlineData) {
        this.onlineData = onlineData;
    }
}
