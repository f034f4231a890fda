package com.mf.mpos.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.mf.mpos.pub.CommEnum;
import com.mf.mpos.pub.EmvTags;
import com.mf.mpos.pub.TlvItem;
import com.mf.mpos.util.ByteUtils;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

/** The MF link frame, the reply reader and the TLV/BCD helpers. */
public class MessageCommTest {

    @Test
    public void framesRoundTripAndBadOnesAreRefused() {
        Command command = new Command(0x1D04);
        command.putString("20240102030405");
        command.putByte((byte) 7);
        byte[] frame = MessageComm.pack(MessageComm.TYPE_REQUEST, command.getCode(), (byte) 5, command.getData());
        assertEquals(frame.length, MessageComm.frameLength(frame, 0, frame.length));
        assertEquals(0x1D04, MessageComm.codeOf(frame));
        assertEquals(5, MessageComm.pidOf(frame));
        assertEquals("20240102030405", new String(MessageComm.bodyOf(frame), 0, 14));
        // truncated: wait for more bytes
        assertEquals(0, MessageComm.frameLength(frame, 0, frame.length - 1));
        // wrong LRC, wrong header
        byte[] bad = frame.clone();
        bad[bad.length - 1] ^= 0x01;
        assertEquals(-1, MessageComm.frameLength(bad, 0, bad.length));
        bad = frame.clone();
        bad[1] = 'X';
        assertEquals(-1, MessageComm.frameLength(bad, 0, bad.length));
    }

    @Test
    public void replyFieldsReadInOrderAndNotPastTheEnd() {
        byte[] data = {0x03, '6', '2', '2', 0x25, 0x12, 0x00, 0x02, 0x62, 0x22};
        Response response = new Response(CommEnum.COMMRET.NOERROR, data);
        assertEquals("622", response.readString(false));
        assertEquals("2512", response.readValue(2));
        assertEquals("6222", ByteUtils.bytesToHex(response.readBlock()));
        assertEquals(true, response.isEnd());
        try {
            response.readByte();
            fail("read past the end");
        } catch (IndexOutOfBoundsException expected) {
        }
    }

    @Test
    public void tlvAndBcdHelpers() {
        byte[] pan = ByteUtils.toBcd("6222021234567890123", 0, 19, 0xF);
        byte[] buff = new byte[64];
        int n = ByteUtils.packTlv(buff, 0, EmvTags.TAG_PAN, 1, pan, pan.length);
        n += ByteUtils.packTlv(buff, n, EmvTags.TAG_PAN_SN, 2, new byte[]{0x01}, 1);
        Vector<TlvItem> items = new Vector<TlvItem>();
        ByteUtils.parseTlv(items, buff, n);
        assertEquals(2, items.size());
        assertEquals(true, items.get(0).isTag(EmvTags.TAG_PAN));
        assertEquals("6222021234567890123", items.get(0).getValue());
        assertEquals("01", items.get(1).getValue());
        // a truncated last item is left out
        items.clear();
        ByteUtils.parseTlv(items, Arrays.copyOf(buff, n - 1), n - 1);
        assertEquals(1, items.size());
        assertNull(ByteUtils.bytesToHex(null));
    }
}
