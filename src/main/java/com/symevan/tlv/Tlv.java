package com.symevan.tlv;

/**
 * One TLV element of field 55: tag and value as hex.
 */
public class Tlv {
    private final String tag;
    private final String value;

    public Tlv(String tag, String value) {
        this.tag = tag;
        this.value = value;
    }

    public String getTag() {
        return tag;
    }

    public String getValue() {
        return value;
    }

    /**
     * The first element with this tag in hex TLV data (1-2 byte tags, 1 byte or 0x81 lengths),
     * compared ignoring case; null when absent.
     */
    public static Tlv find(String hex, String tag) {
        if (hex == null) {
            return null;
        }
        int i = 0;
        while (i + 4 <= hex.length()) {
            int t = Integer.parseInt(hex.substring(i, i + 2), 16);
            int tagEnd = (t & 0x1F) == 0x1F ? i + 4 : i + 2;
            if (tagEnd + 2 > hex.length()) {
                return null;
            }
            String thisTag = hex.substring(i, tagEnd);
            int len = Integer.parseInt(hex.substring(tagEnd, tagEnd + 2), 16);
            int valueStart = tagEnd + 2;
            if (len == 0x81 && valueStart + 2 <= hex.length()) {
                len = Integer.parseInt(hex.substring(valueStart, valueStart + 2), 16);
                valueStart += 2;
            }
            if (valueStart + 2 * len > hex.length()) {
                return null;
            }
            if (thisTag.equalsIgnoreCase(tag)) {
                return new Tlv(thisTag, hex.substring(valueStart, valueStart + 2 * len));
            }
            i = valueStart + 2 * len;
        }
        return null;
    }
}
