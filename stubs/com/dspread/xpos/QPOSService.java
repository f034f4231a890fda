package com.dspread.xpos;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

import simreader.SimCard;
import simreader.SimReader;

/**
 * Stands in for the dspread QPOS reader SDK (its QPOSService with Bluetooth, protocol and EMV
 * kernel), which cannot be had; the member names are those the app calls. It does the reader's
 * work itself from the simulated reader placed at the address (a plain simreader.SimReader) and
 * the card on it, and reports on the listener through the Handler given to a(Handler, a_2),
 * in the order the SDK does: connected; time request; card result (stripe) or amount request,
 * display and online request (chip); issuer result. The online-request TLV uses the tag table of
 * e(String): DF01 masked PAN (ASCII), DF02 track 2, DF03 track random, 5F34 card sequence, DF04
 * ICC data (field 55).
 */
public class QPOSService {
    public enum CommunicationMode {BLUETOOTH}

    public enum TransactionType {GOODS, TRANSFER, INQUIRY}

    public enum EmvOption {START}

    public enum TransactionResult {APPROVED, DECLINED, TERMINATED, SELECT_APP_FAIL, CANCEL}

    public enum DoTradeResult {NONE, ICC, NOT_ICC, BAD_SWIPE, MCR, NFC_DECLINED, NO_RESPONSE}

    public enum Display {CLEAR_DISPLAY_MSG, PLEASE_WAIT, REMOVE_CARD, TRY_ANOTHER_INTERFACE, PROCESSING, INPUT_PIN_ING, MAG_TO_ICC_TRADE, CARD_REMOVED}

    public enum Error {TIMEOUT, DEVICE_BUSY, CMD_NOT_AVAILABLE, UNKNOWN}

    public enum UpdateInformationResult {UPDATE_SUCCESS, UPDATE_FAIL}

    /**
     * The SDK's listener (QPOSServiceListener); members as the app overrides them.
     */
    public interface a_2 {
        void a(TransactionResult result);
        void a(DoTradeResult result, Hashtable<String, String> tradeResultDecodeData);
        void d();
        void a(boolean arg0);
        void e();
        void c();
        void b(UpdateInformationResult arg0);
        void b();
        void a(String tlv);
        void a(LinkedHashMap<Integer, String> arg0);
        void a(Error arg0);
        void a(int arg0, String arg1, String arg2);
        void a(Display displayMsg);
        void a();
        void a(UpdateInformationResult arg0);
        void a(Hashtable<String,String> arg0);
        void b(String arg0);
        void b(boolean arg0);
        void e(boolean arg0);
        void b(boolean arg0, String arg1, int arg2);
        void a(byte[] arg0);
        void b(boolean arg0, Hashtable<String,Object> arg1);
        void b(Hashtable<String,String> arg0);
        void c(Hashtable<String,String> arg0);
        void c(String arg0);
        void d(String arg0);
        void e(String arg0);
        void f(String arg0);
        void g(String arg0);
        void h(String arg0);
        void f();
        void a(boolean arg0, String arg1, int arg2);
        void a(boolean arg0, String arg1, String arg2, int arg3);
        void b(boolean arg0, String arg1, String arg2, int arg3);
        void c(boolean arg0);
        void a(ArrayList<String> arg0);
        void g();
        void h();
        void i();
        void a(HashMap<String,String> deviceSignInfo);
        void a(boolean arg0, String arg1);
        void a(boolean arg0, Hashtable<String,String> arg1);
        void b(boolean arg0, String arg1);
        void c(boolean arg0, String arg1);
        void d(Hashtable<String,String> arg0);
        void d(boolean arg0);
        void f(boolean arg0);
        void g(boolean arg0);
        void h(boolean arg0);
        void i(String arg0);
        void j();
        void k();
    }

    private static QPOSService instance;

    private Handler handler;
    private a_2 listener;
    private volatile SimReader reader;
    private volatile boolean trading;
    private long amountFen;
    private String tradeType = "00";

    /**
     * The shared service for a communication mode.
     */
    public static synchronized QPOSService c(CommunicationMode mode) {
        if (instance == null) {
            instance = new QPOSService();
        }
        return instance;
    }

    public void a(Context context) {
    }

    /**
     * Sets the listener and the Handler that delivers its calls.
     */
    public void a(Handler handler, a_2 listener) {
        this.handler = handler;
        this.listener = listener;
    }

    private void post(Runnable r) {
        handler.post(r);
    }

    /**
     * Connects over Bluetooth: connected (d) when a reader is in range at the address, no reader
     * found (f) otherwise.
     */
    public void a(boolean autoConnect, int timeoutSec, String address) {
        SimReader found = SimReader.at(address);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (found != null && found.getClass() == SimReader.class && adapter != null && adapter.isEnabled()) {
            reader = found;
            post(() -> listener.d());
        } else {
            post(() -> listener.f());
        }
    }

    /**
     * Disconnects; disconnected (e) is reported when a reader was connected.
     */
    public void o() {
        if (reader != null) {
            reader = null;
            trading = false;
            post(() -> listener.e());
        }
    }

    /**
     * Resets the reader, ending any trade.
     */
    public void p() {
        trading = false;
    }

    /**
     * Reads the reader's ids: posId (a leading 00 before the pin pad id) and deviceNumber (the
     * serial number).
     */
    public void c(int timeoutSec) {
        SimReader r = reader;
        if (r == null) {
            return;
        }
        Hashtable<String, String> ids = new Hashtable<>();
        ids.put("posId", "00" + r.pinPadId);
        ids.put("deviceNumber", r.sn);
        post(() -> listener.a(ids));
    }

