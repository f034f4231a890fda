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
import simreader.ZciReader;

/** ZCI reader: the app's device class over the symevan SDK and its simulated reader. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SymeVanDeviceTest {
    static final String VISA_CHIP = "9F26081122334455667788" + "9F270180" + "9F36020001" + "8407A0000000031010";

    @Test
    public void connectsReadsChipAndStripeCardsAndReportsFailedChips() throws Exception {
        Application app = Recorder.bluetoothOn();
        ZciReader reader = SimReader.place(new ZciReader("00:11:22:33:44:05", "LS20700001", "LS20700001", "LS207PINPAD00001"));
        SymeVanDevice dev = SymeVanDevice.getInstance(app);
        Recorder.connect(dev, PosDevType.ZCI_S_POS, reader);
        assertEquals("LS20700001", dev.getTerminalSn());
        assertEquals("LS207PINPAD00001", dev.getPinPadId());

        reader.present(SimCard.chip("4761340000000019", "2412", "01", VISA_CHIP));
        Recorder chip = new Recorder();
        dev.startReadCard(PosTransType.CONSUME, 12345, "merchant-1", chip);
        Recorder.await(() -> chip.card != null);
        CardTrackDataModel card = chip.card;
        assertEquals(ICFlag.IC, card.getIcFlag());
        assertEquals("4761340000000019", card.getPanNo());
        assertEquals("4761340000000019D241222000000000", card.getTrack2Data());
        assertEquals("01", card.getIcSerialNo());
        assertTrue(card.getIcF55Data(), card.getIcF55Data().startsWith("9f2608"));
        assertTrue(card.getIcF55Data().contains("9f0206000000012345"));

        reader.present(null);
        Recorder stripe = new Recorder();
        dev.startReadCard(PosTransType.CONSUME, 500, "merchant-1", stripe);
        reader.present(SimCard.magnetic("6222021234567890123", "2512", "101"));
        Recorder.await(() -> stripe.card != null);
        assertEquals(ICFlag.MG, stripe.card.getIcFlag());
        assertEquals("6222021234567890123", stripe.card.getPanNo());

        // The app configures only Visa and MasterCard, so a UnionPay chip is not read.
        reader.present(SimCard.chip("6228480402564890018", "4912", "01", DqPosDeviceTest.CHIP));
        Recorder unionPay = new Recorder();
        dev.startReadCard(PosTransType.CONSUME, 12345, "merchant-1", unionPay);
        Recorder.await(() -> unionPay.states.contains(PosStateCode.READ_CARD_ERROR));

        reader.present(SimCard.chip("4761340000000019", "2412", "01", VISA_CHIP).outcome(SimCard.Outcome.READ_ERROR));
        Recorder failed = new Recorder();
        dev.startReadCard(PosTransType.CONSUME, 12345, "merchant-1", failed);
        Recorder.await(() -> failed.states.contains(PosStateCode.IC_CARD_POWERON_FAIL));
        assertNull(failed.card);
    }
}
