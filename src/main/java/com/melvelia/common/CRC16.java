package com.melvelia.common;

/**
 * Frame checks: CRC-16/CCITT for version frames, XOR LRC for 'LK' frames. Ranges are
 * [from, to).
 */
public class CRC16 {

    /**
     * CRC-16/CCITT (polynomial 0x1021, start 0xFFFF), high byte first.
     */
    public static byte[] Crc16CCITT(byte[] data, int from, int to) {
        int crc = 0xFFFF;
        for (int i = from; i < to; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return new byte[]{(byte) (crc >> 8), (byte) crc};
    }

    /**
     * XOR of the bytes in [from, to).
     */
    public static byte math_getlrc(byte[] data, int from, int to) {
        byte lrc = 0;
        for (int i = from; i < to; i++) {
            lrc ^= data[i];
        }
        return lrc;
    }
}
