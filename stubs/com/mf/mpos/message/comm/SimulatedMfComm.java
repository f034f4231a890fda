package com.mf.mpos.message.comm;

import android.content.Context;

import com.mf.mpos.message.MessageComm;

import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;

import simreader.MfReader;
import simreader.SimReader;

/**
 * Stands in for the MF SDK's Bluetooth link (BluetoothComm's RFCOMM socket) when a simulated MF
 * reader (simreader.MfReader) is in range at the target address: the frames written go to that
 * reader, and its answers are queued for read, like the bytes BluetoothComm's reader thread
 * queues.
 */
public class SimulatedMfComm implements CommInterface {
    private final MfReader reader;
    private final ConcurrentLinkedQueue<Byte> queue = new ConcurrentLinkedQueue<>();
    private byte[] pending = new byte[0];
    private volatile boolean connected;

    private SimulatedMfComm(MfReader reader) {
        this.reader = reader;
    }

    /** The link to the MF reader in range at mac, or null when there is none. */
    public static SimulatedMfComm at(String mac) {
        SimReader reader = SimReader.at(mac);
        return reader instanceof MfReader ? new SimulatedMfComm((MfReader) reader) : null;
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public boolean connect(String param) {
        connected = SimReader.at(reader.address) == reader;
        return connected;
    }

    @Override
    public void disconnect() {
        connected = false;
        queue.clear();
    }

    @Override
    public boolean isConnected() {
        return connected && SimReader.at(reader.address) == reader;
    }

    @Override
    public synchronized int write2(byte[] data, int offset, int count) {
        if (!isConnected()) {
            return 0;
        }
        byte[] buf = Arrays.copyOf(pending, pending.length + count);
        System.arraycopy(data, offset, buf, pending.length, count);
        int len;
        while (buf.length > 0 && (len = MessageComm.frameLength(buf, 0, buf.length)) != 0) {
            if (len > 0) {
                for (byte[] frame : reader.answer(Arrays.copyOf(buf, len))) {
                    for (byte b : frame) {
                        queue.add(b);
                    }
                }
            }
            buf = Arrays.copyOfRange(buf, Math.max(len, 1), buf.length);
        }
        pending = buf;
        return count;
    }

    @Override
    public int available() {
        return queue.size();
    }

    @Override
    public int read(byte[] data, int offset, int expectedLength) {
        int k = 0;
        Byte b;
        while (k < expectedLength && (b = queue.poll()) != null) {
            data[offset + k++] = b;
        }
        return k;
    }

    @Override
    public void clearBuffer() {
        queue.clear();
    }

    @Override
    public void destroy() {
    }
}
