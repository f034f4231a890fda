package com.ixdevo.android.pos.device.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import com.ixdevo.android.pos.constant.ICFlag;
import com.ixdevo.android.pos.constant.PosDevType;
import com.ixdevo.android.pos.constant.PosStateCode;
import com.ixdevo.android.pos.constant.PosTransType;
import com.ixdevo.android.pos.device.CardTrackDataModel;
import com.renritec.jhlblueconn.BluetoothPosManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import simreader.JhlReader;
import simreader.SimCard;
import simreader.SimReader;

/** JHL reader: the app's device class over the renritec SDK and its iBridge link to a simulated reader. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JhlPosDeviceTest {
    static final String ZEROS = "00000000000000000000000000000000000000000000000000000000000000000000000000000000";

    @Test
    public void connectsReadsCardsAndReportsReaderErrors() throws Exception {
        Application app = Recorder.bluetoothOn();
        // BluetoothPosManager is not a Service, so binding to it fails as on a phone.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, BluetoothPosManager.class));
        JhlReader reader = SimReader.place(new JhlReader("00:11:22:33:44:03", "LP22300001", "LP22300001", "LP223PINPAD00001"));
        JhlPosDevice dev = JhlPosDevice.getInstance(app);
        Recorder.connect(dev, PosDevType.JHL_P_POS, reader);
        assertEquals("LP22300001", dev.getTerminalSn());
        assertEquals("LP223PINPAD00001", dev.getPinPadId());

        reader.present(SimCard.chip("6228480402564890018", "4912", "01", DqPosDeviceTest.CHIP));
        Recorder chip = new Recorder();
        dev.startReadCard(PosTransType.CONSUME, 12345, "merchant-1", chip);
        Recorder.await(() -> chip.card != null);
        CardTrackDataModel card = chip.card;
        assertEquals(ICFlag.IC, card.getIcFlag());
        assertEquals("622848*********0018", card.getPanNo());
        assertEquals(ZEROS + "6228480402564890018d491222000000000f", card.getTrack2Data());
        assertEquals("01", card.getIcSerialNo());
        assertEquals("06123054a9b76ffeFFFFFFFFFFFFFFFF", card.getPinBlock());
        assertTrue(card.getIcF55Data(), card.getIcF55Data().contains("9f0206000000012345"));
        dev.start2ndAuth("00", Recorder.HOST, chip);
        Recorder.await(() -> chip.secondAuth != null);
        assertTrue(chip.secondAuth, chip.secondAuth.startsWith("true:9f270140"));

        // A balance inquiry sends a zero amount.
        reader.present(SimCard.magnetic("6222021234567890123", "2512", "101"));
        Recorder balance = new Recorder();
        dev.startReadCard(PosTransType.BALANCE, 0, "merchant-1", balance);
        Recorder.await(() -> balance.card != null);
        assertEquals(ICFlag.MG, balance.card.getIcFlag());
        assertEquals(ZEROS + "6222021234567890123d251210100000000f", balance.card.getTrack2Data());

        reader.present(SimCard.chip("6228480402564890018", "4912", "01", DqPosDeviceTest.CHIP).outcome(SimCard.Outcome.READ_ERROR));
        Recorder failed = new Recorder();
        dev.startReadCard(PosTransType.CONSUME, 12345, "merchant-1", failed);
        Recorder.await(() -> failed.states.contains(PosStateCode.READ_CARD_ERROR));
        assertNull(failed.card);
    }
}
