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

import simreader.LkReader;
import simreader.SimCard;
import simreader.SimReader;

/** DOL reader: the app's device class over the zaldalia SDK, talking LK frames to a simulated reader. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DolPosDeviceTest {

    @Test
    public void connectsReadsChipAndStripeCardsAndFailsOnAnUnreadableStripe() throws Exception {
        Application app = Recorder.bluetoothOn();
        LkReader reader = SimReader.place(new LkReader(LkReader.Dialect.DOL, "00:11:22:33:44:02", "LP11100001",
                "LP11100001", "LP111PINPAD00001"));
        DolPosDevice dev = DolPosDevice.getInstance(app);
        Recorder.connect(dev, PosDevType.DOL_P_POS, reader);
        assertEquals("LP11100001", dev.getTerminalSn());
        assertEquals("LP111PINPAD00001", dev.getPinPadId());

        reader.present(SimCard.chip("6228480402564890018", "4912", "01", DqPosDeviceTest.CHIP));
        Recorder chip = new Recorder();
        dev.startReadCard(PosTransType.CONSUME, 12345, "merchant-1", chip);
        Recorder.await(() -> chip.card != null);
        CardTrackDataModel card = chip.card;
        assertEquals(ICFlag.IC, card.getIcFlag());
        assertEquals("6228480402564890018", card.getPanNo());
        assertEquals("6228480402564890018D491222000000000F", card.getTrack2Data());
        assertEquals("01", card.getIcSerialNo());
        // field 55 rebuilt by the SDK in its fixed tag order, starting with 9F33
        assertTrue(card.getIcF55Data(), card.getIcF55Data().startsWith("9F3300"));
        assertTrue(card.getIcF55Data().contains("9F0206000000012345"));
        assertTrue(chip.flags.contains(ICFlag.IC));
        dev.start2ndAuth("00", Recorder.HOST, chip);
        Recorder.await(() -> chip.secondAuth != null);
        assertTrue(chip.secondAuth, chip.secondAuth.startsWith("true:9F270140"));

        // The reset that follows each payment, on the idle reader, must not drop the next read.
        dev.reset();
        reader.present(SimCard.magnetic("6222021234567890123", "2512", "101"));
        Recorder stripe = new Recorder();
        dev.startReadCard(PosTransType.CONSUME, 500, "merchant-1", stripe);
        Recorder.await(() -> stripe.card != null);
        assertEquals(ICFlag.MG, stripe.card.getIcFlag());
        assertEquals("6222021234567890123", stripe.card.getPanNo());
        assertEquals("6222021234567890123D251210100000000F", stripe.card.getTrack2Data());

        reader.present(SimCard.magnetic("6222021234567890123", "2512", "101").outcome(SimCard.Outcome.READ_ERROR));
        Recorder failed = new Recorder();
        dev.startReadCard(PosTransType.CONSUME, 500, "merchant-1", failed);
        Recorder.await(() -> failed.states.contains(PosStateCode.READ_CARD_ERROR));
        assertNull(failed.card);
    }
}
