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

/** XGD reader: the app's device class over the xinguodu SDK stand-in and its simulated reader. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XgdPosDeviceTest {

    @Test
    public void connectsReadsACardWithPinAndReportsACancelledPin() throws Exception {
        Application app = Recorder.bluetoothOn();
        SimReader reader = SimReader.place(new SimReader("00:11:22:33:44:06", "LP22700001", "LP22700001", "LP227PINPAD00001"));
        XgdPosDevice dev = XgdPosDevice.getInstance(app);
        Recorder.connect(dev, PosDevType.XGD_P_POS, reader);
        assertEquals("LP22700001", dev.getTerminalSn());

        reader.present(SimCard.chip("6228480402564890018", "4912", "01", DqPosDeviceTest.CHIP));
        Recorder chip = new Recorder();
        dev.startReadCard(PosTransType.CONSUME, 12345, "merchant-1", chip);
        Recorder.await(() -> chip.card != null);
        CardTrackDataModel card = chip.card;
        assertEquals(ICFlag.IC, card.getIcFlag());
        assertEquals("6228480402564890018", card.getPanNo());
        assertEquals("6228480402564890018D491222000000000F", card.getTrack2Data());
        assertEquals("06123054A9B76FFE", card.getPinBlock());
        assertTrue(card.getIcF55Data().contains("9F0206000000012345"));

        reader.present(SimCard.magnetic("6222021234567890123", "2512", "101").pin(null));
        Recorder cancelled = new Recorder();
        dev.startReadCard(PosTransType.CONSUME, 500, "merchant-1", cancelled);
        Recorder.await(() -> cancelled.states.contains(PosStateCode.PIN_INPUT_CANCEL));
        assertNull(cancelled.card);
    }
}
