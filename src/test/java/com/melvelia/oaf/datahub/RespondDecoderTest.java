package com.melvelia.oaf.datahub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.melvelia.common.ByteUtils;
import com.melvelia.oaf.card.CardTypeInfo;
import com.melvelia.oaf.card.PbocResult;
import com.melvelia.oaf.card.magcardinfonew;
import com.melvelia.oaf.datahub.protocol.PackageUtils;
import com.melvelia.oaf.datahub.protocol.RespondData;
import com.melvelia.oaf.device.HWVer;
import com.melvelia.oaf.pinpad.PinBlock;

import org.junit.Test;

/** How the DQ SDK turns reader answers and respond codes into its events. */
public class RespondDecoderTest {

    private static Object decode(byte[] ins, String hex, String code) {
        return RespondDecoder.decode(new RespondData(ins, ByteUtils.hexString2ByteArray(hex), code.getBytes()));
    }

    @Test
    public void deviceInfoIsReadFromTlvWithoutPadding() {
        HWVer hw = (HWVer) decode(PackageUtils.CMD_DEVICE_INFO, "01034142430604313233FF", "00");
        assertEquals("ABC", hw.getMachineIFN());
        assertEquals("123", hw.getKsn());
    }

    @Test
    public void respondCodesMapToTimeoutCancelAndFailure() {
        assertEquals(0x02, ((CardTypeInfo) decode(PackageUtils.CMD_MAGTRACK_OPEN, "02", "00")).getCardType());
        assertEquals(0x00, ((CardTypeInfo) decode(PackageUtils.CMD_MAGTRACK_OPEN, "", "07")).getCardType());
        assertEquals(0xFE, ((CardTypeInfo) decode(PackageUtils.CMD_MAGTRACK_OPEN, "", "09")).getCardType());
        assertEquals(0x00, ((CardTypeInfo) decode(PackageUtils.CMD_MAGTRACK_OPEN, "", "")).getCardType());
        assertEquals(0xFF, ((magcardinfonew) decode(PackageUtils.CMD_MAGTRACK_READ, "", "06")).getState());
        assertEquals(0x01, ((magcardinfonew) decode(PackageUtils.CMD_MAGTRACK_READ, "", "07")).getState());
        assertEquals(1, ((PinBlock) decode(PackageUtils.CMD_PIN_BLOCK, "", "09")).getpininputstatus());
        assertEquals(2, ((PinBlock) decode(PackageUtils.CMD_PIN_BLOCK, "", "07")).getpininputstatus());
        assertNull(((PbocResult) decode(PackageUtils.CMD_PBOC_OPTION_START, "", "")).getData());
        assertEquals((byte) 0xFF, ((PbocResult) decode(PackageUtils.CMD_PBOC_OPTION_START, "", "06")).getData()[0]);
    }

    @Test
    public void cardDataLosesPanPadding() {
        magcardinfonew card = (magcardinfonew) decode(PackageUtils.CMD_MAGTRACK_READ,
                "0504123456F7" + "06022512" + "0A03123D45", "00");
        assertEquals("1234567", card.getCardNumber());
        assertEquals("2512", card.getYymm());
        assertEquals("123D45", card.getTrack2());
        assertEquals(6, card.getTrack2len());
    }
}
