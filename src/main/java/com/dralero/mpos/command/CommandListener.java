package com.dralero.mpos.command;

import com.dralero.mpos.model.TransactionRequest;

/**
 * What CommandController reports to the app.
 */
public interface CommandListener {
    /** The reader asks for a card, or a transaction of type 1 is done. */
    void onCardPrompt();

    void onIcCardDetected();

    void onNfcCardDetected();

    void onTimeout();

    void onConnected();

    void onConnectFailed();

    void onNfcFailed();

    void onCancelled();

    void onInsertFailed();

    /** A read or link error with no more detail. */
    void onError();

    /** PIN entry status: 0 entered, 1 no PIN, 2 cancelled, 3 timed out. */
    void onPinStatus(int status);

    void onFailed(int code, String message);

    /** Link state: 2 connecting, 3 connected, other values down. */
    void onConnectStateChanged(int state);

    void onCardData(TransactionRequest request);

    void onAltCardData(TransactionRequest request);

    /** The reader's SN (10) followed by its PIN pad id (16). */
    void onDeviceInfo(String snAndPinPadId);

    /** The reader's answer to a second authorization, as hex. */
    void onPinEncrypted(String result);
}
