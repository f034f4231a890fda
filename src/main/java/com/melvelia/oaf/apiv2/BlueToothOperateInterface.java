package com.melvelia.oaf.apiv2;

import com.melvelia.org.fenvivio.Event;

/**
 * Scanning for readers and opening or closing the link to one.
 */
public interface BlueToothOperateInterface {
    void requestStartScannerBlueTooth();

    void requestStopScannerBlueTooth();

    /**
     * nameOrMac is the reader's Bluetooth address.
     */
    void requestConnectBlueTooth(Event.ConnectType type, String nameOrMac, Event.ConnectMachine machine);

    void requestDisConnectBlueTooth(Event.ConnectType type);
}
