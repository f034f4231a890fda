package com.dralero.mpos.util;

/**
 * Hex and number helpers of the SDK.
 */
public class HexUtil {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /** Upper-case hex, two digits a byte; null gives "". */
    public static String toHexString(byte[] data) {
        if (data == null) {
            return "";
        }
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            out[2 * i] = HEX[(data[i] >> 4) & 0x0F];
            out[2 * i + 1] = HEX[data[i] & 0x0F];
        }
        return new String(out);
    }

    /**
     * Hex digits to bytes, e.g. "0A1b" gives 0A 1B; an odd count is completed with a trailing
     * 'F'. null stays null; a character that is no hex digit throws NumberFormatException.
     */
    public static byte[] hexToBytes(String hex) {
        if (hex == null) {
            return null;
        }
        if (hex.length() % 2 != 0) {
            hex = hex + "F";
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new NumberFormatException("not hex: " + hex);
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }

    /** Big-endian unsigned value of up to four bytes, e.g. 01 02 gives 258. */
    public static int toInt(byte[] data) {
        int value = 0;
        for (byte b : data) {
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }

    /** The text's bytes as hex, separated by spaces, e.g. "12" gives "31 32". */
    public static String stringToHex(String text) {
        StringBuilder sb = new StringBuilder();
        for (byte b : text.getBytes()) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
        }
        return sb.toString();
    }
}
