package com.mf.mpos.util;

import com.mf.mpos.pub.TlvItem;

import java.util.Vector;

/**
 * Byte, hex, BCD and TLV helpers of the MF SDK.
 */
public class ByteUtils {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * Reads BER-TLV items from the first len bytes of data. A tag whose first byte has the low five
     * bits set takes a second byte (9F02, 5F34, DF31); lengths use the 0x81/0x82 long forms. A
     * truncated item ends the parse quietly; the items read before it stay in list.
     */
    public static void parseTlv(Vector<TlvItem> list, byte[] data, int len) {
        int pos = 0;
        while (pos < len) {
            int tagLen = (data[pos] & 0x1F) == 0x1F ? 2 : 1;
            if (pos + tagLen >= len) {
                return;
            }
            byte[] tag = new byte[tagLen];
            System.arraycopy(data, pos, tag, 0, tagLen);
            pos += tagLen;
            int valueLen = data[pos++] & 0xFF;
            if (valueLen == 0x81 || valueLen == 0x82) {
                int n = valueLen - 0x80;
                if (pos + n > len) {
                    return;
                }
                valueLen = 0;
                for (int i = 0; i < n; i++) {
                    valueLen = (valueLen << 8) | (data[pos++] & 0xFF);
                }
            }
            if (pos + valueLen > len) {
                return;
            }
            byte[] value = new byte[valueLen];
            System.arraycopy(data, pos, value, 0, valueLen);
            pos += valueLen;
            list.add(new TlvItem(tag, value));
        }
    }

    /**
     * Writes tag, length and value at pos and returns the bytes written.
     */
    public static int packTlv(byte[] buff, int pos, byte[] tag, int tagLen, byte[] value, int valueLen) {
        int start = pos;
        System.arraycopy(tag, 0, buff, pos, tagLen);
        pos += tagLen;
        if (valueLen > 0xFF) {
            buff[pos++] = (byte) 0x82;
            buff[pos++] = (byte) (valueLen >> 8);
        } else if (valueLen > 0x7F) {
            buff[pos++] = (byte) 0x81;
        }
        buff[pos++] = (byte) valueLen;
        System.arraycopy(value, 0, buff, pos, valueLen);
        pos += valueLen;
        return pos - start;
    }

    /**
     * digits hex digits from byte offset on, upper case; an odd count ends on a high nibble. With
     * trimPad the trailing 'F' pad of a BCD field is dropped.
     */
    public static String toHexString(byte[] data, int digits, int offset, boolean trimPad) {
        if (data == null) {
            return null;
        }
        digits = Math.min(digits, (data.length - offset) * 2);
        StringBuilder sb = new StringBuilder(digits);
        for (int i = 0; i < digits; i++) {
            int b = data[offset + i / 2];
            sb.append(HEX[(i % 2 == 0 ? b >> 4 : b) & 0x0F]);
        }
        if (trimPad) {
            while (sb.length() > 0 && sb.charAt(sb.length() - 1) == 'F') {
                sb.setLength(sb.length() - 1);
            }
        }
        return sb.toString();
    }

    public static String toHex(byte[] data, int digits, int offset) {
        return toHexString(data, digits, offset, false);
    }

    public static String bytesToHex(byte[] data) {
        return data == null ? null : toHex(data, data.length * 2, 0);
    }

    /** The bytes as ASCII text; null stays null. */
    public static String bytesToString(byte[] data) {
        if (data == null) {
            return null;
        }
        char[] chars = new char[data.length];
        for (int i = 0; i < data.length; i++) {
            chars[i] = (char) (data[i] & 0xFF);
        }
        return new String(chars);
    }

    /**
     * Packs digits decimal digits of s, from offset on, two to a byte. An odd count is completed
     * with the nibble fill, e.g. toBcd("123", 0, 3, 0xF) gives 12 3F.
     */
    public static byte[] toBcd(String s, int offset, int digits, int fill) {
        byte[] out = new byte[(digits + 1) / 2];
        for (int i = 0; i < out.length * 2; i++) {
            int nibble = i < digits ? Character.digit(s.charAt(offset + i), 16) : fill;
            out[i / 2] |= (byte) (i % 2 == 0 ? nibble << 4 : nibble);
        }
        return out;
    }

    /**
     * Pads s with pad to len characters: on the left for mode 0, on the right otherwise. Longer
     * strings are returned unchanged.
     */
    public static String padString(String s, String pad, int len, int mode) {
        StringBuilder sb = new StringBuilder(s);
        while (sb.length() < len) {
            if (mode == 0) {
                sb.insert(0, pad);
            } else {
                sb.append(pad);
            }
        }
        return sb.toString();
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
