/*
 * Computes MD5 digests as a MessageDigestSpi. engineUpdate feeds bytes into a 64-byte buffer and a
 * bit counter, and each full 64-byte block goes through transform, which mixes sixteen
 * little-endian words into the four-word state with four rounds of sixteen steps. engineDigest
 * calls finish to append the 0x80 pad and the 64-bit length, copies the state out as sixteen
 * little-endian bytes, then calls init so the object can take a new message. The static md5 helper
 * hashes a string's default-charset bytes and returns the 32-character hex form built by
 * printByteArray and byte2Hex.
 */
package com.ixdevo.android.saobei.util;

import java.security.DigestException;
import java.security.MessageDigestSpi;

public final class MD5 extends MessageDigestSpi implements Cloneable {

    /**
     * Digest size in bytes; also the smallest len and free space that engineDigest(byte[], int,
     * int) accepts.
     */
    private static final int MD5_LENGTH = 16;

    private String algorithm;


    /**
     * Four 32-bit chaining words; init seeds them and transform adds each block's result into
     * them.
     */
    private int[] state;


    /**
     * Counts message bits taken in, not bytes; (count >>> 3) & 0x3f gives the fill position in
     * buffer, e.g. 70 bytes in gives count 560 and index 6.
     */
    private long count;


    /**
     * Holds a partial block of up to 64 bytes until it fills and is passed to transform.
     */
    private byte[] buffer;


    /**
     * Scratch array for the sixteen words decoded from one block, reused by every transform call.
     */
    private int[] transformBuffer;


    /**
     * Output bytes written by finish and copied out by both engineDigest methods.
     */
    private byte[] digestBits;


    /**
     * Left-rotate amounts for the four step positions of round 1; the S2x, S3x and S4x groups play
     * the same part in rounds 2 to 4.
     */
    private static final int S11 = 7, S12 = 12, S13 = 17, S14 = 22;


    private static final int S21 = 5, S22 = 9, S23 = 14, S24 = 20;


    private static final int S31 = 4, S32 = 11, S33 = 16, S34 = 23;


    private static final int S41 = 6, S42 = 10, S43 = 15, S44 = 21;

    public MD5() {
        // Seeds the state, so a new instance starts at the beginning of an empty message.
        init();
    }


    /**
     * this() allocates fresh arrays, which are then replaced by clones of the source's arrays, so
     * the two instances never share a buffer.
     */
    private MD5(MD5 md) {
        this();
        state = md.state.clone();
        transformBuffer = md.transformBuffer.clone();
        buffer = md.buffer.clone();
        digestBits = md.digestBits.clone();
        count = md.count;
    }


    /**
     * Round-1 step: adds to a the bits of c or d chosen by b, the message word x and constant t,
     * rotates left by s and adds b; int overflow wraps modulo 2^32, which MD5 relies on.
     */
    private int roundF(int a, int b, int c, int d, int x, int s, int t) {
        a = a + ((b & c) | (~b & d)) + x + t;
        return (((a << s) | (a >>> (32 - s))) + b);
    }

    /**
     * Round-2 step, like roundF but d chooses between the bits of b and c.
     */
    private int roundG(int a, int b, int c, int d, int x, int s, int t) {
        a = a + ((b & d) | (c & ~d)) + x + t;
        return (((a << s) | (a >>> (32 - s))) + b);
    }


    /**
     * Round-3 step using the parity b ^ c ^ d.
     */
    private int roundH(int a, int b, int c, int d, int x, int s, int t) {
        a = a + (b ^ c ^ d) + x + t;
        return (((a << s) | (a >>> (32 - s))) + b);
    }

    /**
     * Round-4 step using c ^ (b | ~d).
     */
    private int roundI(int a, int b, int c, int d, int x, int s, int t) {
        a = a + (c ^ (b | ~d)) + x + t;
        return (((a << s) | (a >>> (32 - s))) + b);
    }


    /**
     * Emits the high nibble then the low nibble as upper-case hex; the & 0x0F after >>> 4 drops
     * sign-extended bits, so byte -1 gives FF.
     */
    public static String byte2Hex(byte b) {
        char[] CS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'A', 'B', 'C', 'D', 'E', 'F'};
        char[] temp = new char[2];
        temp[0] = CS[((b >>> 4) & 0x0F)];
        temp[1] = CS[(b & 0x0F)];

