package com.mf.mpos.message;

import com.mf.mpos.pub.CommEnum;
import com.mf.mpos.util.ByteUtils;

import java.io.UnsupportedEncodingException;

/**
 * A device reply: the exchange outcome and a read cursor over the reply data. The read methods
 * mirror Command's put methods; reading past the end throws IndexOutOfBoundsException.
 */
public class Response {
    private final CommEnum.COMMRET result;
    private final byte[] data;
    private int pos;

    public Response(CommEnum.COMMRET result) {
        this(result, new byte[0]);
    }

    public Response(CommEnum.COMMRET result, byte[] data) {
        this.result = result;
        this.data = data;
    }

    public CommEnum.COMMRET getResult() {
        return result;
    }

    /** The unread rest of the reply data. */
    public byte[] getData() {
        return readBytes(data.length - pos);
    }

    public boolean isEnd() {
        return pos >= data.length;
    }

    public byte readByte() {
        check(1);
        return data[pos++];
    }

    public byte[] readBytes(int n) {
        check(n);
        byte[] out = new byte[n];
        System.arraycopy(data, pos, out, 0, n);
        pos += n;
        return out;
    }

    /** Four bytes, big-endian. */
    public int readInt() {
        byte[] b = readBytes(4);
        return ((b[0] & 0xFF) << 24) | ((b[1] & 0xFF) << 16) | ((b[2] & 0xFF) << 8) | (b[3] & 0xFF);
    }

    /** A two-byte big-endian length, then the bytes (what Command.putData writes). */
    public byte[] readBlock() {
        byte[] len = readBytes(2);
        return readBytes(((len[0] & 0xFF) << 8) | (len[1] & 0xFF));
    }

    /**
     * A one-byte length, then the text: as hex digits when bcd is set (track data), else as
     * GBK text.
     */
    public String readString(boolean bcd) {
        byte[] bytes = readBytes(readByte() & 0xFF);
        return bcd ? ByteUtils.toHex(bytes, bytes.length * 2, 0) : gbk(bytes);
    }

    /** n BCD bytes as their digits, e.g. 25 12 gives "2512". */
    public String readValue(int n) {
        byte[] bytes = readBytes(n);
        return ByteUtils.toHex(bytes, n * 2, 0);
    }

    /** n bytes of text, with trailing NUL and space padding dropped. */
    public String readFixedString(int n) {
        String s = gbk(readBytes(n));
        int end = s.length();
        while (end > 0 && (s.charAt(end - 1) == '\0' || s.charAt(end - 1) == ' ')) {
            end--;
        }
        return s.substring(0, end);
    }

    private void check(int n) {
        if (n < 0 || pos + n > data.length) {
            throw new IndexOutOfBoundsException("reply has " + (data.length - pos) + " bytes left, " + n + " read");
        }
    }

    private static String gbk(byte[] bytes) {
        try {
            return new String(bytes, "GBK");
        } catch (UnsupportedEncodingException e) {
            return new String(bytes);
        }
    }
}
