package com.dralero.mpos.comm;

import java.io.InputStream;
import java.io.OutputStream;

import simreader.DraleroReader;
import simreader.SimReader;
import simreader.StreamLink;

/**
 * Stands in for the RFCOMM socket PaymentController's ConnectThread opens (pairing included) when
 * a simulated Dralero reader (simreader.DraleroReader) is in range at the address: the stream
 * pair of a connection to that reader.
 */
final class SimulatedRfcomm {
    final InputStream input;
    final OutputStream output;

    private SimulatedRfcomm(StreamLink link) {
        this.input = link.input;
        this.output = link.output;
    }

    /** A connection to the Dralero reader in range at address, or null when there is none. */
    static SimulatedRfcomm open(String address) {
        SimReader reader = SimReader.at(address);
        return reader instanceof DraleroReader ? new SimulatedRfcomm(((DraleroReader) reader).open()) : null;
    }
}
