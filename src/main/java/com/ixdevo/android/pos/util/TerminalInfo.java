package com.ixdevo.android.pos.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Terminal-side values of a card transaction and hex conversion.
 */
public class TerminalInfo {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * Two hex digits a byte: "1aF0" gives {0x1A, (byte) 0xF0}; an odd last digit is dropped.
     */
    public static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * Upper-case hex, two digits a byte.
     */
    public static String bytesToHex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[2 * i] = HEX[(bytes[i] >> 4) & 15];
            out[2 * i + 1] = HEX[bytes[i] & 15];
        }
        return new String(out);
    }

    /**
     * Transaction date, yyMMdd.
     */
    public static String getDate() {
        return new SimpleDateFormat("yyMMdd", Locale.US).format(new Date());
    }

    /**
     * Transaction time, HHmmss.
     */
    public static String getTime() {
        return new SimpleDateFormat("HHmmss", Locale.US).format(new Date());
    }

    /**
     * Third digit of the entry mode (ISO 8583 field 22): "1" when a PIN block was entered, "2"
     * when not.
     */
    public static String getPinInputMode(String pinBlock) {
        return pinBlock == null || pinBlock.isEmpty() ? "2" : "1";
    }
}
