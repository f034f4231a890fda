/*
 * Parses a response body made of tag-length-value entries into a map keyed by tag byte and offers
 * typed getters over that map. parseTlv must run before the getters, and each getter returns null,
 * 0 or false for a tag that was not seen. The overloads that take a ReadCardResult.Tag forward to
 * the byte versions.
 */
package com.mf.mpos.pub.result;

import com.mf.mpos.message.Response;
import com.mf.mpos.util.ByteUtils;

import java.util.HashMap;

public class TlvResult extends CommParams {
    /**
     * Holds the last value seen for each tag; it is never cleared, so a second parseTlv call
     * merges into it, and a repeated tag keeps only its last value.
     */
    HashMap<Byte, byte[]> tlvs = new HashMap<Byte, byte[]>();

    static int bytesToInt(byte[] value) {
        if (value != null) {
            return bytesToInt(value, 0, value.length);
        } else
            return 0;
    }

    /**
     * Reads len bytes big-endian from offset with no bounds check, so callers must stay inside the
     * array; {0x01, 0x02} gives 258. Past four bytes the int wraps and only the low 32 bits
     * remain.
     */
    static int bytesToInt(byte[] value, int offset, int len) {
        int result = 0;
        if (value != null) {
            for (int i = 0; i < len; i++) {
                result *= 0x100;
                result += value[offset + i] & 0xFF;
            }
        }
        return result;
    }
    public int getIntValue(ReadCardResult.Tag tag) {
        return getIntValue(tag.toByte());
    }
    public void parseTlv(Response msg) {
        byte[] data = msg.getData();

        int i = 0;

        // 每项为: 1字节tag + 2字节长度 + 值
        while (i < data.length) {
            byte tag = data[i++];
            // A header cut short, or a length running past the end, stops parsing quietly and
            // keeps the entries already read; for bytes 01 00 01 02 the loop stores tag 0x01 with
            // value {0x02}.
            if (data.length - i < 2) {
                break;
            }
            int len = bytesToInt(data, i, 2);
            i += 2;
            if (len > data.length - i) {
                break;
            }
            byte[] value = new byte[len];
            System.arraycopy(data, i, value, 0, len);

            i += len;

            tlvs.put(tag, value);
        }
    }

    public byte[] getValue(byte tag) {
        if (tlvs.containsKey(tag))
            return tlvs.get(tag);
        else
            return null;
    }

    public int getIntValue(byte tag) {
        return bytesToInt(getValue(tag));
    }
    public boolean getBooleanValue(ReadCardResult.Tag tag) {
        return getBooleanValue(tag.toByte());
    }
    public String getStringValue(ReadCardResult.Tag tag) {
        return getStringValue(tag.toByte());
    }
    /**
     * True only when the value's big-endian integer equals 1, so {0x01} and {0x00, 0x01} are both
     * true and a missing tag is false.
     */
    public boolean getBooleanValue(byte tag) {
        return getIntValue(tag) == 1 ? true : false;
    }
    /**
     * Decodes the bytes with the platform's default charset.
     */
    public String getStringValue(byte tag) {
        if (getValue(tag) != null)
            return new String(getValue(tag));
        else
            return null;
    }
    public String getHexValue(ReadCardResult.Tag tag) {
        return getHexValue(tag.toByte());
    }
    public String getHexValue(byte tag) {
        String hexStr = null;
        byte[] bytes = getValue(tag);
        if (bytes != null) {
            hexStr = ByteUtils.toHex(getValue(tag), bytes.length * 2, 0);
        }
        return hexStr;
    }
}
