package com.dralero.mpos.command;

import android.content.Context;

import com.dralero.mpos.comm.PaymentController;
import com.dralero.mpos.comm.StateCallback;
import com.dralero.mpos.exception.MPOSException;
import com.dralero.mpos.model.TransactionRequest;

/**
 * The app's entry to the reader: passed to PaymentController.init as its StateCallback, it
 * forwards the controller's events to a CommandListener and starts the controller's operations.
 */
public class CommandController implements StateCallback {
    private final Context context;
    private final CommandListener listener;

    public CommandController(Context context, CommandListener listener) {
        this.context = context;
        this.listener = listener;
    }

    private PaymentController controller() {
        return PaymentController.init(context, this);
    }

    /** Reads a card; openTime is in milliseconds, type 0 sale, 1 balance, 2 void. */
    public void startCardPayment(byte[] factor, int openTime, int type, String amount) throws MPOSException {
        controller().startCardPayment(factor, openTime, type, amount);
    }

    /** Hands the host's answer to the card on a worker thread; the result goes to onPinEncrypted. */
    public void encryptPin(final String pin, final String transaction) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String result = controller().encryptPin(pin, transaction);
                    if (result != null) {
                        listener.onPinEncrypted(result);
                    }
                } catch (Exception e) {
                    listener.onFailed(5, String.valueOf(e.getMessage()));
                }
            }
        }).start();
    }

    /** Asks the reader for its SN and PIN pad id; the answer goes to onDeviceInfo. */
    public void reportResult() throws MPOSException {
        controller().reportResult();
    }

    public void resetReader() {
        controller().resetReader();
    }

    @Override
    public void onStateChanged(int state) {
        listener.onConnectStateChanged(state);
    }

    @Override
    public void onCardPrompt() {
        listener.onCardPrompt();
    }

    @Override
    public void onFailed(int code, String message) {
        listener.onFailed(code, message);
    }

    @Override
    public void onTimeout() {
        listener.onTimeout();
    }

    @Override
    public void onCancelled() {
        listener.onCancelled();
    }

    @Override
    public void onCardDetected() {
        listener.onIcCardDetected();
    }

    @Override
    public void onSwipeRequested() {
        listener.onNfcCardDetected();
    }

    @Override
    public void onNfcFailed() {
        listener.onNfcFailed();
    }

    @Override
    public void onInsertFailed() {
        listener.onInsertFailed();
    }

    @Override
    public void onError() {
        listener.onError();
    }

    @Override
    public void onStatusChanged(int status) {
        listener.onPinStatus(status);
    }

    @Override
    public void onRequest(TransactionRequest request) {
        listener.onCardData(request);
    }

    @Override
    public void onAltRequest(TransactionRequest request) {
        listener.onAltCardData(request);
    }

    @Override
    public void onComplete() {
        listener.onCardPrompt();
    }

    @Override
    public void onResult(String result) {
        listener.onDeviceInfo(result);
    }

    @Override
    public void onConnectFailed() {
        listener.onConnectFailed();
    }

    @Override
    public void onConnected() {
        listener.onConnected();
    }

    @Override
    public void notifyError(int code, String message) {
        listener.onFailed(code, message);
    }

    @Override
    public void notifyDisconnect() {
        listener.onError();
    }
}
