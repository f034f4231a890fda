package com.ixdevo.android.pos.device.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixdevo.android.pos.constant.ICFlag;
import com.ixdevo.android.pos.constant.PosDevType;
import com.ixdevo.android.pos.constant.PosStateCode;
import com.ixdevo.android.pos.constant.PosTransType;
import com.ixdevo.android.pos.device.CardTrackDataModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import simreader.LkReader;
import simreader.SimCard;
import simreader.SimReader;

/** DQ reader: the app's device class over the melvelia SDK, talking LK frames to a simulated reader. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DqPosDeviceTest {
    static final String CHIP = "9F26081122334455667788" + "9F270180" + "9F36020001" + "82027C00" + "8408A000000333010101";

    @Test
    public void connectsReadsAChipCardWithPinAndFailsOnAnUnreadableCard() throws Exception {
        Application app = Recorder.bluetoothOn();
        LkReader reader = SimReader.place(new LkReader(LkReader.Dialect.DQ, "00:11:22:33:44:01", "LP23600001",
                "LP23600001", "LP236PINPAD00001"));
        DqPosDevice dev = DqPosDevice.getInstance(app);
        Recorder.connect(dev, PosDevType.DQ_P_POS, reader);
        assertEquals("LP23600001", dev.getTerminalSn());
        assertEquals("LP236PINPAD00001", dev.getPinPadId());

        reader.present(SimCard.chip("6228480402564890018", "4912", "01", CHIP));
        Recorder read = new Recorder();
        dev.startReadCard(PosTransType.CONSUME, 12345, "merchant-1", read);
        Recorder.await(() -> read.card != null);
        CardTrackDataModel card = read.card;
        assertEquals(ICFlag.IC, card.getIcFlag());
        assertEquals("6228480402564890018", card.getPanNo());
        assertTrue(card.getTrack2Data().endsWith("6228480402564890018D491222000000000F"));
        assertEquals("06123054A9B76FFEFFFFFFFFFFFFFFFF", card.getPinBlock());
        assertEquals("01", card.getIcSerialNo());
        assertTrue(card.getIcF55Data(), card.getIcF55Data().contains("9F0206000000012345"));
        assertTrue(card.getIcF55Data().contains("9F26081122334455667788"));
        assertEquals("LP236PINPAD00001", card.getPinPadID());
        dev.start2ndAuth("00", Recorder.HOST, read);
        Recorder.await(() -> read.secondAuth != null);
        assertTrue(read.secondAuth, read.secondAuth.startsWith("true:9F270140"));

        reader.present(SimCard.chip("6228480402564890018", "4912", "01", CHIP).outcome(SimCard.Outcome.READ_ERROR));
        Recorder failed = new Recorder();
        dev.startReadCard(PosTransType.CONSUME, 12345, "merchant-1", failed);
        Recorder.await(() -> failed.states.contains(PosStateCode.READ_CARD_ERROR));
        assertEquals(null, failed.card);
    }
}
