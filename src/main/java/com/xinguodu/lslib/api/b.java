package com.xinguodu.lslib.api;

/**
 * What the reader SDK reports. Card types: 0 stripe, 1 contact chip, 2 contactless. Error codes:
 * 1 timed out, 2 cancelled on the reader, 3 card unreadable, 4 chip card swiped, 5 PIN entry
 * cancelled.
 */
public interface b {
    void onConnected();

    void onConnectFailed();

    void onDisconnected();

    /**
     * The reader's identity, read right after connecting.
     */
    void onDeviceInfo(String sn, String pinPadId);

    void onCardData(int cardType, String pan, String track2, String icData, String cardSeq, String random, String pinBlock);

    void onError(int code);

    void onSecondAuthResult(boolean ok, String result);
}
