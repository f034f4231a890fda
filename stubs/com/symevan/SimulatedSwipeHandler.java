package com.symevan;

import android.bluetooth.BluetoothDevice;

import com.symevan.emv.EMVResponse;
import com.symevan.enums.PayCompany;

import simreader.SimReader;
import simreader.ZciReader;

/**
 * Stands in for the symevan SDK's reader command protocol shared by the BLE and SPP handlers:
 * every command is run on the simulated ZCI reader (simreader.ZciReader) at the connected
 * address.
 */
public abstract class SimulatedSwipeHandler extends SwipeHandler {
    private volatile ZciReader reader;
    private SwipeListener listener;
    private boolean onlineGac;

    protected void setListener(SwipeListener listener) {
        this.listener = listener;
    }

    /** Opens the link; true when a ZCI reader answers at the device's address. */
    protected boolean open(BluetoothDevice device) {
        SimReader found = SimReader.at(device.getAddress());
        if (!(found instanceof ZciReader)) {
            return false;
        }
        reader = (ZciReader) found;
        reader.attach(listener);
        if (listener != null) {
            listener.onConnected();
        }
        return true;
    }

    protected void closeLink() {
        ZciReader r = reader;
        if (r != null) {
            r.attach(null);
            reader = null;
            if (listener != null) {
                listener.onDisconnected();
            }
        }
    }

    private ZciReader reader() {
        ZciReader r = reader;
        if (r == null) {
            throw new IllegalStateException("reader not connected");
        }
        return r;
    }

    @Override
    public boolean isConnected() {
        return reader != null;
    }

    @Override
    public void onDestroy() {
        closeLink();
    }

    @Override
    public String detectCard() {
        return reader().detectCard();
    }

    @Override
    public String icReset() {
        return reader().icReset();
    }

    @Override
    public String getDeviceId() {
        return reader().pinPadId;
    }

    @Override
    public String getSn() {
        return reader().sn;
    }

    @Override
    public void setOnlineGAC(boolean online) {
        this.onlineGac = online;
    }

    @Override
    public void emvProcess(String emvConfig) {
        reader().emvProcess(emvConfig);
    }

    @Override
    public String getIcPan() {
        return reader().icPan();
    }

    /** The reader holds no acquirer key, so the track goes out as read. */
    @Override
    public String getICEncryptedTrack2Data(PayCompany company) {
        return reader().icTrack2();
    }

    @Override
    public String getIcField55() {
        return reader().icField55();
    }

    @Override
    public String getIcSeq() {
        return reader().icSeq();
    }

    @Override
    public String getICRandom() {
        return reader().random();
    }

    @Override
    public void setOnlineTransData(EMVResponse response) {
    }

    @Override
    public void icOff() {
        reader().icOff();
    }

    @Override
    public String getMagPan() {
        return reader().magPan();
    }

    @Override
    public String getTrack2Data() {
        return reader().magTrack2();
    }

    @Override
    public String getTrackRandom() {
        return reader().random();
    }
}
