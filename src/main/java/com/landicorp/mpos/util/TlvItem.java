package com.landicorp.mpos.util;

/**
 * One TLV item of a reader command or reply: the tag as upper-case hex ("FF4E", "9F02", "57")
 * and the value bytes.
 */
public class TlvItem {
    private final String tag;
    private final byte[] value;

    public TlvItem(String tag, byte[] value) {
        this.tag = tag.toUpperCase();
        this.value = value == null ? new byte[0] : value;
    }

    public String getTag() {
        return tag;
    }

    public byte[] getValue() {
        return value;
    }

    public int getLength() {
        return value.length;
    }
}
