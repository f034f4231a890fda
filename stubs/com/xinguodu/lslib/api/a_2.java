package com.xinguodu.lslib.api;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import simreader.SimCard;
import simreader.SimReader;

/**
 * Stands in for the xinguodu (XGD) reader SDK object (Bluetooth link, reader protocol, EMV and
 * PIN pad), which cannot be had; member names are those the app calls. It does the reader's work
 * from the simulated reader placed at the address (a plain simreader.SimReader) and the card on
 * it, and reports on the listener (api.b) on the main thread: connected then the reader's
 * identity; the card's data with the PIN block of the PIN typed on the reader, or an error; the
 * card's answer to the issuer's result.
 */
public class a_2 {
    private final Handler main = new Handler(Looper.getMainLooper());
    private b listener;
    private volatile SimReader reader;
    private volatile boolean trading;

    public void a(Context context) {
    }

    public void a(b listener) {
        this.listener = listener;
    }

    /**
     * Connects to the reader at the address.
     */
    public void a(String address) {
        SimReader found = SimReader.at(address);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (found == null || found.getClass() != SimReader.class || adapter == null || !adapter.isEnabled()) {
            main.post(() -> listener.onConnectFailed());
            return;
        }
        reader = found;
        main.post(() -> {
            listener.onConnected();
            listener.onDeviceInfo(found.sn, found.pinPadId);
        });
    }

    /**
     * Starts a trade: amount in fen, the 8-byte factor, the time the reader waits for the card.
     */
    public void a(TradeType type, long amount, byte[] factor, int timeoutSec) {
        SimReader r = reader;
        if (r == null) {
            return;
        }
        trading = true;
        SimCard card = r.card();
        byte[] unpredictable = new byte[4];
        new java.security.SecureRandom().nextBytes(unpredictable);
        main.post(() -> {
            if (!trading) {
                return;
            }
            trading = false;
            if (card == null || card.outcome == SimCard.Outcome.TIMEOUT) {
                listener.onError(1);
            } else if (card.outcome == SimCard.Outcome.CANCEL) {
                listener.onError(2);
            } else if (card.outcome == SimCard.Outcome.READ_ERROR) {
                listener.onError(3);
            } else if (card.outcome == SimCard.Outcome.CHIP_SWIPED) {
                listener.onError(4);
            } else if (card.pin == null) {
                listener.onError(5);
            } else {
                String code = type == TradeType.CHECK_BALANCE ? "31" : type == TradeType.CANCEL ? "20" : "00";
                boolean chip = card.kind != SimCard.Kind.MAGNETIC;
                listener.onCardData(card.kind.ordinal(), card.pan, card.track2Hex(),
                        chip ? SimReader.field55(card, amount, code, unpredictable) : "",
                        chip ? String.format("%02d", Integer.parseInt(card.seq)) : "",
                        String.format("%02X%02X%02X%02X", unpredictable[0], unpredictable[1], unpredictable[2], unpredictable[3]),
                        card.pinBlockHex());
            }
        });
    }

    /**
     * Hands the issuer's response code (e.g. "00") and script to the card.
     */
    public void a(String resultCode, String script) {
        if (reader == null) {
            return;
        }
        boolean approved = "00".equals(resultCode);
        String result = "9F2701" + (approved ? "40" : "00");
        main.post(() -> listener.onSecondAuthResult(true, result));
    }

    /**
     * Disconnects.
     */
    public void a() {
        if (reader != null) {
            reader = null;
            main.post(() -> listener.onDisconnected());
        }
    }

    /**
     * Stops the trade in progress.
     */
    public void b() {
        trading = false;
    }

    /**
     * Returns the reader to its idle screen.
     */
    public void c() {
        trading = false;
    }
}
