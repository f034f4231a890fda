package com.landicorp.robert.comm.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.landicorp.liu.comm.api.FrameUtil;
import com.landicorp.liu.comm.api.StatusReply;
import com.landicorp.mpos.util.HexUtils;
import com.landicorp.mpos.util.TlvItem;
import com.landicorp.mpos.util.TlvUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Landi link frame (FrameUtil + BluetoothCommManager.frameLength) and the reader's TLV. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothFrameTest {

    @Test
    public void framePacksWithLrcAndFrameNumberAndBadOnesAreRefused() {
        FrameUtil.init(0, (short) 8, (short) 0, (byte) 1);
        List<Byte> data = new ArrayList<Byte>(Arrays.asList((byte) 0x01, (byte) 0x02));
        byte[] frame = FrameUtil.packFrame(new StatusReply((byte) 'D', data)).toBytes();
        // STX 'D' 0008 0002 01 02 LRC ETX, LRC = 44^00^08^00^02^01^02
        assertArrayEquals(HexUtils.hexStringToBytes("02440008000201024D" + "03"), frame);
        assertEquals(16, FrameUtil.getSendFrameNumber());
        assertEquals(frame.length, BluetoothCommManager.frameLength(frame, frame.length));
        assertEquals(0, BluetoothCommManager.frameLength(frame, frame.length - 1));
        byte[] bad = frame.clone();
        bad[6] ^= 0x10;
        assertEquals(-2, BluetoothCommManager.frameLength(bad, bad.length));
        bad = frame.clone();
        bad[0] = 0x05;
        assertEquals(-1, BluetoothCommManager.frameLength(bad, bad.length));
    }

    @Test
    public void tlvEncodesAndParsesTwoByteTagsAndLongLengths() {
        List<TlvItem> items = new ArrayList<TlvItem>();
        items.add(new TlvItem("FF4E", new byte[]{0x07}));
        items.add(new TlvItem("9f02", HexUtils.hexStringToBytes("000000012345")));
        items.add(new TlvItem("FF56", new byte[200]));
        byte[] encoded = TlvUtils.encode(items);
        assertEquals("FF4E0107", HexUtils.toHexString(encoded, 4));
        Hashtable<String, TlvItem> parsed = TlvUtils.parse(encoded);
        assertEquals(3, parsed.size());
        assertEquals("000000012345", HexUtils.toHexString(parsed.get("9F02").getValue()));
        assertEquals(200, parsed.get("FF56").getLength());
        // a truncated item is left out, the ones before it stay
        Hashtable<String, TlvItem> truncated = TlvUtils.parse(Arrays.copyOf(encoded, encoded.length - 1));
        assertEquals(2, truncated.size());
        assertFalse(truncated.containsKey("FF56"));
    }
}
