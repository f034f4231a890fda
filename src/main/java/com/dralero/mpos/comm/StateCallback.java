package com.dralero.mpos.comm;

import com.dralero.mpos.model.TransactionRequest;

/**
 * Events of PaymentController and its tasks: the link, the card read, the PIN entry and the
 * results.
 */
public interface StateCallback extends ConnectionListener {
    /** The reader asks for a card. */
    void onCardPrompt();

    void onFailed(int code, String message);

    void onTimeout();

    void onCancelled();

    /** A chip card was inserted. */
    void onCardDetected();

    /** A contactless card was presented. */
    void onSwipeRequested();

    void onNfcFailed();

    void onInsertFailed();

    void onError();

    /** PIN entry status: 0 entered, 1 no PIN, 2 cancelled, 3 timed out. */
    void onStatusChanged(int status);

    void onRequest(TransactionRequest request);

    /** The card data of a transaction of type 1. */
    void onAltRequest(TransactionRequest request);

    void onComplete();

    void onResult(String result);

    void onConnectFailed();

    void onConnected();

    void notifyError(int code, String message);

    void notifyDisconnect();
}
