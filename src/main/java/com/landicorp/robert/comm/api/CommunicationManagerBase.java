package com.landicorp.robert.comm.api;

import android.content.Context;

import com.landicorp.robert.comm.adapter.CommParameter;
import com.landicorp.robert.comm.control.CommLogger;

import java.util.List;

/**
 * A link to the reader that carries one command and its answer at a time. Replies come back
 * through CommCallback: onSendOk when the reader took the command, onReceive for a message sent
 * meanwhile (a prompt), onProgressData with the answer, onCancelOk when the exchange was given up
 * (timeout or cancel), onError when the link failed. In duplex mode the callback passed to open
 * gets every reply.
 */
public abstract class CommunicationManagerBase {

    public enum CommunicationMode {
        MODE_MASTERSLAVE,
        MODE_DUPLEX
    }

    public enum DeviceCommunicationChannel {
        BLUETOOTH,
        AUDIOJACK
    }

    public static CommunicationManagerBase getInstance(DeviceCommunicationChannel channel, Context context) {
        if (channel == DeviceCommunicationChannel.AUDIOJACK) {
            return AudioJackManager.getInstance(context);
        }
        return BluetoothCommManager.getInstance();
    }

    public static String getLibVersion() {
        return "robert-comm 1.0";
    }

    public static CommLogger getLogger() {
        return CommLogger.getInstance();
    }

    /** Returns 0 when the link is open. */
    public abstract int open(String port);

    public abstract int open(String port, CommCallback callback, CommunicationMode mode);

    public abstract int open(String port, CommParameter param, CommCallback callback, CommunicationMode mode);

    /** Sends one command; returns 0 when it went out. The timeout is in milliseconds. */
    public abstract int sendData(List<Byte> data, long timeout);

    public abstract int sendData(List<Byte> data, long timeout, CommCallback callback);

    /** Gives up the exchange in progress. */
    public abstract int cancelExchange();

    public abstract boolean isOpen();

    public abstract void close();

    /**
     * Downloads a file to the reader. Neither link of this SDK carries downloads, so the callback
     * is told at once that the download failed (step -1).
     */
    public void transferFile(String path, com.landicorp.liu.comm.api.CommCallback callback) {
        if (callback != null) {
            callback.onStep(-1);
        }
    }
}
