package com.zaldalia.p27.lib.util;

import android.util.Base64;
import android.util.Log;

import com.zaldalia.p27.lib.bluetooth.TlvItem;

import java.util.ArrayList;

/**
 * Logging plus the byte, hex and TLV helpers of the reader protocol.
 */
public class BleLogger {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    /**
     * Upper-case hex; null gives "".
     */
    public static String toHexString(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * Two hex characters a byte, either case.
     */
    public static byte[] hexToBytes(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    /**
     * Each char becomes one byte (its low 8 bits).
     */
    public static byte[] stringToBytes(String s) {
        byte[] out = new byte[s.length()];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) s.charAt(i);
        }
        return out;
    }

    /**
     * Each byte becomes the char of its unsigned value.
     */
    public static char[] bytesToChars(byte[] data) {
        char[] out = new char[data.length];
        for (int i = 0; i < out.length; i++) {
            out[i] = (char) (data[i] & 0xFF);
        }
        return out;
    }

    public static int toUnsigned(byte b) {
        return b & 0xFF;
    }

    public static int unsignedByte(byte b) {
        return b & 0xFF;
    }

    /**
     * True when the XOR of every char but the last equals the last.
     */
    public static boolean checkLrc(String chars) {
        if (chars == null || chars.isEmpty()) {
            return false;
        }
        int lrc = 0;
        for (int i = 0; i < chars.length() - 1; i++) {
            lrc ^= chars.charAt(i);
        }
        return (lrc & 0xFF) == (chars.charAt(chars.length() - 1) & 0xFF);
    }

    /**
     * Twelve digits in fen (n12): "12.34" (yuan) and "1234" (fen) both give "000000001234". A
     * null or empty amount gives twelve zeros.
     */
    public static String formatAmount(String amount) {
        long fen = 0;
        if (amount != null && !amount.isEmpty()) {
            fen = amount.contains(".")
                    ? new java.math.BigDecimal(amount).movePointRight(2).longValueExact()
                    : Long.parseLong(amount);
        }
        return String.format("%012d", fen);
    }

    /**
     * BER-TLV items with one- or two-byte tags and one-byte, 0x81 or 0x82 lengths; null when an
     * item runs past the end.
     */
    public static ArrayList<TlvItem> parseTlv(byte[] data) {
        ArrayList<TlvItem> items = new ArrayList<>();
        int i = 0;
        while (i < data.length) {
            char tag = (char) (data[i++] & 0xFF);
            char tag2 = 0;
            int tagLength = 1;
            if ((tag & 0x1F) == 0x1F) {
                if (i >= data.length) {
                    return null;
                }
                tag2 = (char) (data[i++] & 0xFF);
                tagLength = 2;
            }
            if (i >= data.length) {
                return null;
            }
            int len = data[i++] & 0xFF;
            if (len == 0x81 || len == 0x82) {
                int n = len - 0x80;
                if (i + n > data.length) {
                    return null;
                }
                len = 0;
                for (int k = 0; k < n; k++) {
                    len = (len << 8) | (data[i++] & 0xFF);
                }
            }
            if (i + len > data.length) {
                return null;
            }
            byte[] value = new byte[len];
            System.arraycopy(data, i, value, 0, len);
            i += len;
            items.add(new TlvItem(tagLength, tag, tag2, len, toHexString(value)));
        }
        return items;
    }

    /**
     * Field 55 of a contactless (DF75 03) answer arrives Base64-encoded; this returns its bytes.
     */
    public static byte[] decode(byte[] encoded) {
        return Base64.decode(encoded, Base64.DEFAULT);
    }
}
