package com.mf.mpos.message;

import android.content.Context;

/**
 * The frame of the MF link, and the state shared by the link classes.
 * <pre>
 * 'L' 'K' | len (2, big-endian) | type | code (2) | pid | body | ETX 03 | LRC
 * </pre>
 * len counts type, code, pid and body; LRC is the XOR of every byte from len through ETX. A
 * request ('/') carries the command's parameters as body, a response ('O') two ASCII status
 * bytes ("00" is success) and then the reply data, a report ('_') a progress byte sent while a
 * command runs. A response answers the request with the same code and pid.
 */
public class MessageComm {
    /** Set by CommManager.init; BaseSwiper posts its messages to this context's main looper. */
    public static Context context;
    /** Set to abandon the exchange or Bluetooth search in progress. */
    public static volatile boolean iscancel = false;

    public static final byte TYPE_REQUEST = '/';
    public static final byte TYPE_RESPONSE = 'O';
    public static final byte TYPE_REPORT = '_';
    static final int MAX_LEN = 4096;

    public static byte[] pack(byte type, int code, byte pid, byte[] body) {
        int len = 4 + body.length;
        byte[] frame = new byte[len + 6];
        frame[0] = 'L';
        frame[1] = 'K';
        frame[2] = (byte) (len >> 8);
        frame[3] = (byte) len;
        frame[4] = type;
        frame[5] = (byte) (code >> 8);
        frame[6] = (byte) code;
        frame[7] = pid;
        System.arraycopy(body, 0, frame, 8, body.length);
        frame[frame.length - 2] = 0x03;
        frame[frame.length - 1] = lrc(frame, 2, frame.length - 1);
        return frame;
    }

    static byte lrc(byte[] data, int from, int to) {
        byte lrc = 0;
        for (int i = from; i < to; i++) {
            lrc ^= data[i];
        }
        return lrc;
    }

    /**
     * Checks the bytes buf[off .. off+count) for a frame at their start: returns its length when
     * it is whole and sound, 0 when more bytes are needed, -1 when the start is no frame (wrong
     * header, length out of range, missing ETX or wrong LRC).
     */
    public static int frameLength(byte[] buf, int off, int count) {
        if (count >= 1 && buf[off] != 'L' || count >= 2 && buf[off + 1] != 'K') {
            return -1;
        }
        if (count < 4) {
            return 0;
        }
        int len = ((buf[off + 2] & 0xFF) << 8) | (buf[off + 3] & 0xFF);
        if (len < 4 || len > MAX_LEN) {
            return -1;
        }
        int total = len + 6;
        if (count < total) {
            return 0;
        }
        if (buf[off + total - 2] != 0x03 || lrc(buf, off + 2, off + total - 1) != buf[off + total - 1]) {
            return -1;
        }
        return total;
    }

    public static byte typeOf(byte[] frame) {
        return frame[4];
    }

    public static int codeOf(byte[] frame) {
        return ((frame[5] & 0xFF) << 8) | (frame[6] & 0xFF);
    }

    public static byte pidOf(byte[] frame) {
        return frame[7];
    }

    public static byte[] bodyOf(byte[] frame) {
        byte[] body = new byte[frame.length - 10];
        System.arraycopy(frame, 8, body, 0, body.length);
        return body;
    }
}
