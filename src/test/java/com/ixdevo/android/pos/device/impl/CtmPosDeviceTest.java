package com.ixdevo.android.pos.device.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dralero.mpos.comm.BluetoothChannel;
import com.dralero.mpos.comm.CommandSender;
import com.dralero.mpos.command.Command;
import com.dralero.mpos.model.TransactionRequest;
import com.dralero.mpos.util.HexUtil;
import com.ixdevo.android.pos.constant.ICFlag;
import com.ixdevo.android.pos.constant.PosStateCode;
import com.ixdevo.android.pos.constant.PosTransType;
import com.ixdevo.android.pos.device.DeviceBase;
import com.ixdevo.android.pos.device.PosDeviceManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import simreader.DraleroReader;
import simreader.SimCard;
import simreader.SimReader;
import simreader.StreamLink;

/** CTM palm reader (LP225): picked and connected through PosDeviceManager, over the com.dralero SDK. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CtmPosDeviceTest {

    @Test
    public void connectsReadsAStripeCardAndTakesTheErrorPaths() throws Exception {
        Application app = Recorder.bluetoothOn();
        List<String> sent = new CopyOnWriteArrayList<>();
        AtomicBoolean restarting = new AtomicBoolean();
        DraleroReader reader = SimReader.place(new DraleroReader("00:11:22:33:55:03", "LP22500001",
                "LP22500001", "LP225PINPAD00001") {
            @Override
            public void receive(byte[] data, StreamLink link) {
                sent.add(HexUtil.toHexString(data));
                if (restarting.get() && data[2] == Command.RESET.code()) {
                    new Thread(() -> { // restarts for two seconds before it answers
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            return;
                        }
                        super.receive(data, link);
                    }).start();
                    return;
                }
                super.receive(data, link);
            }
        });
        DeviceBase bound = Recorder.connectThroughManager(app, reader);
        PosDeviceManager manager = PosDeviceManager.getInstance();
        assertTrue(manager.getCurrentDevice() instanceof CtmPosDevice);
        assertEquals("LP22500001", bound.getTerminalSn());
        assertEquals("LP225PINPAD00001", bound.getPinPadId());
        assertTrue(BluetoothChannel.connected);

        // the end of a chip trade carries its type (here 1, after a failure) to the reader
        assertTrue(new CommandSender().endPboc(1));
        assertTrue(sent.contains("55AA230001000123CC33"));
        // a reader that restarts before it answers a reset is still heard
        restarting.set(true);
        assertTrue(new CommandSender().reset());
        restarting.set(false);

        SimCard stripe = SimCard.magnetic("6222021234567890", "2512", "101");
        reader.present(stripe);
        Recorder swiped = new Recorder();
        manager.startTransaction(PosTransType.CONSUME, 12345, "", swiped);
        Recorder.await(() -> swiped.card != null);
        assertEquals(ICFlag.MG, swiped.card.getIcFlag());
        assertEquals("6222021234567890", swiped.card.getPanNo());
        assertTrue(swiped.card.getTrack2Data().endsWith(stripe.track2Hex()));
        assertEquals(stripe.pinBlockHex() + "FFFFFFFFFFFFFFFF", swiped.card.getPinBlock());

        // A chip read as the SDK hands it over: the card sequence number comes in its own field.
        TransactionRequest chipRead = new TransactionRequest();
        chipRead.setType(1);
        chipRead.setAccountNo("6222021234567890");
        chipRead.setExtra(new byte[]{0x00, 0x01});
        ((CtmPosDevice) bound).new DraleroCommandListener().onCardData(chipRead);
        assertEquals(ICFlag.IC, swiped.card.getIcFlag());
        assertEquals("0001", swiped.card.getIcSerialNo());

        reader.present(null);
        Recorder none = new Recorder();
        manager.startTransaction(PosTransType.CONSUME, 12345, "", none);
        Recorder.await(() -> none.states.contains(PosStateCode.READ_CARD_TIMEOUT));
        assertNull(none.card);
        // after a timeout the SDK resets the reader on a thread of its own; let it finish first
        Thread.sleep(1000);

        reader.present(SimCard.magnetic("6222021234567890", "2512", "101").pin(null));
        Recorder noPin = new Recorder();
        manager.startTransaction(PosTransType.CONSUME, 12345, "", noPin);
        Recorder.await(() -> noPin.states.contains(PosStateCode.PIN_INPUT_CANCEL));
        assertNull(noPin.card);
    }
}
