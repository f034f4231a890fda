package com.mf.mpos.message;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * A request to the device: a two-byte command code and its parameter bytes.
 */
public class Command {
    private final int code;
    private final ByteArrayOutputStream data = new ByteArrayOutputStream();

    public Command(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public byte[] getData() {
        return data.toByteArray();
    }

    public void putByte(byte b) {
        data.write(b);
    }

    /** Big-endian. */
    public void putShort(short s) {
        data.write(s >> 8);
        data.write(s);
    }

    /** The first count bytes, with no length. */
    public void putBytes(byte[] bytes, int count) {
        data.write(bytes, 0, count);
    }

    /** The text in GBK, with no length. */
    public void putString(String s) {
        byte[] bytes = gbk(s);
        data.write(bytes, 0, bytes.length);
    }

    /** One length byte, then the text in GBK (at most 255 bytes). */
    public void putStringField(String s) {
        byte[] bytes = gbk(s == null ? "" : s);
        int len = Math.min(bytes.length, 0xFF);
        data.write(len);
        data.write(bytes, 0, len);
    }

    /** A two-byte big-endian length, then the bytes. */
    public void putData(byte[] bytes) {
        putShort((short) bytes.length);
        data.write(bytes, 0, bytes.length);
    }

    private static byte[] gbk(String s) {
        try {
            return s.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            return s.getBytes();
        }
    }
}
