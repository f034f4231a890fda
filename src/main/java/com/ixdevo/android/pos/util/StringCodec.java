package com.ixdevo.android.pos.util;

import java.nio.charset.StandardCharsets;

/**
 * Hex text and bytes of the reader's online data.
 */
public class StringCodec {

    public static byte[] convert(String hex) {
        return TerminalInfo.hexToBytes(hex);
    }

    public static String convert(byte[] bytes) {
        return TerminalInfo.bytesToHex(bytes);
    }

    /**
     * The host response code as its ASCII bytes, as in tag 8A: "00" gives {0x30, 0x30}.
     */
    public static byte[] convertResponse(String respCode) {
        return respCode.getBytes(StandardCharsets.US_ASCII);
    }
}
