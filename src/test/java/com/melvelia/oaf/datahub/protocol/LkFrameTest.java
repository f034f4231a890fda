package com.melvelia.oaf.datahub.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melvelia.common.ByteUtils;
import com.melvelia.common.CRC16;
import com.zaldalia.p27.lib.util.FrameBuilder;

import java.util.List;

import org.junit.Test;

import simreader.LkReader;

/** The "LK" frame rules shared by the DQ (melvelia) and DOL (zaldalia) readers. */
public class LkFrameTest {

    @Test
    public void requestFrameCarriesLengthAndXorLrc() {
        byte[] frame = new PackageUtils().genRequestData((byte) 7, PackageUtils.CMD_DEVICE_INFO, new byte[]{0x01, 0x02, 0x03});
        assertEquals("4C4B00072FF10107010203", ByteUtils.byteArray2HexString(frame).substring(0, 22));
        assertEquals(0x03, frame[frame.length - 2]);
        assertEquals(CRC16.math_getlrc(frame, 2, frame.length - 1), frame[frame.length - 1]);
        // the zaldalia SDK builds the very same frame
        assertArrayEquals(frame, FrameBuilder.build('L', 'K', '/', (char) 0xf1, (char) 0x01, (char) 7, new byte[]{1, 2, 3}, '\3'));
    }

    @Test
    public void readerAnswersAreAcceptedAndCorruptOnesRejected() {
        PackageUtils pu = new PackageUtils();
        pu.setProtocolVersion(PackageUtils.ProtocolType.M2);
        LkReader reader = new LkReader(LkReader.Dialect.DQ, "AA", "LP23600001", "LP23600001", "LP236PINPAD00001");
        List<byte[]> answers = reader.answer(pu.genRequestData((byte) 3, PackageUtils.CMD_DEVICE_INFO, new byte[0]));
        assertEquals(2, answers.size());
        byte[] ack = answers.get(0);
        byte[] response = answers.get(1);
        assertEquals('o', ack[4]);
        assertTrue(pu.verifyFrame_new(ack));
        assertTrue(pu.verifyFrame_new(response));
        assertArrayEquals("00".getBytes(), pu.extractRespondcode(response));
        assertEquals(response.length - 12, pu.getDataLength(response));
        assertEquals(pu.getDataLength(response), pu.extractRespondData(response).length);

        response[10] ^= 0x01;
        assertFalse(pu.verifyFrame_new(response));
        // a request with a broken LRC gets no answer at all
        byte[] bad = pu.genRequestData((byte) 4, PackageUtils.CMD_DEVICE_INFO, new byte[0]);
        bad[bad.length - 1] ^= 0x55;
        assertTrue(reader.answer(bad).isEmpty());
    }

    @Test
    public void crcAndBcdHelpers() {
        assertArrayEquals(new byte[]{0x29, (byte) 0xB1}, CRC16.Crc16CCITT("123456789".getBytes(), 0, 9));
        assertArrayEquals(new byte[]{0x00, 0x00, 0x00, 0x01, 0x23, 0x45}, ByteUtils.str2Bcd("000000012345"));
        assertEquals(261, ByteUtils.byte2int((byte) 0x01, (byte) 0x05));
        byte[] pkg = ByteUtils.intByteArray(0x0102);
        assertEquals(0x02, pkg[0]);
        assertEquals(0x01, pkg[1]);
    }
}
