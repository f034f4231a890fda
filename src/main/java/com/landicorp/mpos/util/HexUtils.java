package com.landicorp.mpos.util;

/**
 * Hex text helpers: upper-case, two digits a byte.
 */
public class HexUtils {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * "9F02" gives 9F 02; an odd count gets a leading 0 ("123" gives 01 23). A character that is
     * no hex digit throws NumberFormatException; null gives an empty array.
     */
    public static byte[] hexStringToBytes(String hex) {
        if (hex == null) {
            return new byte[0];
        }
        if (hex.length() % 2 != 0) {
            hex = "0" + hex;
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

    /** The first len bytes of data. */
    public static String toHexString(byte[] data, int len) {
        StringBuilder sb = new StringBuilder(len * 2);
        for (int i = 0; i < len; i++) {
            sb.append(HEX[(data[i] >> 4) & 0x0F]).append(HEX[data[i] & 0x0F]);
        }
        return sb.toString();
    }

    public static String toHexString(byte[] data) {
        return toHexString(data, data.length);
    }
}
