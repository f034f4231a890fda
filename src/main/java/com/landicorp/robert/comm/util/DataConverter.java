package com.landicorp.robert.comm.util;

public class DataConverter {
    /**
     * An amount in fen as 6 BCD bytes (tag 9F02): "1234" gives 00 00 00 00 12 34. Only the last 12
     * digits count; null is 0.
     */
    public static byte[] convert(String amount) {
        String digits = "000000000000" + (amount == null ? "" : amount);
        digits = digits.substring(digits.length() - 12);
        byte[] out = new byte[6];
        for (int i = 0; i < 6; i++) {
            out[i] = (byte) ((Character.digit(digits.charAt(2 * i), 10) << 4) | Character.digit(digits.charAt(2 * i + 1), 10));
        }
        return out;
    }
}
