package com.landicorp.mpos.util;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;
import java.util.List;

/**
 * BER-TLV as the reader uses it: a tag is one byte, or two when the first byte's low five bits
 * are all set (FF4E, 9F02, DF01, 5F24); a length is one byte below 0x80, else 0x81 or 0x82
 * followed by one or two length bytes.
 */
public class TlvUtils {

    /**
     * The items of data by upper-case hex tag; a later item with the same tag replaces an earlier
     * one. A truncated item ends the parse, keeping the items before it; null gives an empty table.
     */
    public static Hashtable<String, TlvItem> parse(byte[] data) {
        Hashtable<String, TlvItem> items = new Hashtable<String, TlvItem>();
        if (data == null) {
            return items;
        }
        int pos = 0;
        while (pos < data.length) {
            int tagLen = (data[pos] & 0x1F) == 0x1F ? 2 : 1;
            if (pos + tagLen >= data.length) {
                break;
            }
            String tag = HexUtils.toHexString(copy(data, pos, tagLen));
            pos += tagLen;
            int len = data[pos++] & 0xFF;
            if (len == 0x81 || len == 0x82) {
                int n = len - 0x80;
                if (pos + n > data.length) {
                    break;
                }
                len = 0;
                for (int i = 0; i < n; i++) {
                    len = (len << 8) | (data[pos++] & 0xFF);
                }
            } else if (len > 0x82) {
                break;
            }
            if (pos + len > data.length) {
                break;
            }
            items.put(tag, new TlvItem(tag, copy(data, pos, len)));
            pos += len;
        }
        return items;
    }

    /** The items one after another, in list order. */
    public static byte[] encode(List<TlvItem> items) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (TlvItem item : items) {
            byte[] tag = HexUtils.hexStringToBytes(item.getTag());
            out.write(tag, 0, tag.length);
            int len = item.getLength();
            if (len > 0xFF) {
                out.write(0x82);
                out.write(len >> 8);
            } else if (len > 0x7F) {
                out.write(0x81);
            }
            out.write(len);
            out.write(item.getValue(), 0, len);
        }
        return out.toByteArray();
    }

    private static byte[] copy(byte[] data, int from, int len) {
        byte[] out = new byte[len];
        System.arraycopy(data, from, out, 0, len);
        return out;
    }
}
