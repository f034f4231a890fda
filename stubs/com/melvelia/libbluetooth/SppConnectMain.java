package com.melvelia.libbluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.melvelia.oaf.apiv2.BlueToothOperateInterface;
import com.melvelia.oaf.apiv2.BlueToothOperateListener;
import com.melvelia.org.fenvivio.Event;
import com.melvelia.org.fenvivio.EventRead;
import com.melvelia.org.fenvivio.EventWrite;

import de.greenrobot.event.EventBus;

import java.util.concurrent.LinkedBlockingQueue;

import simreader.LkReader;
import simreader.SimReader;

/**
 * Stands in for the melvelia SDK's Bluetooth SPP layer (scan, connect, the socket and its reader
 * thread). Instead of a socket it talks to the simulated LK reader (simreader.LkReader, DQ
 * dialect) placed at the requested address: each frame written is reported as L2WriteDone and
 * given to the reader, and each frame the reader sends back is posted as one L1ReadDone, in order,
 * from the link's own thread.
 */
public class SppConnectMain implements BlueToothOperateInterface {
    private static SppConnectMain instance;

    private BlueToothOperateListener listener;
    private volatile LkReader reader;
    private final LinkedBlockingQueue<EventWrite.Data2Write> outgoing = new LinkedBlockingQueue<>();

    private SppConnectMain() {
        Thread link = new Thread(this::run, "spp-link");
        link.setDaemon(true);
        link.start();
    }

    public static synchronized SppConnectMain getInstance() {
        if (instance == null) {
            instance = new SppConnectMain();
        }
        return instance;
    }

    public void init(Context context) {
    }

    public void setOperateListener(BlueToothOperateListener listener) {
        this.listener = listener;
    }

    /** Called by ConnSession for each frame the session writes. */
    public void write(EventWrite.Data2Write frame) {
        outgoing.offer(frame);
    }

    private void run() {
        while (true) {
            EventWrite.Data2Write w;
            try {
                w = outgoing.take();
            } catch (InterruptedException e) {
                return;
            }
            LkReader r = reader;
            if (r == null) {
                EventBus.getDefault().post(new EventWrite.L2WriteFail());
                continue;
            }
            EventBus.getDefault().post(new EventWrite.L2WriteDone(w.getType()));
            for (byte[] frame : r.answer(w.getData())) {
                EventBus.getDefault().post(new EventRead.L1ReadDone(frame));
            }
        }
    }

    @Override
    public void requestStartScannerBlueTooth() {
        // Nothing is reported without a listener; readers in range are only found by address.
    }

    @Override
    public void requestStopScannerBlueTooth() {
    }

    /**
     * Connects when a DQ reader is in range at that address; the result arrives after the link
     * set-up time (300 ms) on another thread, like a real SPP connect. With no reader in range
     * nothing is reported and the caller's own connect timer fails the attempt.
     */
    @Override
    public void requestConnectBlueTooth(Event.ConnectType type, String nameOrMac, Event.ConnectMachine machine) {
        SimReader found = SimReader.at(nameOrMac);
        if (!(found instanceof LkReader) || ((LkReader) found).dialect != LkReader.Dialect.DQ
                || !BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            return;
        }
        new Thread(() -> {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                return;
            }
            reader = (LkReader) found;
            if (listener != null) {
                listener.onReceiveDeviceConnected();
            }
        }, "spp-connect").start();
    }

    @Override
    public void requestDisConnectBlueTooth(Event.ConnectType type) {
        if (reader != null) {
            reader = null;
            if (listener != null) {
                listener.onReceiveDeviceDisConnected();
            }
        }
    }
}
