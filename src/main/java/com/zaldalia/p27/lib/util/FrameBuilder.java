package com.zaldalia.p27.lib.util;

/**
 * Builds a reader frame: stx1 stx2 lenHi lenLo type ins1 ins2 seq data... etx LRC, where len = 4 +
 * data length and the LRC is the XOR of every byte from lenHi through etx.
 */
public class FrameBuilder {

    public static byte[] build(char stx1, char stx2, char type, char ins1, char ins2, char seq, byte[] data, char etx) {
        int dataLength = data == null ? 0 : data.length;
        int len = 4 + dataLength;
        byte[] frame = new byte[len + 6];
        frame[0] = (byte) stx1;
        frame[1] = (byte) stx2;
        frame[2] = (byte) (len >> 8);
        frame[3] = (byte) len;
        frame[4] = (byte) type;
        frame[5] = (byte) ins1;
        frame[6] = (byte) ins2;
        frame[7] = (byte) seq;
        if (dataLength > 0) {
            System.arraycopy(data, 0, frame, 8, dataLength);
        }
        frame[frame.length - 2] = (byte) etx;
        byte lrc = 0;
        for (int i = 2; i < frame.length - 1; i++) {
            lrc ^= frame[i];
        }
        frame[frame.length - 1] = lrc;
        return frame;
    }
}
