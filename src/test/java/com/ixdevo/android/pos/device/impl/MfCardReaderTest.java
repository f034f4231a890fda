package com.ixdevo.android.pos.device.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixdevo.android.pos.constant.ICFlag;
import com.ixdevo.android.pos.constant.PosStateCode;
import com.ixdevo.android.pos.constant.PosTransType;
import com.ixdevo.android.pos.device.DeviceBase;
import com.ixdevo.android.pos.device.PosDeviceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import simreader.MfReader;
import simreader.SimCard;
import simreader.SimReader;

/** MF palm reader (LP228): picked and connected through PosDeviceManager, over the com.mf SDK's card read. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MfCardReaderTest {

    @Test
    public void connectsReadsAChipCardAndTakesTheErrorPaths() throws Exception {
        Application app = Recorder.bluetoothOn();
        MfReader reader = SimReader.place(new MfReader("00:11:22:33:55:02", "LP22800001",
                "LP22800001", "LP228PINPAD00001"));
        DeviceBase bound = Recorder.connectThroughManager(app, reader);
        PosDeviceManager manager = PosDeviceManager.getInstance();
        assertTrue(manager.getCurrentDevice() instanceof MfCardReader);
        assertEquals("LP22800001", bound.getTerminalSn());
        assertEquals("LP228PINPAD00001", bound.getPinPadId());

        SimCard chip = SimCard.chip("6228480402564890018", "4912", "01", LandiCardReaderTest.CHIP);
        reader.present(chip);
        Recorder inserted = new Recorder();
        manager.startTransaction(PosTransType.CONSUME, 12345, "", inserted);
        Recorder.await(() -> inserted.card != null);
        assertEquals(ICFlag.IC, inserted.card.getIcFlag());
        assertTrue(inserted.flags.contains(ICFlag.IC));
        assertEquals("6228480402564890018", inserted.card.getPanNo());
        assertTrue(inserted.card.getTrack2Data().endsWith(chip.track2().replace('=', 'D')));
        assertEquals("01", inserted.card.getIcSerialNo());
        assertTrue(inserted.card.getIcF55Data().contains("9F0206000000012345"));
        assertEquals(chip.pinBlockHex() + "FFFFFFFFFFFFFFFF", inserted.card.getPinBlock());

        reader.present(null);
        Recorder none = new Recorder();
        manager.startTransaction(PosTransType.CONSUME, 12345, "", none);
        Recorder.await(() -> none.states.contains(PosStateCode.READ_CARD_TIMEOUT));
        assertNull(none.card);

        reader.present(SimCard.magnetic("6222021234567890", "2512", "101").outcome(SimCard.Outcome.READ_ERROR));
        Recorder unreadable = new Recorder();
        manager.startTransaction(PosTransType.CONSUME, 12345, "", unreadable);
        Recorder.await(() -> unreadable.states.contains(PosStateCode.READ_CARD_ERROR));
        assertNull(unreadable.card);
    }
}