        return new String(temp);
    }


    /**
     * The length bytes are captured before the padding is fed in, because engineUpdate advances
     * count for the padding too.
     */
    private void finish() {
        byte[] bits = new byte[8];

        for (int i = 0; i < 8; i++) {
            bits[i] = (byte) ((count >>> (i * 8)) & 0xffL);
        }

        int index = (int) (count >> 3) & 0x3f;

        // Pads the block to 56 bytes, leaving room for the 8 length bytes: index 10 gives 46 pad
        // bytes, index 60 gives 60 and wraps into a second block, index 56 gives a full 64.
        byte[] padding = new byte[(index >= 56) ? (120 - index) : (56 - index)];
        // The rest of the padding array stays zero.
        padding[0] = (byte) 0x80;

        // Padding plus length brings the total to a multiple of 64 bytes, so this last update
        // triggers the final transform.
        engineUpdate(padding, 0, padding.length);
        engineUpdate(bits, 0, bits.length);

        // Writes each state word low byte first.
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                digestBits[i * 4 + j] = (byte) ((state[i] >>> (j * 8)) & 0xff);
            }
        }
    }

    /**
     * Prints the digest of one literal after each of several round-trips between the default
     * charset, gb2312, gbk and iso8859-1, so the digests for each encoding path can be compared.
     */
    public static void main(String[] args) throws Exception {

        System.out.println("MD5>>>>>>>>>>>>>>" + MD5
                .md5("\ufffd\ufffd\ufffd"));

        System.out.println("MD5>>>>>>>>>>>>>>" + MD5
                .md5(new String("\ufffd\ufffd\ufffd".getBytes(), "gb2312")));

        System.out.println("MD5>>>>>>>>>>>>>>" + MD5
                .md5(new String("\ufffd\ufffd\ufffd".getBytes("gb2312"))));

        System.out.println("MD5>>>>>>>>>>>>>>" + MD5
                .md5(new String("\ufffd\ufffd\ufffd".getBytes(), "gbk")));

        System.out.println("MD5>>>>>>>>>>>>>>" + MD5
                .md5(new String("\ufffd\ufffd\ufffd".getBytes("gbk"))));

        System.out.println("MD5>>>>>>>>>>>>>>" + MD5
                .md5(new String("\ufffd\ufffd\ufffd".getBytes(), "iso8859-1")));

        System.out.println("MD5>>>>>>>>>>>>>>" + MD5
                .md5(new String("\ufffd\ufffd\ufffd".getBytes("iso8859-1"))));

        System.out.println("MD5>>>>>>>>>>>>>>" + MD5
                .md5(new String("\ufffd\ufffd\ufffd".getBytes("iso8859-1"), "gb2312")));

        System.out.println("MD5>>>>>>>>>>>>>>" + MD5
                .md5(new String("\ufffd\ufffd\ufffd".getBytes("gb2312"), "iso8859-1")));

    }


    /**
     * Hashes cReturn.getBytes() in the platform default charset, so the same text can give
     * different digests on systems with different defaults; a null argument throws
     * NullPointerException.
     */
    public static String md5(String cReturn) {
        MD5 md = new MD5();
        md.engineUpdate(cReturn.getBytes());
        byte[] md5Temp = md.engineDigest();
        String md5Return = printByteArray(md5Temp);
        md5Return = md5Return.toUpperCase();

        return md5Return;
    }


    /**
     * Two hex digits per byte: a 16-byte digest gives 32 characters and an empty array gives an
     * empty string.
     */
    public static String printByteArray(byte[] b) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < b.length; i++) {
            sb.append(byte2Hex(b[i]));
        }

        return sb.toString();
    }


    /**
     * Copies every array so that updates on either object after cloning leave the other unchanged,
     * letting a caller digest a prefix and keep hashing.
     */
    public Object clone() {
        MD5 clone = null;

        try {
            clone = (MD5) super.clone();
            clone.state = this.state.clone();
            clone.transformBuffer = this.transformBuffer.clone();
            clone.buffer = this.buffer.clone();
            clone.digestBits = this.digestBits.clone();
            clone.count = this.count;
        } catch (CloneNotSupportedException e) {
        }

        return clone;
    }

    /**
     * Writes the 16-byte digest at offset and resets; len under 16 or fewer than 16 bytes free
     * from offset throws DigestException.
     */
    public int engineDigest(byte[] buf, int offset, int len)
            throws DigestException {
        finish();

        if (len < MD5_LENGTH) {
            throw new DigestException("partial digests not returned");
        }

        if ((buf.length - offset) < MD5_LENGTH) {
            throw new DigestException("insufficient space in the output " +
                    "buffer to store the digest");
        }

        System.arraycopy(digestBits, 0, buf, offset, MD5_LENGTH);
        // Reset only after the copy, since init replaces digestBits.
        init();

        return MD5_LENGTH;
    }


    /**
     * Returns a new array, so later digests do not change what the caller holds.
     */
    public byte[] engineDigest() {
        finish();

        byte[] digest = new byte[MD5_LENGTH];
        System.arraycopy(digestBits, 0, digest, 0, MD5_LENGTH);
        init();

        return digest;
    }


    protected int engineGetDigestLength() {
        return MD5_LENGTH;
    }


    public void engineReset() {
        init();
    }


    /**
     * Writing position 63 completes the block, so transform runs on it at once and the next byte
     * starts at index 0.
     */
    public synchronized void engineUpdate(byte ch) {
        int index = (int) (count >>> 3) & 0x3f;
        count += 8;
        buffer[index] = ch;

        if (index >= 63) {
            transform(buffer, 0);
        }
    }


    public synchronized void engineUpdate(byte[] input) {
        engineUpdate(input, 0, input.length);
    }


    /**
     * Copies bytes one by one while the buffer is partly filled or at most 64 bytes remain, and
     * hashes 64 bytes straight from input once the buffer is empty and more than 64 remain. E.g.
     * 150 bytes from empty: two direct blocks take 128, then 22 bytes go to the buffer.
     */
    public synchronized void engineUpdate(byte[] input, int offset, int len) {
        while (len > 0) {
            int index = (int) (count >>> 3) & 0x3f;

            if ((index != 0) || (len <= 64)) {
                count += 8;
                buffer[index] = input[offset];

                if (index >= 63) {
                    transform(buffer, 0);
                }

                offset++;
                len--;

                continue;
            }

            // 512 bits for the 64 bytes of a direct block.
            count += 512;
            transform(input, offset);
            offset += 64;
            len -= 64;
        }
    }


    /**
     * Allocates new arrays rather than clearing the old ones, so an existing clone keeps its own,
     * and loads the MD5 initial chaining words.
     */
    public void init() {
        state = new int[4];
        transformBuffer = new int[16];
        buffer = new byte[64];
        digestBits = new byte[MD5_LENGTH];

        count = 0;

        state[0] = 0x67452301;
        state[1] = 0xefcdab89;
        state[2] = 0x98badcfe;
        state[3] = 0x10325476;

        for (int i = 0; i < digestBits.length; i++) {
            digestBits[i] = (byte) 0x0;
        }
    }


    /**
     * Mixes the 64 bytes starting at offset into state; callers must have 64 bytes available from
     * offset.
     */
    void transform(byte[] buffer, int offset) {
        int a, b, c, d;

        a = state[0];
        b = state[1];
        c = state[2];
        d = state[3];

        int[] x = transformBuffer;

        // Builds each word little-endian from four bytes; & 0xff stops sign extension from
        // corrupting the high bits.
        for (int i = 0; i < 16; i++) {
            x[i] = buffer[i * 4 + offset] & 0xff;

            for (int j = 1; j < 4; j++) {
                x[i] += (buffer[i * 4 + j + offset] & 0xff) << (j * 8);
            }
        }

        /* Round 1 */
        a = roundF(a, b, c, d, x[0], S11, 0xd76aa478);
        // Each step updates a, d, c, b in turn; round 1 reads the message words in order 0 to 15.
        d = roundF(d, a, b, c, x[1], S12, 0xe8c7b756);
        c = roundF(c, d, a, b, x[2], S13, 0x242070db);
        b = roundF(b, c, d, a, x[3], S14, 0xc1bdceee);
        a = roundF(a, b, c, d, x[4], S11, 0xf57c0faf);
        d = roundF(d, a, b, c, x[5], S12, 0x4787c62a);
        c = roundF(c, d, a, b, x[6], S13, 0xa8304613);
        b = roundF(b, c, d, a, x[7], S14, 0xfd469501);
        a = roundF(a, b, c, d, x[8], S11, 0x698098d8);
        d = roundF(d, a, b, c, x[9], S12, 0x8b44f7af);
        c = roundF(c, d, a, b, x[10], S13, 0xffff5bb1);
        b = roundF(b, c, d, a, x[11], S14, 0x895cd7be);
        a = roundF(a, b, c, d, x[12], S11, 0x6b901122);
        d = roundF(d, a, b, c, x[13], S12, 0xfd987193);
        c = roundF(c, d, a, b, x[14], S13, 0xa679438e);
        b = roundF(b, c, d, a, x[15], S14, 0x49b40821);

        /* Round 2 */
        a = roundG(a, b, c, d, x[1], S21, 0xf61e2562);
        // Round 2 reads words starting at 1 and stepping by 5 modulo 16.
        d = roundG(d, a, b, c, x[6], S22, 0xc040b340);
        c = roundG(c, d, a, b, x[11], S23, 0x265e5a51);
        b = roundG(b, c, d, a, x[0], S24, 0xe9b6c7aa);
        a = roundG(a, b, c, d, x[5], S21, 0xd62f105d);
        d = roundG(d, a, b, c, x[10], S22, 0x2441453);
        c = roundG(c, d, a, b, x[15], S23, 0xd8a1e681);
        b = roundG(b, c, d, a, x[4], S24, 0xe7d3fbc8);
        a = roundG(a, b, c, d, x[9], S21, 0x21e1cde6);
        d = roundG(d, a, b, c, x[14], S22, 0xc33707d6);
        c = roundG(c, d, a, b, x[3], S23, 0xf4d50d87);
        b = roundG(b, c, d, a, x[8], S24, 0x455a14ed);
        a = roundG(a, b, c, d, x[13], S21, 0xa9e3e905);
        d = roundG(d, a, b, c, x[2], S22, 0xfcefa3f8);
        c = roundG(c, d, a, b, x[7], S23, 0x676f02d9);
        b = roundG(b, c, d, a, x[12], S24, 0x8d2a4c8a);

        /* Round 3 */
        a = roundH(a, b, c, d, x[5], S31, 0xfffa3942);
        // Round 3 reads words starting at 5 and stepping by 3 modulo 16.
        d = roundH(d, a, b, c, x[8], S32, 0x8771f681);
        c = roundH(c, d, a, b, x[11], S33, 0x6d9d6122);
        b = roundH(b, c, d, a, x[14], S34, 0xfde5380c);
        a = roundH(a, b, c, d, x[1], S31, 0xa4beea44);
        d = roundH(d, a, b, c, x[4], S32, 0x4bdecfa9);
        c = roundH(c, d, a, b, x[7], S33, 0xf6bb4b60);
        b = roundH(b, c, d, a, x[10], S34, 0xbebfbc70);
        a = roundH(a, b, c, d, x[13], S31, 0x289b7ec6);
        d = roundH(d, a, b, c, x[0], S32, 0xeaa127fa);
        c = roundH(c, d, a, b, x[3], S33, 0xd4ef3085);
        b = roundH(b, c, d, a, x[6], S34, 0x4881d05);
        a = roundH(a, b, c, d, x[9], S31, 0xd9d4d039);
        d = roundH(d, a, b, c, x[12], S32, 0xe6db99e5);
        c = roundH(c, d, a, b, x[15], S33, 0x1fa27cf8);
        b = roundH(b, c, d, a, x[2], S34, 0xc4ac5665);

        /* Round 4 */
        a = roundI(a, b, c, d, x[0], S41, 0xf4292244);
        // Round 4 reads words starting at 0 and stepping by 7 modulo 16.
        d = roundI(d, a, b, c, x[7], S42, 0x432aff97);
        c = roundI(c, d, a, b, x[14], S43, 0xab9423a7);
        b = roundI(b, c, d, a, x[5], S44, 0xfc93a039);
        a = roundI(a, b, c, d, x[12], S41, 0x655b59c3);
        d = roundI(d, a, b, c, x[3], S42, 0x8f0ccc92);
        c = roundI(c, d, a, b, x[10], S43, 0xffeff47d);
        b = roundI(b, c, d, a, x[1], S44, 0x85845dd1);
        a = roundI(a, b, c, d, x[8], S41, 0x6fa87e4f);
        d = roundI(d, a, b, c, x[15], S42, 0xfe2ce6e0);
        c = roundI(c, d, a, b, x[6], S43, 0xa3014314);
        b = roundI(b, c, d, a, x[13], S44, 0x4e0811a1);
        a = roundI(a, b, c, d, x[4], S41, 0xf7537e82);
        d = roundI(d, a, b, c, x[11], S42, 0xbd3af235);
        c = roundI(c, d, a, b, x[2], S43, 0x2ad7d2bb);
        b = roundI(b, c, d, a, x[9], S44, 0xeb86d391);
        // Adds this block's result into the chaining state, wrapping modulo 2^32.
        state[0] += a;
        state[1] += b;
        state[2] += c;
        state[3] += d;
    }
}
