package com.ixdevo.android.pos.device.impl;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import com.ixdevo.android.pos.constant.ICFlag;
import com.ixdevo.android.pos.constant.PosDevType;
import com.ixdevo.android.pos.constant.PosStateCode;
import com.ixdevo.android.pos.device.CardTrackDataModel;
import com.ixdevo.android.pos.device.DeviceBase;
import com.ixdevo.android.pos.device.PosDeviceManager;
import com.ixdevo.android.pos.device.listener.DeviceEventListener;
import com.ixdevo.android.pos.device.listener.PosStateListener;
import com.ixdevo.android.pos.device.listener.ResultListener;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import simreader.SimReader;

/**
 * Records what a reader reports to the app, and waits for it while the main looper runs.
 */
class Recorder implements PosStateListener, DeviceEventListener, ResultListener {
    /** The issuer's answer for the second authorization: 91 (ARPC and response code "00"). */
    static final String HOST = "910A11223344556677883030";

    final List<PosStateCode> states = new CopyOnWriteArrayList<>();
    final List<ICFlag> flags = new CopyOnWriteArrayList<>();
    volatile DeviceBase bound;
    volatile CardTrackDataModel card;
    volatile String secondAuth;

    /** Bluetooth on, with the permissions the adapter needs. */
    static Application bluetoothOn() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        return app;
    }

    /** Links the device object of this type to the reader at its address and waits until it is bound. */
    static void connect(DeviceBase dev, PosDevType type, SimReader reader) throws InterruptedException {
        dev.setDevType(type);
        dev.setMacAddress(reader.address);
        Recorder conn = new Recorder();
        dev.connect(conn);
        await(() -> conn.bound != null);
    }

    /** Hands the reader, as the phone sees it, to PosDeviceManager; waits for and returns the device bound. */
    static DeviceBase connectThroughManager(Application app, SimReader reader) throws InterruptedException {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(reader.address);
        shadowOf(device).setName(reader.name);
        Recorder conn = new Recorder();
        PosDeviceManager.getInstance().connectDevice(app, device, conn);
        await(() -> conn.bound != null);
        return conn.bound;
    }

    @Override
    public void onPosState(PosStateCode posState) {
        states.add(posState);
    }

    @Override
    public void onResultCallback(DeviceBase result) {
        bound = result;
    }

    @Override
    public void onICFlag(ICFlag icFlag) {
        flags.add(icFlag);
    }

    @Override
    public void onCardTrackData(CardTrackDataModel trackDataModel) {
        card = trackDataModel;
    }

    @Override
    public void onResult(boolean isSuc, String result) {
        secondAuth = isSuc + ":" + result;
    }

    /** Runs the main looper (its clock too) until the condition holds, for at most 15 s. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("reader did not answer");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }
}