    /**
     * Starts a trade: the reader asks for the time (c), then waits for the card.
     */
    public void b(int timeoutSec) {
        if (reader == null) {
            post(() -> listener.a(DoTradeResult.NO_RESPONSE, null));
            return;
        }
        trading = true;
        post(() -> listener.c());
    }

    /**
     * The trade time (yyyyMMddHHmmss); the reader then takes the card.
     */
    public void d(String dateTime) {
        SimReader r = reader;
        if (!trading || r == null) {
            return;
        }
        SimCard card = r.card();
        if (card == null || card.outcome == SimCard.Outcome.TIMEOUT) {
            post(() -> listener.a(DoTradeResult.NONE, null));
        } else if (card.outcome == SimCard.Outcome.CANCEL) {
            post(() -> listener.a(TransactionResult.CANCEL));
        } else if (card.outcome == SimCard.Outcome.READ_ERROR) {
            post(() -> listener.a(card.kind == SimCard.Kind.MAGNETIC ? DoTradeResult.BAD_SWIPE : DoTradeResult.NOT_ICC, null));
        } else if (card.kind == SimCard.Kind.MAGNETIC || card.outcome == SimCard.Outcome.CHIP_SWIPED) {
            Hashtable<String, String> data = new Hashtable<>();
            data.put("serviceCode", card.serviceCode);
            data.put("maskedPAN", mask(card.pan));
            data.put("encTrack2", card.track2Hex());
            data.put("trackRandomNumber", hex(random(4)));
            post(() -> listener.a(DoTradeResult.MCR, data));
        } else {
            post(() -> listener.a(DoTradeResult.ICC, null));
        }
    }

    /**
     * Runs the EMV application of the chip card: asks for the amount (b).
     */
    public void b(EmvOption option) {
        if (trading && reader != null) {
            post(() -> listener.b());
        }
    }

    /**
     * Amount (fen), cashback, currency code and trade type; the card then runs its first
     * generate-AC and the reader asks to go online (a(String)).
     */
    public void a(String amount, String cashback, String currencyCode, TransactionType type) {
        SimReader r = reader;
        if (!trading || r == null || r.card() == null) {
            return;
        }
        SimCard card = r.card();
        amountFen = Long.parseLong(amount);
        tradeType = type == TransactionType.INQUIRY ? "31" : type == TransactionType.TRANSFER ? "20" : "00";
        String f55 = SimReader.field55(card, amountFen, tradeType, random(4));
        String tlv = tlv("DF01", hex(mask(card.pan).getBytes())) + tlv("DF02", card.track2Hex())
                + tlv("DF03", hex(random(4))) + tlv("5F34", String.format("%02d", Integer.parseInt(card.seq)))
                + tlv("DF04", f55);
        post(() -> listener.a(Display.PLEASE_WAIT));
        post(() -> listener.a(tlv));
    }

    /**
     * The issuer's answer (8A response code, then issuer data); the card's second generate-AC
     * result is reported (b(String)), then the trade result.
     */
    public void c(String issuerTlv) {
        Map<String, String> issuer = parse(issuerTlv);
        boolean approved = "3030".equals(issuer.get("8A"));
        String result = tlv("9F27", approved ? "40" : "00") + tlv("9F26", hex(random(8)));
        post(() -> listener.b(result));
        post(() -> listener.a(approved ? TransactionResult.APPROVED : TransactionResult.DECLINED));
        trading = false;
    }

    /**
     * Decodes the online-request TLV into maskedPAN, encTrack2, trackRandomNumber, cardSquNo and
     * iccdata.
     */
    public Hashtable<String, String> e(String tlv) {
        Map<String, String> items = parse(tlv);
        Hashtable<String, String> out = new Hashtable<>();
        if (items.containsKey("DF01")) {
            out.put("maskedPAN", new String(bytes(items.get("DF01"))));
        }
        String[][] names = {{"DF02", "encTrack2"}, {"DF03", "trackRandomNumber"}, {"5F34", "cardSquNo"}, {"DF04", "iccdata"}};
        for (String[] n : names) {
            if (items.containsKey(n[0])) {
                out.put(n[1], items.get(n[0]));
            }
        }
        return out;
    }

    static String mask(String pan) {
        StringBuilder sb = new StringBuilder(pan.substring(0, 6));
        for (int i = 6; i < pan.length() - 4; i++) {
            sb.append('*');
        }
        return sb.append(pan.substring(pan.length() - 4)).toString();
    }

    private static byte[] random(int n) {
        byte[] b = new byte[n];
        new java.security.SecureRandom().nextBytes(b);
        return b;
    }

    private static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    private static byte[] bytes(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    private static String tlv(String tag, String valueHex) {
        int len = valueHex.length() / 2;
        return tag + (len > 0x7F ? "81" : "") + String.format("%02X", len) + valueHex;
    }

    /**
     * BER-TLV hex (1-2 byte tags, 1 byte or 0x81 lengths) to tag -> value, upper case.
     */
    private static Map<String, String> parse(String hex) {
        Map<String, String> out = new HashMap<>();
        hex = hex.toUpperCase();
        int i = 0;
        while (i + 4 <= hex.length()) {
            int tagEnd = (Integer.parseInt(hex.substring(i, i + 2), 16) & 0x1F) == 0x1F ? i + 4 : i + 2;
            int len = Integer.parseInt(hex.substring(tagEnd, tagEnd + 2), 16);
            int start = tagEnd + 2;
            if (len == 0x81) {
                len = Integer.parseInt(hex.substring(start, start + 2), 16);
                start += 2;
            }
            if (start + 2 * len > hex.length()) {
                break;
            }
            out.put(hex.substring(i, tagEnd), hex.substring(start, start + 2 * len));
            i = start + 2 * len;
        }
        return out;
    }
}
