package com.ixdevo.android.pos.device.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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

import simreader.SimCard;
import simreader.SimReader;

/** DHE reader: the app's device class over the QPOS SDK stand-in and its simulated reader. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DhePosDeviceTest {

    @Test
    public void connectsReadsChipAndStripeCardsAndFailsOnAChipWithoutData() throws Exception {
        Application app = Recorder.bluetoothOn();
        SimReader reader = SimReader.place(new SimReader("00:11:22:33:44:04", "LS21700001", "LS21700001", "2170000000000001"));
        DhePosDevice dev = DhePosDevice.getInstance(app);
        Recorder.connect(dev, PosDevType.DHE_S_POS, reader);
        assertEquals("LS21700001", dev.getTerminalSn());
        assertEquals("2170000000000001", dev.getPinPadId());

        reader.present(SimCard.chip("6228480402564890018", "4912", "01", DqPosDeviceTest.CHIP));
        Recorder chip = new Recorder();
        dev.startReadCard(PosTransType.CONSUME, 12345, "merchant-1", chip);
        Recorder.await(() -> chip.card != null);
        CardTrackDataModel card = chip.card;
        assertEquals(ICFlag.IC, card.getIcFlag());
        assertEquals("622848*********0018", card.getPanNo());
        assertEquals("6228480402564890018D491222000000000F", card.getTrack2Data());
        assertEquals("01", card.getIcSerialNo());
        assertTrue(card.getIcF55Data().contains("9F0206000000012345"));
        assertTrue(chip.flags.contains(ICFlag.IC));

        dev.start2ndAuth("00", Recorder.HOST, chip);
        Recorder.await(() -> chip.secondAuth != null);
        assertTrue(chip.secondAuth, chip.secondAuth.startsWith("true:9F270140"));

        // The host declined this one: the card is told so and declines too (AAC).
        reader.present(SimCard.chip("6228480402564890018", "4912", "01", DqPosDeviceTest.CHIP));
        Recorder declined = new Recorder();
        dev.startReadCard(PosTransType.CONSUME, 12345, "merchant-1", declined);
        Recorder.await(() -> declined.card != null);
        dev.start2ndAuth("03", Recorder.HOST, declined);
        Recorder.await(() -> declined.secondAuth != null);
        assertTrue(declined.secondAuth, declined.secondAuth.startsWith("true:9F270100"));

        reader.present(SimCard.magnetic("6222021234567890123", "2512", "101"));
        Recorder stripe = new Recorder();
        dev.startReadCard(PosTransType.CONSUME, 500, "merchant-1", stripe);
        Recorder.await(() -> stripe.card != null);
        assertEquals(ICFlag.MG, stripe.card.getIcFlag());
        assertEquals("6222021234567890123D251210100000000F", stripe.card.getTrack2Data());

        reader.present(SimCard.chip("6228480402564890018", "4912", "01", DqPosDeviceTest.CHIP).outcome(SimCard.Outcome.READ_ERROR));
        Recorder failed = new Recorder();
        dev.startReadCard(PosTransType.CONSUME, 12345, "merchant-1", failed);
        Recorder.await(() -> failed.states.contains(PosStateCode.READ_CARD_ERROR));
        assertNull(failed.card);
    }
}
