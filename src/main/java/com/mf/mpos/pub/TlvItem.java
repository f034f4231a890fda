package com.mf.mpos.pub;

import com.mf.mpos.util.ByteUtils;

import java.util.Arrays;

/**
 * One BER-TLV item read from a device reply by ByteUtils.parseTlv.
 */
public class TlvItem {
    private final byte[] tag;
    private final byte[] value;

    public TlvItem(byte[] tag, byte[] value) {
        this.tag = tag;
        this.value = value;
    }

    public boolean isTag(byte[] other) {
        return Arrays.equals(tag, other);
    }

    /**
     * The value as upper-case hex with the trailing 'F' pad of BCD fields dropped, so a PAN held
     * as 62 22 01 23 45 67 89 01 23 4F gives "6222012345678901234".
     */
    public String getValue() {
        return ByteUtils.toHexString(value, value.length * 2, 0, true);
    }
}
