package com.zaldalia.p27.lib.bluetooth;

/**
 * One TLV element: a one- or two-byte tag, its length in bytes and its value as hex.
 */
public class TlvItem {
    private final int tagLength;
    private final char tag;
    private final char tag2;
    private final int length;
    private final String value;

    public TlvItem(int tagLength, char tag, char tag2, int length, String value) {
        this.tagLength = tagLength;
        this.tag = tag;
        this.tag2 = tag2;
        this.length = length;
        this.value = value;
    }

    public int getTagLength() {
        return tagLength;
    }

    public char getTag() {
        return tag;
    }

    public char getTag2() {
        return tag2;
    }

    public int getLength() {
        return length;
    }

    public String getValue() {
        return value;
    }
}
