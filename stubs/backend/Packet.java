// Stand-in for the app's backend: reads the packets that com.ixdevo.android.lepos.Device builds
// (the format in its class comment) and writes the TLV socket reply.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class Packet {
    static final byte[] LOCAL_KEY = "LOCALKEY".getBytes(StandardCharsets.US_ASCII);

    int function;
    /** Fields of the head (only head 10000 has them: p0, p1, random key). */
    final List<byte[]> headFields = new ArrayList<>();
    /** The raw body bytes (after the length for framed heads). */
    byte[] body = new byte[0];

    static int readIntLE(DataInputStream in) throws IOException {
        int b0 = in.readUnsignedByte(), b1 = in.readUnsignedByte(), b2 = in.readUnsignedByte(), b3 = in.readUnsignedByte();
        return b0 | b1 << 8 | b2 << 16 | b3 << 24;
    }

    static void writeIntLE(ByteArrayOutputStream out, int v) {
        out.write(v);
        out.write(v >> 8);
        out.write(v >> 16);
        out.write(v >> 24);
    }

    static void writeIntBE(ByteArrayOutputStream out, int v) {
        out.write(v >> 24);
        out.write(v >> 16);
        out.write(v >> 8);
        out.write(v);
    }

    /** Reads one frame (59, 60 or 61) from the stream; a 59 frame (heads 2, 67) takes the rest as body. */
    static Packet read(InputStream input) throws IOException {
        DataInputStream in = new DataInputStream(input);
        Packet p = new Packet();
        if (in.readUnsignedByte() != 'L' || in.readUnsignedByte() != 'P') {
            throw new IOException("not a packet head");
        }
        p.function = readIntLE(in);
        int count = in.readUnsignedByte();
        for (int i = 0; i < count; i++) {
            p.headFields.add(readField(in));
        }
        if (p.function == 2 || p.function == 67) {
            p.body = in.readAllBytes();
        } else {
            int length = readIntLE(in);
            p.body = new byte[length];
            in.readFully(p.body);
        }
        return p;
    }

    private static byte[] readField(DataInputStream in) throws IOException {
        int length = readIntLE(in);
        if (length < 0) {
            return null;
        }
        byte[] b = new byte[length];
        in.readFully(b);
        return b;
    }

    /** The body as a field list. */
    List<byte[]> fields() throws IOException {
        DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(body));
        List<byte[]> list = new ArrayList<>();
        while (in.available() > 0) {
            list.add(readField(in));
        }
        return list;
    }

    /** The text of a nativeFunction10001 body: mode 1 local key, mode 2 the head's random key. */
    String text() throws IOException {
        if (body.length == 0) {
            throw new IOException("empty body");
        }
        byte[] key = body[0] == 1 ? LOCAL_KEY : headFields.size() > 2 ? headFields.get(2) : null;
        if (key == null || key.length == 0) {
            throw new IOException("no key for mode " + body[0]);
        }
        byte[] plain = new byte[body.length - 1];
        for (int i = 0; i < plain.length; i++) {
            plain[i] = (byte) (body[i + 1] ^ key[i % key.length]);
        }
        return new String(plain, StandardCharsets.UTF_8);
    }

    String headField(int i) {
        return i < headFields.size() && headFields.get(i) != null ? new String(headFields.get(i), StandardCharsets.UTF_8) : null;
    }

    /** Reads a TLV socket request (FF001234 | len | head TLV | F0000070 (F0000030 X)) and returns X's packet. */
    static Packet readTlvRequest(InputStream input) throws IOException {
        DataInputStream in = new DataInputStream(input);
        if (in.readInt() != 0xFF001234) {
            throw new IOException("not a TLV packet");
        }
        byte[] all = new byte[in.readInt()];
        in.readFully(all);
        DataInputStream body = new DataInputStream(new java.io.ByteArrayInputStream(all));
        while (body.available() > 0) {
            int tag = body.readInt();
            int length = body.readInt();
            if (tag == 0xF0000070) {
                continue; // its value is the F0000030 TLV that follows
            }
            byte[] value = new byte[length];
            body.readFully(value);
            if (tag == 0xF0000030) {
                return read(new java.io.ByteArrayInputStream(value));
            }
        }
        throw new IOException("no F0000030 block");
    }

    /** The TLV socket reply: FF004321 | len | F0000020 (head) | F0000070 + 4 bytes | F0000030 | len | JSON. */
    static byte[] tlvReply(String json) {
        byte[] content = json.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        writeIntBE(body, 0xF0000020);
        writeIntBE(body, 0);
        writeIntBE(body, 0xF0000070);
        writeIntBE(body, 8 + content.length);
        writeIntBE(body, 0xF0000030);
        writeIntBE(body, content.length);
        body.write(content, 0, content.length);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeIntBE(out, 0xFF004321);
        writeIntBE(out, body.size());
        byte[] b = body.toByteArray();
        out.write(b, 0, b.length);
        return out.toByteArray();
    }

    /** The pay socket reply: 26 98 14 37 | LE length | UTF-8 JSON. */
    static byte[] payReply(String json) {
        byte[] content = json.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x26);
        out.write(0x98);
        out.write(0x14);
        out.write(0x37);
        writeIntLE(out, content.length);
        out.write(content, 0, content.length);
        return out.toByteArray();
    }
}
