/*
 * Computes a 16-bit CRC over a whole byte array and returns it as a signed short.
 */
package com.landicorp.liu.comm.api;

public class Crc16Calculator {
    private int polynomial = 0x1021;

    // CRC-16 with polynomial 0x1021 and initial value 0xFFFF, MSB first
    public short crc16(byte[] source) {
        short crc = (short) 0xFFFF;
        for (int i = 0; i < source.length; i++) {
            byte b = source[i];
            // The compound assignment narrows to short, so sign extension from negative bytes is
            // dropped; an empty array returns the initial 0xFFFF, seen as -1.
            crc ^= b << 8;
            for (int j = 0; j < 8; j++) {
                if ((crc & 0x8000) != 0) {
                    crc = (short)((crc << 1) ^ polynomial);
                } else {
                    crc = (short)(crc << 1);
                }
            }
        }
        return crc;
    }
}
