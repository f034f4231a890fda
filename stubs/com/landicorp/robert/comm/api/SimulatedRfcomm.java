package com.landicorp.robert.comm.api;

import java.io.Closeable;
import java.io.InputStream;
import java.io.OutputStream;

import simreader.LandiReader;
import simreader.SimReader;
import simreader.StreamLink;

/**
 * Stands in for the RFCOMM socket BluetoothCommManager opens when a simulated Landi reader
 * (simreader.LandiReader) is in range at the address: the stream pair of a connection to it.
 */
final class SimulatedRfcomm implements Closeable {
    final InputStream input;
    final OutputStream output;
    private final StreamLink link;

    private SimulatedRfcomm(StreamLink link) {
        this.link = link;
        this.input = link.input;
        this.output = link.output;
    }

    /** A connection to the Landi reader in range at address, or null when there is none. */
    static SimulatedRfcomm open(String address) {
        SimReader reader = SimReader.at(address);
        return reader instanceof LandiReader ? new SimulatedRfcomm(((LandiReader) reader).open()) : null;
    }

    @Override
    public void close() {
        link.close();
    }
}
