package com.landicorp.robert.comm.control;

import android.content.Context;

import com.landicorp.robert.comm.frame.FrameRequest;
import com.landicorp.robert.comm.param.CommParams;

/**
 * Stands in for the Landi audio-jack modem controller (a device reached through the headset
 * jack). No reader is plugged into the jack here: the controller never opens (-2), is never
 * ready, and so never calls its listener.
 */
public class CCommController {

    /** Events of the audio modem. */
    public interface CommControllerListener {
        void onSend(byte type);

        void onCancel(byte[] data);

        void onDevicePlugged();

        void onError(int code, String message);

        void onData(byte[] data);

        void onShutdown(byte[] data);

        void onMessage(byte[] data);

        void onDeviceUnplugged();

        void onParameter(byte[] data);
    }

    public int open(CommParams params, Context context, CommControllerListener listener) {
        return -2;
    }

    public int openDevice() {
        return -2;
    }

    public int closeDevice() {
        return -2;
    }

    public int send(FrameRequest request) {
        return -2;
    }

    public int sendData(byte[] data) {
        return -2;
    }

    public int sendParameter() {
        return -2;
    }

    public int sendCancel() {
        return -2;
    }

    public void stopExchange() {
    }

    public void reset() {
    }

    public boolean isReady() {
        return false;
    }
}
