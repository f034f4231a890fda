package com.melvelia.common;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * BER-TLV as the reader uses it: one- or two-byte tags (a first byte with its low five bits set
 * takes a second byte), lengths of one byte below 0x80 or 0x81/0x82 followed by one or two bytes.
 */
public class TlvUtils {

    public static byte[] build(String tagHex, byte[] value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] tag = ByteUtils.hexString2ByteArray(tagHex);
        out.write(tag, 0, tag.length);
        int len = value.length;
        if (len < 0x80) {
            out.write(len);
        } else if (len <= 0xFF) {
            out.write(0x81);
            out.write(len);
        } else {
            out.write(0x82);
            out.write(len >> 8);
            out.write(len & 0xFF);
        }
        out.write(value, 0, len);
        return out.toByteArray();
    }

    /**
     * Tags as upper-case hex. Parsing stops at the first element that runs past the end; a
     * repeated tag keeps its last value.
     */
    public static Map<String, byte[]> parse(byte[] data) {
        Map<String, byte[]> result = new LinkedHashMap<>();
        int i = 0;
        while (i < data.length) {
            int tagStart = i;
            if ((data[i++] & 0x1F) == 0x1F && i < data.length) {
                i++;
            }
            if (i >= data.length) {
                break;
            }
            String tag = ByteUtils.byteArray2HexString(java.util.Arrays.copyOfRange(data, tagStart, i));
            int len = data[i++] & 0xFF;
            if (len == 0x81 && i < data.length) {
                len = data[i++] & 0xFF;
            } else if (len == 0x82 && i + 1 < data.length) {
                len = ((data[i] & 0xFF) << 8) | (data[i + 1] & 0xFF);
                i += 2;
            }
            if (i + len > data.length) {
                break;
            }
            result.put(tag, java.util.Arrays.copyOfRange(data, i, i + len));
            i += len;
        }
        return result;
    }
}
