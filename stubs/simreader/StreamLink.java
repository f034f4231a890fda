package simreader;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stands in for an RFCOMM connection to a simulated reader: the phone's two ends of it. What the
 * phone writes to output is handed to the reader's firmware at once; what the firmware sends
 * comes out of input, which blocks until bytes arrive and ends (-1) once the link is closed.
 */
public class StreamLink {
    /** The reader side: gets each chunk the phone writes. */
    public interface Firmware {
        void receive(byte[] data, StreamLink link);
    }

    private final Firmware firmware;
    private byte[] incoming = new byte[0];
    private boolean closed;

    public final InputStream input = new InputStream() {
        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            return read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            synchronized (StreamLink.this) {
                while (incoming.length == 0 && !closed) {
                    try {
                        StreamLink.this.wait();
                    } catch (InterruptedException e) {
                        throw new IOException("interrupted", e);
                    }
                }
                if (incoming.length == 0) {
                    return -1;
                }
                int n = Math.min(len, incoming.length);
                System.arraycopy(incoming, 0, b, off, n);
                incoming = java.util.Arrays.copyOfRange(incoming, n, incoming.length);
                return n;
            }
        }

        @Override
        public int available() {
            synchronized (StreamLink.this) {
                return incoming.length;
            }
        }

        @Override
        public void close() {
            StreamLink.this.close();
        }
    };

    public final OutputStream output = new OutputStream() {
        @Override
        public void write(int b) throws IOException {
            write(new byte[]{(byte) b}, 0, 1);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            synchronized (StreamLink.this) {
                if (closed) {
                    throw new IOException("link closed");
                }
            }
            firmware.receive(java.util.Arrays.copyOfRange(b, off, off + len), StreamLink.this);
        }

        @Override
        public void close() {
            StreamLink.this.close();
        }
    };

    public StreamLink(Firmware firmware) {
        this.firmware = firmware;
    }

    /** Bytes from the reader to the phone. */
    public synchronized void send(byte[] data) {
        if (closed) {
            return;
        }
        byte[] all = java.util.Arrays.copyOf(incoming, incoming.length + data.length);
        System.arraycopy(data, 0, all, incoming.length, data.length);
        incoming = all;
        notifyAll();
    }

    public synchronized void close() {
        closed = true;
        notifyAll();
    }

    public synchronized boolean isClosed() {
        return closed;
    }
}
