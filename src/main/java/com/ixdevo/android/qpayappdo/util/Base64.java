package com.ixdevo.android.qpayappdo.util;

import java.io.IOException;

/**
 * Standard Base64 (RFC 4648 alphabet, padded), one line without breaks.
 */
public class Base64 {

    public static String encode(byte[] data, int off, int len) {
        return android.util.Base64.encodeToString(data, off, len, android.util.Base64.NO_WRAP);
    }

    /**
     * Line breaks and spaces in s are skipped; anything else outside the alphabet is an error.
     */
    public static byte[] decode(String s) throws IOException {
        try {
            return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new IOException("bad Base64 text", e);
        }
    }
}
