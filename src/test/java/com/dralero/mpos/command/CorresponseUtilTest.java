package com.dralero.mpos.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dralero.mpos.util.HexUtil;
import com.dralero.mpos.util.TlvUtil;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

/** The Dralero request/reply frame and the SDK's TLV and hex helpers. */
public class CorresponseUtilTest {

    @Test
    public void frameCarriesCommandLengthAndCheck() {
        byte[] frame = CorresponseUtil.pack(Command.READ_STATUS.code(), (byte) 0, new byte[]{0x00, 0x3C}, 1);
        // 55 AA | 11 00 | 01 00 | 3C | 11^00^01^00^3C | CC 33
        assertEquals("55AA110001003C2CCC33", HexUtil.toHexString(frame));
        assertEquals(frame[6 + 1], CorresponseUtil.check(frame, 2, 7));
        // no data: length 0, check over command and result only
        assertEquals("55AA2100000021CC33", HexUtil.toHexString(CorresponseUtil.pack((byte) 0x21, (byte) 0, null, 0)));
    }

    @Test
    public void exchangeWithoutAConnectedReaderGetsNoReply() {
        assertEquals(-1, new CorresponseUtil().send(Command.RESET, null, 0, CorresponseUtil.WaitType.ONE));
        assertNull(CorresponseUtil.response);
    }

    @Test
    public void tlvRoundTripAndTruncation() {
        Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("9F02", "000000012345");
        map.put("9C", "00");
        byte[] tlv = TlvUtil.mapToTlv(map);
        assertEquals("9F02060000000123459C0100", HexUtil.toHexString(tlv));
        assertEquals(map, TlvUtil.decode(tlv));
        assertEquals(1, TlvUtil.decode(Arrays.copyOf(tlv, tlv.length - 1)).size());
        assertEquals("31 32 33", HexUtil.stringToHex("123"));
        assertEquals("123F", HexUtil.toHexString(HexUtil.hexToBytes("123")));
    }
}
