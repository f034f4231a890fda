package com.ixdevo.android.leposnetwork.network.tlv.TLVutil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixdevo.android.qpayappdo.tlv.ByteArrayReader;
import com.ixdevo.android.qpayappdo.tlv.ServerSocketConnectUtil;

import java.util.Arrays;

import org.junit.Test;

public class TlvPacketTest {

    /** A packet nested as TLVHelp nests it (Base around Head and EncryptBody around Json) reads back field by field. */
    @Test
    public void nestedPacketReadsBackWithItsFields() {
        byte[] content = "{\"O\":\"Verify\"}".getBytes();
        TLVJson json = new TLVJson();
        json.setV(content);
        TLVEncryptBody body = new TLVEncryptBody();
        body.setV(json.toTLVBytes());
        TLVHead head = new TLVHead();
        head.setAppVersion(211005);
        head.setV();
        byte[] headBytes = head.toTLVBytes();
        byte[] bodyBytes = body.toTLVBytes();
        byte[] joined = new byte[headBytes.length + bodyBytes.length];
        System.arraycopy(headBytes, 0, joined, 0, headBytes.length);
        System.arraycopy(bodyBytes, 0, joined, headBytes.length, bodyBytes.length);
        TLVBase base = new TLVBase();
        base.setV(joined);
        byte[] packet = base.toTLVBytes();

        assertEquals(43 + content.length, packet.length);
        ByteArrayReader reader = new ByteArrayReader(packet);
        assertEquals(new TLVBase().getT(), reader.readIntHighByteFirst());
        assertEquals(35 + content.length, reader.readIntHighByteFirst());
        assertEquals(head.getT(), reader.readIntHighByteFirst());
        assertEquals(11, reader.readIntHighByteFirst());
        assertEquals(2, reader.readByte());
        assertEquals(1, reader.readByte());
        assertEquals(211005, reader.readIntHighByteFirst());
        reader.readByte();
        reader.readByte();
        assertEquals(head.getSeq(), ((reader.readByte() & 0xFF) << 8) | (reader.readByte() & 0xFF));
        assertEquals(10, reader.readByte());
        assertEquals(body.getT(), reader.readIntHighByteFirst());
        assertEquals(8 + content.length, reader.readIntHighByteFirst());
        byte[] tag = Arrays.copyOfRange(packet, 35, 39);
        assertTrue(ServerSocketConnectUtil.checkHead(ServerSocketConnectUtil.HEAD_REGISTER_SYSTEM_BODY_CONTENT, tag));
        assertArrayEquals(content, Arrays.copyOfRange(packet, 43, packet.length));
    }

    /** A head that differs from the expected tag is refused, and so is a TLV with no value. */
    @Test
    public void wrongTagIsRefusedAndEmptyTlvHasNoLength() {
        assertFalse(ServerSocketConnectUtil.checkHead(ServerSocketConnectUtil.HEAD_REGISTER_SYSTEM_HEADER,
                new TLVHead().toTLVBytes()));
        assertArrayEquals(new byte[] {-16, 0, 0, 64, 0, 0, 0, 0}, new TLVBytes().toTLVBytes());
    }
}
