package com.dralero.mpos.util;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * BER-TLV with hex tags and hex values: one- or two-byte tags (a first byte with its low five bits
 * set takes a second), lengths in one byte or the 0x81/0x82 long forms.
 */
public class TlvUtil {

    /** Each entry as tag, length, value, in the map's order. */
    public static byte[] mapToTlv(Map<String, String> map) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, String> e : map.entrySet()) {
            byte[] tag = HexUtil.hexToBytes(e.getKey());
            byte[] value = HexUtil.hexToBytes(e.getValue());
            out.write(tag, 0, tag.length);
            if (value.length > 0xFF) {
                out.write(0x82);
                out.write(value.length >> 8);
            } else if (value.length > 0x7F) {
                out.write(0x81);
            }
            out.write(value.length);
            out.write(value, 0, value.length);
        }
        return out.toByteArray();
    }

    /** Tag to value, upper-case hex; a truncated item ends the parse. */
    public static Map<String, String> decode(byte[] data) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        int i = 0;
        while (i < data.length) {
            int start = i;
            if ((data[i++] & 0x1F) == 0x1F) {
                i++;
            }
            if (i >= data.length) {
                break;
            }
            String tag = HexUtil.toHexString(ByteUtil.subBytes(data, start, i - start));
            int len = data[i++] & 0xFF;
            if (len == 0x81 || len == 0x82) {
                int n = len - 0x80;
                if (i + n > data.length) {
                    break;
                }
                len = HexUtil.toInt(ByteUtil.subBytes(data, i, n));
                i += n;
            }
            if (i + len > data.length) {
                break;
            }
            map.put(tag, HexUtil.toHexString(ByteUtil.subBytes(data, i, len)));
            i += len;
        }
        return map;
    }
}
