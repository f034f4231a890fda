package com.dralero.mpos.util;

public class ByteUtil {
    /** length bytes of data from offset on; a range past the end throws. */
    public static byte[] subBytes(byte[] data, int offset, int length) {
        if (offset < 0 || length < 0 || offset + length > data.length) {
            throw new ArrayIndexOutOfBoundsException("bytes " + offset + "+" + length + " of " + data.length);
        }
        byte[] out = new byte[length];
        System.arraycopy(data, offset, out, 0, length);
        return out;
    }
}
