package com.symevan;

/**
 * Reader settings and status queries over a connected handler.
 */
public class Settings {
    private final SwipeHandler handler;

    public Settings(SwipeHandler handler) {
        this.handler = handler;
    }

    /**
     * "003f" while a contact card is inserted.
     */
    public String writeDetectCard() {
        return handler.detectCard();
    }

    /**
     * The ATR of the inserted card; starts with "ff3f" when power-on failed.
     */
    public String icReset() {
        return handler.icReset();
    }

    public String getDeviceID() {
        return handler.getDeviceId();
    }

    public String getSN() {
        return handler.getSn();
    }
}
