package com.melvelia.org.fenvivio;

/**
 * Signal strength of the link, in dBm.
 */
public class EventRSSI {
    private final int rssi;

    public EventRSSI(int rssi) {
        this.rssi = rssi;
    }

    public int getRssi() {
        return rssi;
    }
}
