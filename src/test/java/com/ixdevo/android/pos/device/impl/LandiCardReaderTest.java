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
import com.landicorp.mpos.util.HexUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import simreader.LandiReader;
import simreader.SimCard;
import simreader.SimReader;
import simreader.StreamLink;

/** Landi reader (LS212): picked and connected through PosDeviceManager, over the com.landicorp SDK. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LandiCardReaderTest {
    /** The chip's own elements: cryptogram, its type, ATC, AIP, AID. */
    static final String CHIP = "9F26081122334455667788" + "9F270180" + "9F36020001" + "82027C00" + "8408A000000333010101";

    @Test
    public void connectsReadsStripeAndChipCardsAndTakesTheErrorPaths() throws Exception {
        Application app = Recorder.bluetoothOn();
        List<String> sent = new CopyOnWriteArrayList<>();
        LandiReader reader = SimReader.place(new LandiReader("00:11:22:33:55:01", "LS21200001",
                "LS21200001", "LS212PINPAD00001") {
            @Override
            public synchronized void receive(byte[] data, StreamLink link) {
                sent.add(HexUtils.toHexString(data));
                super.receive(data, link);
            }
        });
        DeviceBase bound = Recorder.connectThroughManager(app, reader);
        // the device info request carries the app's timeout (FF06, 5 s) ahead of the tags it asks for
        assertTrue(sent.stream().anyMatch(s -> s.contains("FF0005010010FF060105FF2DFF02DF01FF52FF51FF53")));
        PosDeviceManager manager = PosDeviceManager.getInstance();
        assertTrue(manager.getCurrentDevice() instanceof LandiCardReader);
        assertEquals("LS21200001", bound.getTerminalSn());
        assertEquals("LS212PINPAD00001", bound.getPinPadId());

        SimCard stripe = SimCard.magnetic("6222021234567890", "2512", "101");
        reader.present(stripe);
        Recorder swiped = new Recorder();
        manager.startTransaction(PosTransType.CONSUME, 12345, "", swiped);
        Recorder.await(() -> swiped.card != null);
        assertEquals(ICFlag.MG, swiped.card.getIcFlag());
        assertEquals("6222021234567890", swiped.card.getPanNo());
        assertEquals(stripe.track2Hex(), swiped.card.getTrack2Data());

        SimCard chip = SimCard.chip("6228480402564890018", "4912", "01", CHIP);
        reader.present(chip);
        Recorder inserted = new Recorder();
        manager.startTransaction(PosTransType.CONSUME, 12345, "", inserted);
        Recorder.await(() -> inserted.card != null);
        assertEquals(ICFlag.IC, inserted.card.getIcFlag());
        assertTrue(inserted.flags.contains(ICFlag.IC));
        assertEquals("6228480402564890018", inserted.card.getPanNo());
        assertEquals(chip.track2Hex(), inserted.card.getTrack2Data());
        assertEquals("01", inserted.card.getIcSerialNo());
        assertTrue(inserted.card.getIcF55Data().contains("9F0206000000012345"));

        // no card within the reader's time: the reader answers 8E11, the app reports a read error
        reader.present(null);
        Recorder none = new Recorder();
        manager.startTransaction(PosTransType.CONSUME, 12345, "", none);
        Recorder.await(() -> !none.states.isEmpty());
        assertEquals(PosStateCode.READ_CARD_ERROR, none.states.get(0));
        assertNull(none.card);

        // chip pulled out before it could be read: 8E51, power-on failure
        reader.present(SimCard.chip("6228480402564890018", "4912", "01", CHIP)
                .outcome(SimCard.Outcome.READ_ERROR));
        Recorder removed = new Recorder();
        manager.startTransaction(PosTransType.CONSUME, 12345, "", removed);
        Recorder.await(() -> removed.states.contains(PosStateCode.IC_CARD_POWERON_FAIL));
        assertNull(removed.card);
    }
}
