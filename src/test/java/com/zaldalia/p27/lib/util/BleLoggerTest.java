package com.zaldalia.p27.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zaldalia.p27.lib.bluetooth.TlvItem;

import java.util.ArrayList;

import org.junit.Test;

/** Byte, LRC, amount and TLV rules of the DOL (zaldalia) SDK. */
public class BleLoggerTest {

    @Test
    public void lrcCoversLengthDataAndEtx() {
        byte[] frame = FrameBuilder.build('L', 'K', '/', (char) 0xd1, (char) 0x22, (char) 3, new byte[]{0x10, 0x20}, '\3');
        byte[] checked = new byte[frame.length - 2];
        System.arraycopy(frame, 2, checked, 0, checked.length);
        assertTrue(BleLogger.checkLrc(new String(BleLogger.bytesToChars(checked))));
        checked[3] ^= 1;
        assertFalse(BleLogger.checkLrc(new String(BleLogger.bytesToChars(checked))));
    }

    @Test
    public void amountsAreTwelveDigitsInFen() {
        assertEquals("000000001234", BleLogger.formatAmount("12.34"));
        assertEquals("000000001234", BleLogger.formatAmount("1234"));
        assertEquals("000000000000", BleLogger.formatAmount(""));
    }

    @Test
    public void tlvWithTwoByteTagsAndLongLengths() {
        byte[] value = new byte[130];
        value[129] = 0x7F;
        byte[] data = new byte[3 + 130 + 5];
        data[0] = (byte) 0x9F;
        data[1] = 0x02;
        data[2] = (byte) 0x81;
        data[3] = (byte) 130;
        System.arraycopy(value, 0, data, 4, 130);
        data[134] = 0x5A;
        data[135] = 0x02;
        data[136] = 0x12;
        data[137] = 0x34;
        ArrayList<TlvItem> items = BleLogger.parseTlv(data);
        assertEquals(2, items.size());
        assertEquals(2, items.get(0).getTagLength());
        assertEquals(130, items.get(0).getLength());
        assertTrue(items.get(0).getValue().endsWith("7F"));
        assertEquals("1234", items.get(1).getValue());
        // an element running past the end makes the whole list invalid
        assertNull(BleLogger.parseTlv(new byte[]{0x5A, 0x05, 0x01}));
    }
}
